/*
 * Click listener that copies the error message argument of an ErrorDialogFragment to the system
 * clipboard as one plain-text clip labelled "text_data". It reads the same argument key that
 * newInstance writes.
 */
package com.selmenia.android.medoly.dialog

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.view.View

/**
 * Copies the error message of the dialog to the clipboard.
 */
internal class ErrorMessageCopyListener(
    private val fragment: ErrorDialogFragment)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // The clip has one item holding the message string read from the fragment's required
        // arguments.
        val clip = ClipData(
            ClipDescription(
                "text_data",
                arrayOf<String>(ClipDescription.MIMETYPE_TEXT_PLAIN)
            ),
            ClipData.Item(fragment.requireArguments().getString("ARG_ERROR_MESSAGE"))
        )
        val clipboard =
            fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever clip was on the clipboard before.
        clipboard.setPrimaryClip(clip)
    }
}
