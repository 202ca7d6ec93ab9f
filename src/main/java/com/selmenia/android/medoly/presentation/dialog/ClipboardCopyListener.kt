package com.selmenia.android.medoly.presentation.dialog

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.view.View

/**
 * On clipboard copy listener.
 */
internal class ClipboardCopyListener constructor(private val fragment: ErrorDialogFragment) : View.OnClickListener {

    /**
     * On click.
     */
    override fun onClick(v: View) {
        // This literal must match ARG_ERROR_MESSAGE in ErrorDialogFragment, which is private
        // there.
        val text = fragment.requireArguments().getString("ARG_ERROR_MESSAGE")
        val item = ClipData.Item(text)
        // The clip is labeled "text_data" and declared as plain text.
        val description = ClipDescription("text_data", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
        val clip = ClipData(description, item)
        (fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
    }

}
