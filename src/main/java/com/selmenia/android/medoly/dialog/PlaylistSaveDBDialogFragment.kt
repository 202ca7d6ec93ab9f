/*
 * Shows a name prompt for saving a playlist to the MediaStore, prefilled with the title passed to
 * newInstance. When OK is pressed, invokeListener rejects an empty name and then looks for an
 * existing MediaStore playlist with exactly that name. If one is found, the user must confirm
 * before its ID is returned. Otherwise the result carries INVALID_PLAYLIST_ID. Either way the
 * result reaches the base listener through returnResult. The software keyboard is shown in onStart
 * and hidden in onStop.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.provider.MediaStore
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toast

/**
 * Save playlist to database dialog.
 */
class PlaylistSaveDBDialogFragment : AbstractDialogFragment() {
    // Components
    private lateinit var nameEditText: EditText

    /**
     * Return the Dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val bundle = requireArguments()

        // name input
        nameEditText = EditText(requireContext()).apply {
            setText(bundle.getString(ARG_PLAYLIST_TITLE))
        }

        // set object
        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.title_main_input_playlist_name)
            setView(nameEditText)
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
            // back button depends on the playlist save type
            if ((prefs.getStringOrNull(prefs.context.getString(R.string.prefkey_playlist_save_type)) ?: "0") == "0") {
                setNegativeButton(R.string.back, null)
            }
        }

        // Dialog
        return builder.create()
    }

    /**
     * Listener invocation
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        // Only the positive button is intercepted here; every other button goes to the base
        // handling unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val playlistTitle = nameEditText.text.toString()
            // title empty check
            if (playlistTitle.isEmpty()) {
                toast(requireContext(), R.string.error_main_queue_name_empty)
                // Returning without calling the base listener means no result is delivered, so the
                // user can correct the name.
                return
            }
            // duplicate check
            val cursor = requireContext().contentResolver.query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Playlists.NAME + " = ?",
                    arrayOf(playlistTitle), null
            )
            // cursor.use closes the cursor and also accepts null. A null cursor, no columns or no
            // rows give INVALID_PLAYLIST_ID (-1); otherwise the result is the first matching row's
            // _ID. For example, an existing playlist with _ID 12 yields 12 and leads to the
            // confirmation below.
            val playlistId = cursor.use {
                if (it == null || it.columnCount == 0 || !it.moveToFirst()) {
                    INVALID_PLAYLIST_ID
                } else {
                    it.getLong(it.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID))
                }
            }
            // Any ID of 0 or above means the name is taken. The ID is returned only after the user
            // presses the confirmation's positive button; cancelling returns nothing.
            if (playlistId >= 0) {
                val dialog = ConfirmDialogFragment.newInstance(
                        requireContext().getString(R.string.confirm_main_playlist_duplex),
                        requireContext().getString(R.string.confirm),
                        requireContext().getString(R.string.label_button_renew),
                        null,
                        requireContext().getString(android.R.string.cancel)
                )
                dialog.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int, result: Bundle) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            returnResult(playlistId, playlistTitle)
                        }
                    }
                })
                dialog.show(requireContext())
            } else {
                // Here playlistId is -1, which tells the receiver that no playlist with this name
                // exists.
                returnResult(playlistId, playlistTitle)
            }
        } else {
            super.invokeListener(which, bundle, close)
        }
    }

    /**
     * Return the result.
     */
    fun returnResult(playlistId: Long, playlistTitle: String) {
        // Calls the base implementation directly, skipping this class's checks, and passes close =
        // true along with the ID and title.
        super.invokeListener(DialogInterface.BUTTON_POSITIVE, Bundle().apply {
            putLong(RESULT_PLAYLIST_ID, playlistId)
            putString(RESULT_PLAYLIST_TITLE, playlistTitle)
        }, true)
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            // Selecting the prefilled title lets typing replace it at once.
            nameEditText.selectAll()

            // show software keyboard
            MedolyUtils.showSoftKeyboard(it.window)
        }
    }

    override fun onStop() {
        super.onStop()

        // hide software keyboard
        MedolyUtils.hideSoftKeyboard(activity)
    }

    companion object {
        /** Result: Playlist ID */
        const val RESULT_PLAYLIST_ID = "RESULT_PLAYLIST_ID"
        /** Result: Playlist title */
        const val RESULT_PLAYLIST_TITLE = "RESULT_PLAYLIST_TITLE"
        /** Arguments: Playlist title */
        private const val ARG_PLAYLIST_TITLE = "PLAYLIST_TITLE"
        /** Invalid playlist ID */
        const val INVALID_PLAYLIST_ID = -1L

        /**
         * Create new instance.
         */
        fun newInstance(playlistTitle: String): PlaylistSaveDBDialogFragment {
            return PlaylistSaveDBDialogFragment().apply {
                arguments = Bundle().apply {
                    // onCreateDialog reads this through requireArguments, which throws when no
                    // arguments are set, so instances must come from newInstance.
                    putString(ARG_PLAYLIST_TITLE, playlistTitle)
                }
            }
        }
    }
}
