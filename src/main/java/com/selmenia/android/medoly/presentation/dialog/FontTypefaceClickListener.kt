package com.selmenia.android.medoly.presentation.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Opens a list of fragment.textFontEntries; the picked position is stored as textTypefaceIndex, so
 * the stored index follows the order of that array.
 */
internal class FontTypefaceClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    private lateinit var settingsDialog: AlertDialog

    override fun onClick(v: View) {
        val listView = ListView(fragment.context).apply {
            adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textFontEntries)
            isScrollingCacheEnabled = false
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // settingsDialog is assigned before show(), so it is always initialized once
                    // an item can be clicked.
                    settingsDialog.dismiss()
                    fragment.viewStyle.textTypefaceIndex = position
                    // The tag holds the chosen entry's text when v is passed to setMenuText.
                    v.tag = fragment.textFontEntries[position]
                    fragment.setMenuText(v)
                    fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                }
            }
        }
        val style = AlertDialog.Builder(fragment.context)
                .setTitle(R.string.label_dialog_view_style_text_typeface)
                .setNegativeButton(android.R.string.cancel, null)
        settingsDialog = style.setView(listView).create()
        settingsDialog.show()
    }
}
