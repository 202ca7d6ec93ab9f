/*
 * Lets the user pick a font from the fragment's textFontEntries in a one-column list dialog. The
 * tapped position becomes the style's typeface index, and the entry label is put in the clicked
 * row's tag for setMenuText. Each pick also notifies the style-change listener.
 */
package com.selmenia.android.medoly.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R

/**
 * フォントクリック
 */
internal class TypefaceMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    /** 設定ダイアログ */
    private lateinit var settingsDialog: AlertDialog

    /**
     * アイテムクリックイベント.
     */
    override fun onClick(v: View) {
        val listView = ListView(fragment.requireContext())
        // The list is backed by textFontEntries, so the tapped position is both a valid index into
        // it and the typeface index saved below.
        listView.adapter = ArrayAdapter<CharSequence>(fragment.requireContext(), android.R.layout.simple_list_item_1, fragment.textFontEntries)
        listView.setScrollingCacheEnabled(false)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The dialog is assigned before show(), so it is always set when an item is
                // tapped.
                settingsDialog.dismiss()
                fragment.viewStyle.setTextTypefaceIndex(position)
                // The row's tag is updated before setMenuText so the menu shows the font just
                // picked.
                v.tag = fragment.textFontEntries[position]
                fragment.setMenuText(v)
                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
            }
        }

        val dialog = AlertDialog.Builder(fragment.requireContext())
        dialog.setTitle(R.string.label_dialog_view_style_text_typeface)
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setView(listView)
        settingsDialog = dialog.create()
        settingsDialog.show()
    }
}
