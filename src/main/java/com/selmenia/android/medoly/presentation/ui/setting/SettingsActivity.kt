/*
 * Hosts a SettingsFragment under a toolbar action bar that has an Up button. It hands the settings
 * title to the shared view model and to the screen title, and it hides the settings menu entry.
 * When the fragment back stack has entries, Up pops one of them; otherwise the default handling
 * runs. updateScreenTitle lets other code replace the shown title.
 */
package com.selmenia.android.medoly.presentation.ui.setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.viewBinding
import com.selmenia.android.medoly.databinding.ActivitySettingsBinding
import com.selmenia.android.medoly.presentation.ui.AbstractActivity

/**
 * 設定アクティビティ
 */
class SettingsActivity : AbstractActivity(R.layout.activity_settings) {
    private val binding: ActivitySettingsBinding by viewBinding()

        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar.toolbar)

        //  Action Bar
        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
        this.actionBar = actionBar

        val title = getString(R.string.title_activity_settings)
        commonViewModel.originalTitle = title
        screenTitle = title

        // Adds the fragment only on first creation, because after a recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.settingsContent, SettingsFragment())
                .commit()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuSetting = menu.findItem(R.id.action_settings)
        // Hides the action_settings item, if the menu has one, while this screen is shown.
        menuSetting?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val fm = supportFragmentManager
                // With pages on the back stack, Up steps back one page and the event is consumed.
                // With an empty stack, the default handling runs instead.
                if (fm.backStackEntryCount > 0) {
                    fm.popBackStack()
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun updateScreenTitle(title: CharSequence) {
        screenTitle = title
    }

}
