package com.selmenia.android.medoly.presentation.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Offers the two presets named in menuTitlePresets and loads the chosen one into viewStyle.
 */
internal class PresetClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    private lateinit var settingsDialog: AlertDialog

    override fun onClick(v: View) {
        val menuTitlePresets = arrayOf(
                fragment.context.resources.getString(R.string.lyrics_style_name_default_dark),
                fragment.context.resources.getString(R.string.lyrics_style_name_default_light)
        )

        val listView = ListView(fragment.context).apply {
            adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, menuTitlePresets)
            isScrollingCacheEnabled = false
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    settingsDialog.dismiss()
                    // Preset index follows the order of menuTitlePresets (dark, light)
                    when (position) {
                        0 -> {
                            fragment.viewStyle.loadStylePreset(fragment.context, 0)
                        }
                        1 -> {
                            fragment.viewStyle.loadStylePreset(fragment.context, 1)
                        }
                    }
                    // initView is called in place of setMenuText, since no single menu view is the
                    // one that changed.
                    fragment.initView()
                    fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                }
            }
        }
        val style = AlertDialog.Builder(fragment.context)
                .setTitle(R.string.label_dialog_view_style_preset)
                .setNegativeButton(android.R.string.cancel, null)
        // Assigned before show(), so the item click handler always finds settingsDialog
        // initialized.
        settingsDialog = style.setView(listView).create()
        settingsDialog.show()
    }
}
