/*
 * Shows the shared file dialog layout with its name field collapsed and a null extension, built
 * from a path stored in the arguments, under a blank title with OK, clear and cancel buttons.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Folder file dialog.
 */
class FolderFileDialogFragment : AbstractFileDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Hide name layout
        binding.fileDialogNameLayout.run {
            // A height of 0 keeps the view in the layout but takes no space; the params must be
            // reassigned for the change to take effect.
            val layoutParams = this.layoutParams
            layoutParams.height = 0
            this.layoutParams = layoutParams
        }

        // Create alert dialog
        return AlertDialog.Builder(context).run {
            setView(binding.root)
            setTitle(" ")
            setPositiveButton(android.R.string.ok, null)
            setNegativeButton(R.string.clear, null)
            setNeutralButton(android.R.string.cancel, null)
            create()
        }
    }

    override val extension: String?
        get() = null

    companion object {

        /**
         * Create new instance.
         * @param path folder path.
         * @return an instance
         */
        fun newInstance(path: String?): FolderFileDialogFragment {
            return FolderFileDialogFragment().apply {
                arguments = Bundle().apply {
                    // The key is a string literal here rather than a named constant.
                    putString("FOLDER_PATH", path)
                }
            }
        }
    }
}
