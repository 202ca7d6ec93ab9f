/*
 * Hosts the settings screen by setting up a toolbar with an up button, setting the title and
 * adding a SettingsFragment into the settingsContent container. The home button pops the fragment
 * back stack while it has entries, so nested screens go back one level before the default
 * handling. saveParam stores the current play parameter as the default.
 */
package com.selmenia.android.medoly.setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.selmenia.android.medoly.AbstractActivity
import com.selmenia.android.medoly.R

/**
 * Settings activity.
 */

class SettingsActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        // Toolbar
        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)
        setActionBar(supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        })

        // Both titles start as the settings title, and settingTitle later changes only
        // screenTitle.
        originalTitle = getString(R.string.title_activity_settings)
        screenTitle = originalTitle

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would put a second copy over it.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.settingsContent, SettingsFragment())
                    .commit()
        }

    }

    var settingTitle: CharSequence
        get() = screenTitle ?: ""
        set(value) {
            screenTitle = value
        }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The settings menu item is hidden because this screen is already the settings screen.
        menu.findItem(R.id.action_settings)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // A back stack count of zero falls through to the default handling instead of
                // popping.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                    return true
                }
                return super.onOptionsItemSelected(item)
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Save play parameter.
     */
    fun saveParam() {
        playerController.stateData.param.saveDefault()
    }
}
