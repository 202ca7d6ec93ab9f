/*
 * Shows every playlist as a multi-selectable list and keeps it current by reloading from the
 * content provider whenever the media store's playlist data changes. Deleting a row takes one of
 * two paths. A file-based playlist opens a document picker, and its result arrives in
 * onActivityResult. Any other playlist is deleted directly by its id. Both paths wait for a
 * confirmation dialog and then report ACTION_DELETE through invokeListener with either an id array
 * or a URI list. The positive button is passed on only while at least one playlist is checked.
 */
package com.selmenia.android.medoly.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.DialogPlaylistControlBinding
import com.selmenia.android.medoly.db.ContentProviderHelper
import com.selmenia.android.medoly.main.DrawerPlaylistAdapter
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toast
import org.koin.android.ext.android.inject

/**
 * A select dialogue.
 */
class PlaylistControlDialogFragment : AbstractDialogFragment() {

    /** Binding */
    private lateinit var binding: DialogPlaylistControlBinding
    /** Adapter */
    private lateinit var adapter: DrawerPlaylistAdapter
    /** Content observer */
    private lateinit var contentObserver: ContentObserver
    /** Helper of media store */
    private val contentProviderHelper: ContentProviderHelper by inject()
    /** Checked items */
    val checkedItemList
        get() = adapter.checkedItemList
    /** Checked exists */
    val isChecked
        get() = adapter.checkedSet.isNotEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Create layout binding
        binding = MedolyUtils.bind(context, null, R.layout.dialog_playlist_control, null, true)

        // The adapter starts empty and is filled after the observer is registered. Its delete
        // callback branches on isFile: file playlists go to the picker so the user chooses the
        // actual files, while others are confirmed and sent as a one-element id array.
        adapter = DrawerPlaylistAdapter(context, playlistList = mutableListOf(),
                multiSelection = true, clickDeleteInvoke = { playlistItem ->
            if (playlistItem.isFile) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("m3u")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // EXTRA_INITIAL_URI is only available from API 26, so older devices open
                        // the picker at its default location instead of at the playlist's path.
                        putExtra(DocumentsContract.EXTRA_INITIAL_URI, StorageItem.getUriFromFullPath(context, playlistItem.data))
                    }
                    putExtra("android.content.extra.SHOW_ADVANCED", true)
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    // Allowing multiple picks means the result can arrive in clipData rather than
                    // in data, and onActivityResult reads both.
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                startActivityForResult(intent, REQUEST_CODE_PLAYLIST_DELETE)
            } else {
                confirmDelete {
                    val bundle = Bundle().apply {
                        putLongArray(RESULT_KEY_DELETE_ID_LIST, longArrayOf(playlistItem._id)) }
                    // The close argument is passed as false for this delete report.
                    invokeListener(ACTION_DELETE, bundle, false)
                }
            }
        })

        binding.also {
            with (it.playlistControlDialogListView) {
                adapter = this@PlaylistControlDialogFragment.adapter
            }
        }

        // Content observer
        contentObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                adapter.updateItems( contentProviderHelper.getPlaylistAll() )
            }
        }
        // Passing true also delivers changes to URIs beneath the playlists URI, such as a single
        // playlist's entry.
        context.contentResolver.registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, contentObserver)
        // This initial load is needed because the observer only fires on later changes.
        adapter.updateItems( contentProviderHelper.getPlaylistAll() )

        autoClosing = false
        return AlertDialog.Builder(context)
            .setTitle(R.string.playlist_control_dialog_title)
            .setView(binding.root)
            .setPositiveButton(R.string.label_button_open, null)
            .setNeutralButton(android.R.string.cancel, null)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the observer that onCreateDialog registered, so no reloads run after the
        // fragment is destroyed.
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

    /**
     * Only BUTTON_POSITIVE is gated: with nothing checked, a toast is shown and the listener is
     * not called. Every other value, including ACTION_DELETE, always passes through.
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        if (which == Dialog.BUTTON_POSITIVE) {
            if (isChecked) {
                super.invokeListener(which, bundle, close)
            } else {
                activity.toast(R.string.playlist_control_dialog_message_select_playlist)
            }
        } else {
            super.invokeListener(which, bundle, close)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PLAYLIST_DELETE -> if (resultCode == Activity.RESULT_OK) {
                // A single pick comes back in data.data and a multiple pick in clipData. For
                // example, three chosen files give an itemCount of 3 and a list of three URIs,
                // while a null intent gives an empty list.
                val targetUriList = data?.run {
                    this.data?.let {
                        listOf(it)
                    } ?: clipData?.let {
                        0.until(it.itemCount).mapNotNull { i -> it.getItemAt(i)?.uri }
                    }
                }.orEmpty()
                // An empty selection skips the confirmation entirely.
                if (targetUriList.isEmpty()) return
                confirmDelete {
                    val bundle = Bundle().apply {
                        // The list is copied into an ArrayList because putParcelableArrayList only
                        // accepts that type.
                        putParcelableArrayList(RESULT_KEY_DELETE_URI_LIST, ArrayList(targetUriList)) }
                    invokeListener(ACTION_DELETE, bundle, false)
                }
            }
        }
    }

    /**
     * Confirm delete file
     */
    private fun confirmDelete(action: () -> Unit) {
        // The confirmation dialog is shown on the hosting activity, and the deferred delete runs
        // only when its positive button is clicked.
        ConfirmDialogFragment.newInstance(
                context.getString(R.string.playlist_control_dialog_message_delete_item),
                context.getString(R.string.confirm) )
                .apply {
                    setClickListener { dialog, which, _ ->
                        if (which == Dialog.BUTTON_POSITIVE) {
                            action()
                        }
                    }
                }.show(requireActivity())
    }

    companion object {
        /** Action DELETE */
        const val ACTION_DELETE = -10

        /** Result key delete id list */
        const val RESULT_KEY_DELETE_ID_LIST = "RESULT_KEY_DELETE_ID_LIST"
        /** Result key of delete URI list */
        const val RESULT_KEY_DELETE_URI_LIST = "RESULT_KEY_DELETE_URI_LIST"
        /** Request code playlist delete */
        private const val REQUEST_CODE_PLAYLIST_DELETE = 1

        /**
         * Create DialogFragment instance.
         * @return DialogFragment
         */
        fun newInstance(): PlaylistControlDialogFragment = PlaylistControlDialogFragment().apply {
            arguments = Bundle()
        }
    }
}
