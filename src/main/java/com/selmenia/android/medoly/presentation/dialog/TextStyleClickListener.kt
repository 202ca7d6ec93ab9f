package com.selmenia.android.medoly.presentation.dialog

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Opens a list of fragment.textStyleEntries; the picked position becomes textStyleIndex, so
 * reordering that array changes what stored indices mean.
 */
internal class TextStyleClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    private lateinit var settingsDialog: AlertDialog

    override fun onClick(v: View) {
        val listView = ListView(fragment.context).apply {
            adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textStyleEntries)
            isScrollingCacheEnabled = false
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Safe to read here because settingsDialog is assigned before show() lets any
                    // item be clicked.
                    settingsDialog.dismiss()
                    fragment.viewStyle.textStyleIndex = position
                    // The tag is set before setMenuText receives the same view.
                    v.tag = fragment.textStyleEntries[position]
                    fragment.setMenuText(v)
                    fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                }
            }
        }
        val style = AlertDialog.Builder(fragment.context)
                .setTitle(R.string.label_dialog_view_style_text_style)
                .setNegativeButton(android.R.string.cancel, null)
        settingsDialog = style.setView(listView).create()
        settingsDialog.show()
    }
}
