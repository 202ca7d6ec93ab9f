package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R

/**
 * Save playlist file dialog.
 */
class PlaylistSaveFileDialogFragment : AbstractFileDialogFragment() {
    /**
     * Prepare Dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Must run before `binding` is used by setView below.
        initializeView(requireContext())

        // Saving mode
        isSaving = true

        // Set dialog builder
        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
            setTitle(" ")
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
            // back button depends on the playlist save type
            if ((prefs.getStringOrNull(prefs.context.getString(R.string.prefkey_playlist_save_type)) ?: "2") == "0") {
                // Back is offered only when the save-type preference is "0"; an unset preference
                // counts as "2", so no Back. The database dialog uses "0" as well.
                setNegativeButton(R.string.back, null)
            }
        }

        // Dialog
        return builder.create()
    }

    /**
     * These keys are separate from the preference file dialog's, so each keeps its own directory.
     */
    override val dirPathPrefkey: String
        get() = "latest_dir_path_playlist"
    override val extension: String
        get() = "m3u"
    override val fileIconId: Int
        get() = R.drawable.ic_playlist_file
    override val pathTypePrefkey: String
        get() = "latest_path_type_playlist"

    companion object {
        /**
         * Create a new instance.
         */
        fun newInstance(title: String): PlaylistSaveFileDialogFragment {
            return PlaylistSaveFileDialogFragment().apply {
                arguments = Bundle().apply {
                    // Same "FILE_NAME" argument key that PreferenceFileDialogFragment reads; the
                    // title is passed unchanged.
                    putString("FILE_NAME", title)
                }
            }
        }
    }
}
