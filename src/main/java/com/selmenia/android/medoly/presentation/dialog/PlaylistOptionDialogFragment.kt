/*
 * Shows a dialog that asks where and under what name to save a playlist, either as an m3u document
 * picked through the system file creator or as an entry in the app's own playlist store. Saved
 * playlists are loaded once when the dialog is built; they feed the name suggestions and the check
 * for an existing stored entry. A positive press runs through this class's invokeListener
 * override, which checks the name and then opens the file picker, asks before replacing a stored
 * playlist, or reports at once. Results go to the base listener as a Bundle made by createBundle.
 * The radio choices are written back to prefs only after a result is passed on.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toUri
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.databinding.DialogPlaylistOptionBinding
import com.selmenia.android.medoly.domain.repository.QueueRepository
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin

class PlaylistOptionDialogFragment : AbstractDialogFragment() {

    private lateinit var binding: DialogPlaylistOptionBinding
    private lateinit var playlistAll: List<PlaylistItem>
    private val queueRepository: QueueRepository by lazy { getKoin().get() }
    /**
     * Registered as a property initializer because AndroidX requires registerForActivityResult
     * before the fragment is created. The result's uri is null when the picker returns no data.
     * Then nothing is stored or passed on; otherwise the screen choices are saved only after the
     * listener runs.
     */
    private val createFileLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ActivityResultContracts.CreateDocument()
        // Leaves quietly when the picker returns no data, so a cancelled picker reports nothing
        // and saves no choices.
        val uri = it.data?.data ?: return@registerForActivityResult
        prefs.playlistSavedUri = uri.toString()
        // Calls the base version directly, because this class's override would see the m3u choice
        // again and relaunch the picker.
        super.invokeListener(DialogInterface.BUTTON_POSITIVE, createBundle(uri), true)
        saveScreen()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // binding
        binding = MedolyUtils.bind(context, null, R.layout.dialog_playlist_option, null, true)
        autoClosing = false

        // Load database
        playlistAll = runBlocking { queueRepository.getPlaylistAll() }

        // Listener
        binding.dialogPlaylistOptionDataTypeRadioGroup.setOnCheckedChangeListener { _, _ -> updateScreen() }

        // Adapter
        binding.dialogPlaylistOptionNameEditText.setAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                playlistAll.mapNotNull { it.name }
            )
        )

        // initialize
        loadScreen()
        // Called directly as well, since checking a button that is already checked fires no change
        // event.
        updateScreen()

        // Create dialog
        return AlertDialog.Builder(context).apply {
            setTitle(R.string.playlist_option_dialog_title)
            setView(binding.root)
            setPositiveButton(R.string.save, null)
            setNeutralButton(android.R.string.cancel, null)
        }.create()
    }

    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Any choice other than m3u, including no checked button, takes the stored-playlist
            // path below.
            if (binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionDataTypeM3uRadioButton) {
                // m3u
                val title = cleanseFileName() ?: return

                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    type =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("m3u")
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    // Opens the picker in the folder of the last saved document, which the
                    // launcher callback records.
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, prefs.playlistSavedUri.toUri())
                    putExtra("android.content.extra.SHOW_ADVANCED", true)
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    // Suggests the checked name plus ".m3u", for example "Morning" becomes
                    // "Morning.m3u".
                    putExtra(Intent.EXTRA_TITLE, "$title.m3u")
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                createFileLauncher.launch(intent)
            } else {
                // Default
                val name = cleanseDbName() ?: return

                // Looks only at stored entries (isFile false) whose name equals the typed text, so
                // an m3u playlist of the same name does not trigger the question.
                playlistAll.firstOrNull { it.name == binding.dialogPlaylistOptionNameEditText.text.toString() && !it.isFile }?.let {
                    ConfirmDialogFragment.newInstance(
                        context.getString(R.string.playlist_option_dialog_confirm_duplex),
                        context.getString(R.string.confirm),
                        context.getString(R.string.label_button_renew),
                        null,
                        context.getString(android.R.string.cancel)
                    ).also { dialog ->
                        dialog.setClickListener(object : DialogClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                                // Only the positive button reports; the other buttons pass nothing
                                // on.
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        // Passes the existing entry's _id so the receiver can
                                        // renew that playlist, and goes to the base version to
                                        // avoid running the checks again.
                                        super@PlaylistOptionDialogFragment.invokeListener(which, createBundle(playlistId = it._id), close)
                                        saveScreen()
                                    }
                                }
                            }
                        })
                    }.show(context)
                } ?: run {
                    // No stored entry has this name, so the id stays -1.
                    super.invokeListener(which, createBundle(), close)
                    saveScreen()
                }
            }
        } else {
            // Buttons other than positive reach the base version with the caller's bundle.
            super.invokeListener(which, bundle, close)
        }
    }

    private fun loadScreen() {
        // Line breaks in the given title become spaces, so a two-line title fills the single-line
        // name field.
        val defaultTitle = arguments?.getString(
            ARG_PLAYLIST_TITLE
        )?.replace(Const.NEW_LINE, " ")
        binding.dialogPlaylistOptionNameEditText.setText(defaultTitle)

        // Only "2" selects stored playlists; any other value, including one never set, selects
        // m3u.
        if (prefs.playlistSaveType == "2") {
            binding.dialogPlaylistOptionDataTypeDefaultRadioButton.isChecked = true
        } else {
            binding.dialogPlaylistOptionDataTypeM3uRadioButton.isChecked = true
        }
        if (prefs.playlistPathType) {
            binding.dialogPlaylistOptionPathTypeAbsoluteRadioButton.isChecked = true
        } else {
            binding.dialogPlaylistOptionPathTypeRelativeRadioButton.isChecked = true
        }
    }

    private fun saveScreen() {
        // Mirrors loadScreen: stored maps to "2" and everything else to "1", so reloading restores
        // the same choice.
        prefs.playlistSaveType = when (binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId) {
            R.id.dialogPlaylistOptionDataTypeDefaultRadioButton ->
                "2"
            else ->
                "1"
        }

        prefs.playlistPathType =
            binding.dialogPlaylistOptionPathTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton
    }

    private fun updateScreen() {
        // Path type matters only for m3u files, so its label and buttons are disabled while the
        // stored option is checked.
        val isEnable = binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId != R.id.dialogPlaylistOptionDataTypeDefaultRadioButton
        MedolyUtils.setViewAndChildrenEnabled(binding.dialogPlaylistOptionPathTypeTextView, isEnable)
        MedolyUtils.setViewAndChildrenEnabled(binding.dialogPlaylistOptionPathTypeRadioGroup, isEnable)
    }

    private fun cleanseFileName(): String? {
        val name = binding.dialogPlaylistOptionNameEditText.text.toString()
        if (name.isEmpty()) {
            toast(context, R.string.file_dialog_message_name_empty)
            return null
        }
        val cleansedName = MedolyUtils.replaceProhibitedFileName(name, "_")
        // Writes the corrected name back and stops, so the user sees the change and presses save
        // again to accept it.
        if (cleansedName != name) {
            // If illegal was included
            binding.dialogPlaylistOptionNameEditText.setText(cleansedName)
            toast(context, R.string.file_dialog_message_name_replace)
            return null
        }
        // At this point cleansedName equals name, so the comparison below tells whether cutting
        // shortened the text.
        val cutName = MedolyUtils.cutOffFileName(cleansedName, "m3u")
        if (cutName != name) {
            // If name was cut
            binding.dialogPlaylistOptionNameEditText.setText(cutName)
            toast(context, R.string.file_dialog_message_name_cut)
            return null
        }

        return cutName
    }

    private fun cleanseDbName(): String? {
        val name = binding.dialogPlaylistOptionNameEditText.text.toString()
        // Only trailing slashes are removed, for example "Rock//" becomes "Rock"; an empty name is
        // not rejected here.
        val cleansedName = name.trimEnd{ it == '/' }
        if (cleansedName != name) {
            // If end of slash exists
            binding.dialogPlaylistOptionNameEditText.setText(cleansedName)
            toast(context, R.string.playlist_option_dialog_message_name_cut_slash)
            return null
        }

        return cleansedName
    }

    /**
     * The name is the field's raw text; uri stays null for stored playlists and playlistId stays
     * -1 unless an existing entry is replaced.
     */
    private fun createBundle(uri: Uri? = null, playlistId: Long = -1) = Bundle().apply {
        putString(RESULT_PARAM_PLAYLIST_NAME, binding.dialogPlaylistOptionNameEditText.text.toString())
        putString(RESULT_PARAM_PLAYLIST_URI, uri?.toString())
        putLong(RESULT_PARAM_PLAYLIST_ID, playlistId)
        putBoolean(RESULT_PARAM_PLAYLIST_IS_DEFAULT, binding.dialogPlaylistOptionDataTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        putBoolean(RESULT_PARAM_PLAYLIST_IS_ABSOLUTE, binding.dialogPlaylistOptionPathTypeRadioGroup.checkedRadioButtonId == R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton)
    }

    companion object {

        /**
         * The title is only a starting value for the name field; loadScreen reads it when the
         * dialog is built.
         */
        fun newInstance(playlistTitle: String) = PlaylistOptionDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PLAYLIST_TITLE, playlistTitle)
            }
        }

        private const val ARG_PLAYLIST_TITLE = "PLAYLIST_TITLE"
        /**
         * These keys name the entries of the result Bundle that receivers read.
         */
        const val RESULT_PARAM_PLAYLIST_NAME = "RESULT_PARAM_PLAYLIST_NAME"
        const val RESULT_PARAM_PLAYLIST_ID = "RESULT_PARAM_PLAYLIST_ID"
        const val RESULT_PARAM_PLAYLIST_URI = "RESULT_PARAM_PLAYLIST_URI"
        const val RESULT_PARAM_PLAYLIST_IS_DEFAULT = "RESULT_PARAM_PLAYLIST_IS_FILE"
        const val RESULT_PARAM_PLAYLIST_IS_ABSOLUTE = "RESULT_PARAM_PLAYLIST_IS_ABSOLUTE"
    }
}
