/*
 * Lets the user pick a text style from the fragment's textStyleEntries in a one-column list
 * dialog. The tapped position is saved as the style index, and the entry label becomes the clicked
 * row's tag, which setMenuText then shows. Each pick also notifies the style-change listener.
 */
package com.selmenia.android.medoly.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R

/**
 * テキストスタイルクリック
 */
internal class TextStyleMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {
    /** 設定ダイアログ */
    private lateinit var settingsDialog: AlertDialog

    /**
     * アイテムクリックイベント.
     */
    override fun onClick(v: View) {
        val listView = ListView(fragment.requireContext())
        // Because the adapter holds textStyleEntries itself, any tapped position indexes that
        // array safely and matches the index given to setTextStyleIndex.
        listView.adapter = ArrayAdapter<CharSequence>(fragment.requireContext(), android.R.layout.simple_list_item_1, fragment.textStyleEntries)
        listView.setScrollingCacheEnabled(false)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // settingsDialog is created before show(), so no tap can reach this before it is
                // assigned.
                settingsDialog.dismiss()
                fragment.viewStyle.setTextStyleIndex(position)
                // The label goes into the tag first so setMenuText shows the current choice.
                v.tag = fragment.textStyleEntries[position]
                fragment.setMenuText(v)
                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
            }
        }

        val dialog = AlertDialog.Builder(fragment.requireContext())
        dialog.setTitle(R.string.label_dialog_view_style_text_style)
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setView(listView)
        settingsDialog = dialog.create()
        settingsDialog.show()
    }
}
