package com.selmenia.android.medoly.presentation.dialog

import android.content.DialogInterface
import android.os.Bundle

/**
 * Dialog click listener.
 */
fun interface DialogClickListener {
    /**
     * Called when dialog item is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked (e.g.[DialogInterface.BUTTON1]) or the position of the clicked item
     * @param bundle Result
     */
    fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?)
}
