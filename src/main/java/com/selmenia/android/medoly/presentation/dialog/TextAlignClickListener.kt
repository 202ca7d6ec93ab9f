package com.selmenia.android.medoly.presentation.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Opens a list of fragment.textAlignEntries; the picked position becomes textAlignIndex, tying
 * stored values to that array's order.
 */
internal class TextAlignClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    private lateinit var settingsDialog: AlertDialog

    override fun onClick(v: View) {
        val listView = ListView(fragment.context).apply {
            adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textAlignEntries)
            isScrollingCacheEnabled = false
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // settingsDialog is assigned before show(), so it is initialized whenever an
                    // item click arrives.
                    settingsDialog.dismiss()
                    fragment.viewStyle.textAlignIndex = position
                    // The tag carries the chosen entry's text into setMenuText.
                    v.tag = fragment.textAlignEntries[position]
                    fragment.setMenuText(v)
                    fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                }
            }
        }
        val style = AlertDialog.Builder(fragment.context)
                .setTitle(R.string.label_dialog_view_style_text_align)
                .setNegativeButton(android.R.string.cancel, null)
        settingsDialog = style.setView(listView).create()
        settingsDialog.show()
    }
}
