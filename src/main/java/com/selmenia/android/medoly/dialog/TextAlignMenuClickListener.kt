/*
 * Lets the user pick a text alignment from the fragment's textAlignEntries in a one-column list
 * dialog. The picked position is stored as the style's alignment index. The entry text becomes the
 * clicked row's tag for setMenuText, and the style-change listener is notified.
 */
package com.selmenia.android.medoly.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R

/**
 * テキスト配置クリック
 */
internal class TextAlignMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {
    /** 設定ダイアログ */
    private lateinit var settingsDialog: AlertDialog

    /**
     * アイテムクリックイベント.
     */
    override fun onClick(v: View) {
        val listView = ListView(fragment.requireContext())
        // The adapter shows textAlignEntries directly, so a tapped position is a valid index into
        // that array and equals the alignment index saved below.
        listView.adapter = ArrayAdapter<CharSequence>(fragment.requireContext(), android.R.layout.simple_list_item_1, fragment.textAlignEntries)
        listView.setScrollingCacheEnabled(false)
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // settingsDialog is set before show(), so this dismiss always finds it
                // initialized.
                settingsDialog.dismiss()
                fragment.viewStyle.setTextAlignIndex(position)
                // The tag is set before setMenuText so the row shows the newly chosen label.
                v.tag = fragment.textAlignEntries[position]
                fragment.setMenuText(v)
                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
            }
        }

        val dialog = AlertDialog.Builder(fragment.requireContext())
        dialog.setTitle(R.string.label_dialog_view_style_text_align)
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setView(listView)
        settingsDialog = dialog.create()
        settingsDialog.show()
    }

}
