/*
 * Lets the user name a playlist and choose whether it is stored in the database or written as an
 * M3U file, and whether an M3U file uses absolute or relative paths. When the positive button is
 * pressed, the database branch checks the name and looks for an existing database playlist with
 * the same name, asking for confirmation before reusing its id. The file branch checks the name
 * and opens the system document picker; the chosen URI arrives later in onActivityResult. Both
 * branches deliver their result through super.invokeListener with a bundle from createBundle. The
 * storage and path choices are loaded from prefs when the dialog opens and written back only after
 * a save goes through.
 */
package com.selmenia.android.medoly.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogPlaylistOptionBinding
import com.selmenia.android.medoly.db.ContentProviderHelper
import com.selmenia.android.medoly.db.PlaylistItem
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toUri
import com.selmenia.android.medoly.util.toast
import org.koin.android.ext.android.inject

/**
 * Play list option dialog fragment.
 */
class PlaylistOptionDialogFragment : AbstractDialogFragment() {

    /** Content Provider Helper  */
    private val contentProviderHelper: ContentProviderHelper by inject()

    /** View Binding */
    private lateinit var binding: DialogPlaylistOptionBinding

    /** All playlist items */
    private lateinit var playlistAll: List<PlaylistItem>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_playlist_option, null, true)
        // Positive-button clicks can end in a validation step that returns early without calling
        // super.invokeListener, so the dialog is not set to close by itself.
        setAutoClosing(false)

        // Update screen
        playlistAll = contentProviderHelper.getPlaylistAll()
        // Each change of storage type re-runs updateScreen, which keeps the path-type controls in
        // step with the current choice.
        binding.dialogPlaylistOptionDataTypeRadioGroup.setOnCheckedChangeListener { _, _ -> updateScreen() }
        // Name suggestions come from every playlist loaded above; mapNotNull leaves out playlists
        // whose name is null.
        binding.dialogPlaylistOptionNameEditText.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, playlistAll.mapNotNull { it.name }))
        // loadScreen restores the saved radio choices first, so the updateScreen call after it
        // sets the enabled state for those restored choices.
        loadScreen()
        updateScreen()

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.playlist_option_dialog_title)
            setView(binding.root)
            // The save button has no listener here; its press is handled by invokeListener.
            setPositiveButton(R.string.save, null)
            setNeutralButton(android.R.string.cancel, null)
        }.create()
    }

    override fun invokeListener(which: Int, result: Bundle?, close: Boolean) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Any checked id other than the M3U button, including no selection at all, takes the
            // database branch.
            if (binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId != R.id.dialogPlaylistOptionDataTypeM3uRadioButton) {
                // DB
                cleanseDbName() ?: return

                // Only database playlists (isFile false) with exactly the typed name count as
                // duplicates. The field text is read again here; cleanseDbName has already
                // confirmed it has no trailing slash.
                playlistAll.firstOrNull { (it.name == binding.dialogPlaylistOptionNameEditText.text.toString()) && (!it.isFile) }?.let { pl ->
                    ConfirmDialogFragment.newInstance(
                        requireContext().getString(R.string.playlist_option_dialog_confirm_duplex),
                        requireContext().getString(R.string.confirm),
                        requireContext().getString(R.string.label_button_renew),
                        null,
                        requireContext().getString(android.R.string.cancel),
                    ).apply {
                        setClickListener(object : DialogClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int, result: Bundle?) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The qualified super call is needed inside the anonymous
                                    // listener. Passing the existing playlist's _id lets the
                                    // receiver overwrite that playlist. The choices are saved only
                                    // after the user confirms.
                                    super@PlaylistOptionDialogFragment.invokeListener(which, createBundle(null, pl._id), close)
                                    saveScreen()
                                }
                            }
                        })
                    }.show(requireContext())
                } ?: run {
                    // With no duplicate, the id -1L is sent, and no confirmation is shown.
                    super.invokeListener(which, createBundle(null, -1L), close)
                    saveScreen()
                }

            } else {
                // File
                val filename = cleanseFileName() ?: return
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(EXTENSION_M3U)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    // The picker opens at the location of the last saved playlist, which is stored
                    // in onActivityResult.
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, prefs.getString(PREF_PLAYLIST_SAVED_URI).toUri())
                    putExtra("android.content.extra.SHOW_ADVANCED", true)
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    putExtra(Intent.EXTRA_TITLE, "$filename.$EXTENSION_M3U")
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                // The dialog stays open. The rest of the save happens in onActivityResult when
                // this request code comes back.
                startActivityForResult(intent, REQUEST_CODE_PLAYLIST_SAVE)
            }
        } else {
            // Cancel
            super.invokeListener(which, result, close)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the user cancels the picker or no document URI is returned, nothing is sent and
        // nothing is saved, so the dialog stays open for another try.
        if (requestCode == REQUEST_CODE_PLAYLIST_SAVE && resultCode == Activity.RESULT_OK && data?.data != null) {
            prefs.putString(PREF_PLAYLIST_SAVED_URI, data.data?.toString())
            // Unlike the database branch, this always passes close as true, together with the
            // picked document URI and the id -1L.
            super.invokeListener(DialogInterface.BUTTON_POSITIVE, createBundle(data.data, -1L), true)
            saveScreen()
        }
    }

    /**
     * Load screen
     */
    private fun loadScreen() {
        binding.dialogPlaylistOptionNameEditText.setText(arguments?.getString(ARG_PLAYLIST_TITLE))
        // The stored value "2" selects the database option. Any other value, or a missing
        // preference, selects M3U.
        if (prefs.getString(R.string.prefkey_playlist_save_type) == "2") {
            binding.dialogPlaylistOptionDataTypeDefaultRadioButton.isChecked = true
        } else {
            binding.dialogPlaylistOptionDataTypeM3uRadioButton.isChecked = true
        }

        // A stored true selects absolute paths; false or a missing preference selects relative
        // paths.
        if (prefs.getBoolean(PREF_PLAYLIST_PATH_TYPE)) {
            binding.dialogPlaylistOptionPathTypeAbsoluteRadioButton.isChecked = true
        } else {
            binding.dialogPlaylistOptionPathTypeRelativeRadioButton.isChecked = true
        }
    }

    /**
     * Save screen
     */
    private fun saveScreen() {
        // This writes the same encoding that loadScreen reads: "2" for database and "1" for M3U,
        // so the next dialog opens with the same choice.
        prefs.putString(R.string.prefkey_playlist_save_type, if (binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionDataTypeDefaultRadioButton) "2" else "1")
        prefs.putBoolean(PREF_PLAYLIST_PATH_TYPE, binding.dialogPlaylistOptionPathTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton)
    }

    /**
     * Update screen
     */
    private fun updateScreen() {
        // The path-type choice applies only when the database option is not selected. It is
        // disabled, not hidden, and its checked state is still saved and returned.
        val enabled = binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId != R.id.dialogPlaylistOptionDataTypeDefaultRadioButton
        MedolyUtils.setViewAndChildrenEnabled(binding.dialogPlaylistOptionPathTypeTextView, enabled)
        MedolyUtils.setViewAndChildrenEnabled(binding.dialogPlaylistOptionPathTypeRadioGroup, enabled)
    }

    /**
     * Cleanse filename.
     * @return Clean filename (or null if return to caller)
     */
    private fun cleanseFileName(): String? {
        // Each check that changes the name writes the corrected text back into the field, shows a
        // toast and returns null. The user sees the change and must press save again.
        val inputName = binding.dialogPlaylistOptionNameEditText.text.toString()
        if (inputName.isEmpty()) {
            requireContext().toast(R.string.file_dialog_message_name_empty)
            return null
        }

        // Check prohibited filename
        MedolyUtils.replaceProhibitedFileName(inputName, "_").let { name ->
            if (name != inputName) {
                binding.dialogPlaylistOptionNameEditText.setText(name)
                requireContext().toast(R.string.file_dialog_message_name_replace)
                return null
            }
        }

        // Cut off filename
        val cleanName = MedolyUtils.cutOffFileName(inputName, EXTENSION_M3U)
        // Comparing with inputName is enough here, because the earlier step has already returned
        // if the prohibited-name replacement changed anything.
        if (cleanName != inputName) {
            binding.dialogPlaylistOptionNameEditText.setText(cleanName)
            requireContext().toast(R.string.file_dialog_message_name_cut)
            return null
        }

        return cleanName
    }

    /**
     * Cleanse DB name.
     * @return Clean DB name (or null if return to caller)
     */
    private fun cleanseDbName(): String? {
        val inputName = binding.dialogPlaylistOptionNameEditText.text.toString()
        // Only trailing slashes are removed; slashes inside the name stay. For example, "Rock//"
        // becomes "Rock", the field is updated and null is returned. A name with no trailing slash
        // is returned as it is, even if it is empty.
        inputName.trimEnd('/').let { cleanName ->
            if (cleanName != inputName) {
                binding.dialogPlaylistOptionNameEditText.setText(cleanName)
                requireContext().toast(R.string.playlist_option_dialog_message_name_cut_slash)
                return null
            }
            return cleanName
        }
    }

    /**
     * Create return data bundle.
     */
    private fun createBundle(uri: Uri?, playlistId: Long): Bundle {
        return Bundle().apply {
            // The name is read from the field when this is called, not taken from the cleansed
            // value. It matches only because each cleansing step returns early whenever it changes
            // the text.
            putString(RESULT_PARAM_PLAYLIST_NAME, binding.dialogPlaylistOptionNameEditText.text.toString())
            putString(RESULT_PARAM_PLAYLIST_URI, uri?.toString())
            putLong(RESULT_PARAM_PLAYLIST_ID, playlistId)
            putBoolean(RESULT_PARAM_PLAYLIST_IS_DEFAULT, binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
            putBoolean(RESULT_PARAM_PLAYLIST_IS_ABSOLUTE, binding.dialogPlaylistOptionPathTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton)
        }
    }

    /**
     * Receivers read the result bundle with these keys. RESULT_PARAM_PLAYLIST_IS_DEFAULT is stored
     * under the text "RESULT_PARAM_PLAYLIST_IS_FILE", so raw-string lookups must use that text.
     */
    companion object {
        const val RESULT_PARAM_PLAYLIST_NAME = "RESULT_PARAM_PLAYLIST_NAME"
        const val RESULT_PARAM_PLAYLIST_URI = "RESULT_PARAM_PLAYLIST_URI"
        const val RESULT_PARAM_PLAYLIST_ID = "RESULT_PARAM_PLAYLIST_ID"
        const val RESULT_PARAM_PLAYLIST_IS_DEFAULT = "RESULT_PARAM_PLAYLIST_IS_FILE"
        const val RESULT_PARAM_PLAYLIST_IS_ABSOLUTE = "RESULT_PARAM_PLAYLIST_IS_ABSOLUTE"

        /** Playlist Title */
        private const val ARG_PLAYLIST_TITLE = "PLAYLIST_TITLE"

        /** M3U extension */
        private const val EXTENSION_M3U = "m3u"

        /** Request id */
        private const val REQUEST_CODE_PLAYLIST_SAVE = 1
        /** Preference latest playlist path type */
        private const val PREF_PLAYLIST_PATH_TYPE = "latest_path_type"
        /** Preference latest saved playlist URI */
        private const val PREF_PLAYLIST_SAVED_URI = "pref_playlist_saved_uri"

        /**
         * Return a new instance
         */
        fun newInstance(
            playlistTitle: String,
        ): PlaylistOptionDialogFragment {
            // The title is stored as an argument, so it is still there when the fragment is
            // recreated, and loadScreen uses it to fill in the name field.
            return PlaylistOptionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PLAYLIST_TITLE, playlistTitle)
                }
            }
        }
    }


}
