/*
 * Shows a list of two named presets and, on a pick, loads the matching preset into the fragment's
 * viewStyle. It then rebuilds the dialog's rows and notifies the style-change listener. The list
 * dialog is built fresh on each click and kept in settingsDialog so the item handler can close it.
 */
package com.selmenia.android.medoly.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R

/**
 * プリセットクリック
 */
internal class PresetMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {
    /** 設定ダイアログ */
    private lateinit var settingsDialog: AlertDialog

    /**
     * アイテムクリックイベント.
     */
    override fun onClick(v: View) {
        // The order here is the preset index: position 0 loads preset 0 and position 1 loads
        // preset 1, so the labels and the when branches must stay aligned.
        val entries = arrayOf(
                fragment.requireContext().resources.getString(R.string.lyrics_style_name_default_dark),
                fragment.requireContext().resources.getString(R.string.lyrics_style_name_default_light)
        )

        val listView = ListView(fragment.requireContext())
        listView.adapter = ArrayAdapter<CharSequence>(fragment.requireContext(), android.R.layout.simple_list_item_1, entries)
        listView.setScrollingCacheEnabled(false)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // settingsDialog is assigned before show(), so it is initialized by the time an
                // item can be tapped.
                settingsDialog.dismiss()
                when (position) {
                    0 -> fragment.viewStyle.loadStylePreset(fragment.requireContext(), 0)
                    1 -> fragment.viewStyle.loadStylePreset(fragment.requireContext(), 1)
                }
                // The whole view is re-initialised rather than one row, since loading a preset is
                // not tied to the clicked row.
                fragment.initView()
                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
            }
        }

        val dialog = AlertDialog.Builder(fragment.requireContext())
        dialog.setTitle(R.string.label_dialog_view_style_preset)
        // Cancel has no handler, so it only closes the dialog and leaves the style as it was.
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setView(listView)
        settingsDialog = dialog.create()
        settingsDialog.show()
    }

}
