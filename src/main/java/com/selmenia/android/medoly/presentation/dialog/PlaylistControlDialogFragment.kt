/*
 * Shows every playlist in a checkable list that reloads whenever the MediaStore playlist table
 * changes, and lets the user delete entries. Deleting a file-based entry opens the document picker
 * for m3u files. Deleting any other entry uses its MediaStore id. Either way, a confirmation
 * dialog runs first, and then the listener gets ACTION_DELETE with a bundle of URIs or ids. The
 * positive button is forwarded only while at least one playlist is checked. The observer
 * registered in onCreateDialog is unregistered in onDestroy.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.DialogPlaylistControlBinding
import com.selmenia.android.medoly.presentation.ui.CommonViewModel
import com.selmenia.android.medoly.presentation.ui.main.DrawerPlaylistAdapter
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Playlist Dialog Fragment
 *
 */
class PlaylistControlDialogFragment : AbstractDialogFragment() {
    private val commonViewModel: CommonViewModel by viewModel()
    private lateinit var binding: DialogPlaylistControlBinding
    private lateinit var adapter: DrawerPlaylistAdapter
    /** Content observer */
    private lateinit var contentObserver: ContentObserver
    /** Checked state */
    val isChecked get() = adapter.checkedSet.isNotEmpty()
    /** Get checked playlist item list */
    val checkedItemList get() = adapter.getCheckedItemList()

    /** Receives the playlist files picked for deletion and asks for confirmation */
    private val deleteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) inner@ { result ->
        val data = result.data ?: return@inner
        // A single pick arrives in data.data, and a multiple pick arrives in clipData. For
        // example, picking three files gives clipData with itemCount 3 and so three URIs. If the
        // result has neither, nothing happens.
        val dataList = data.data?.let { listOf(it) }
            ?: data.clipData?.let { (0 until it.itemCount).mapNotNull { i -> it.getItemAt(i).uri } }
            ?: return@inner
        // A clipData with no items gives an empty list, so no confirmation is shown.
        if (dataList.isNotEmpty()) {
            confirmDelete {
                val bundle = Bundle().apply {
                    putParcelableArrayList(RESULT_KEY_DELETE_URI_LIST, ArrayList(dataList))
                }
                // Both delete paths send the same ACTION_DELETE code, so receivers must tell them
                // apart by which key the bundle holds.
                invokeListener(ACTION_DELETE, bundle, false)
            }
        }
    }


    /**
     * Create dialog.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(context, null, R.layout.dialog_playlist_control, null, true)

        // This lambda is the per-item delete callback. File entries go to the picker, and the rest
        // are deleted by id.
        adapter = DrawerPlaylistAdapter(context, mutableListOf(), true) { item ->
            if (item.isFile) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("m3u")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // EXTRA_INITIAL_URI exists only from API 26, so on older devices the
                        // picker opens at its default location.
                        val uri = StorageItem.getUriFromFullPath(context, item.data)
                        putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
                    }
                    putExtra("android.content.extra.SHOW_ADVANCED", true)
                    // EXTRA_LOCAL_ONLY limits the picker to documents on the device, and
                    // EXTRA_ALLOW_MULTIPLE is what makes clipData possible in deleteLauncher.
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                deleteLauncher.launch(intent)
            } else {
                confirmDelete {
                    val bundle = Bundle().apply {
                        putLongArray(RESULT_KEY_DELETE_ID_LIST, longArrayOf(item._id))
                    }
                    invokeListener(ACTION_DELETE, bundle, false)
                }
            }
        }

        binding.playlistControlDialogListView.adapter = adapter

        // Handler() binds to the looper of the calling thread, so onChange runs on the thread that
        // creates the dialog.
        contentObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                // runBlocking waits for the playlist load on the calling thread before the list is
                // updated.
                runBlocking {
                    adapter.updateItems(commonViewModel.playlistAll)
                }
            }
        }
        // Passing true for notifyForDescendants means a change under any single playlist URI also
        // triggers a reload.
        context.contentResolver.registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, contentObserver)

        // The observer reacts only to later changes, so the list is filled once here.
        runBlocking {
            adapter.updateItems(commonViewModel.playlistAll)
        }

        autoClosing = false

        return AlertDialog.Builder(context).apply {
            setTitle(R.string.playlist_control_dialog_title)
            setView(binding.root)
            setPositiveButton(R.string.label_button_open, null)
            setNeutralButton(android.R.string.cancel, null)
        }.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops playlist changes from updating the adapter after the fragment is
        // gone.
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

    /**
     * Invoke click listener
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        when (which) {
            AlertDialog.BUTTON_POSITIVE -> {
                // With nothing checked, the positive click shows a toast and is not forwarded, so
                // the listener never receives an empty selection.
                if (!isChecked) {
                    activity.toast(R.string.playlist_control_dialog_message_select_playlist)
                    return
                }
                super.invokeListener(which, bundle, close)
            }
            else -> {
                super.invokeListener(which, bundle, close)
            }
        }
    }

    /**
     * Deletion confirmation
     */
    private fun confirmDelete(action: () -> Unit) {
        ConfirmDialogFragment.newInstance(
            context.getString(R.string.playlist_control_dialog_message_delete_item),
            context.getString(R.string.confirm)
        ).apply {
            clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    when (which) {
                        // Only the confirm button runs the delete action, and any other button
                        // does nothing.
                        AlertDialog.BUTTON_POSITIVE -> action()
                        else -> {}
                    }
                }
            }
        }.show(this@PlaylistControlDialogFragment.requireActivity())
    }

    companion object {
        /** Delete action button */
        const val ACTION_DELETE = -10
        const val RESULT_KEY_DELETE_ID_LIST = "RESULT_KEY_DELETE_ID_LIST"
        const val RESULT_KEY_DELETE_URI_LIST = "RESULT_KEY_DELETE_URI_LIST"

        /**
         * Create dialog.
         */
        fun newInstance(): PlaylistControlDialogFragment {
            return PlaylistControlDialogFragment().apply {
                // An empty arguments bundle is set, since the dialog needs no parameters.
                arguments = Bundle()
            }
        }
    }

}
