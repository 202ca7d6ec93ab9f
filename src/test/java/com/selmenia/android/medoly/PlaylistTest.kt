package com.selmenia.android.medoly

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Playlists: the queue saved to the media store and to m3u files, and playlists opened and deleted. */
@RunWith(HostRunner::class)
class PlaylistTest : KoinComponent {
    private lateinit var host: Host
    private lateinit var files: List<File>
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val resolver get() = host.app.contentResolver

    /** The phone holds four tagged files (and the system's file picker); the ones given (by track number) are shared to the app, which queues them. */
    private fun start(vararg tracks: Int) {
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildContentProvider(PickerProvider::class.java).create(ProviderInfo().apply {
            authority = PickerProvider.AUTHORITY
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        })
        val dir = File(host.app.cacheDir, "music")
        files = listOf("One", "Two", "Three", "Four").mapIndexed { i, t -> TestMedia.mp3(File(dir, "$i.mp3"), 2, t, "Artist", "Album", i + 1) }
        files.forEach { host.scan(it) }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setClass(host.app, MainActivity::class.java)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(tracks.map { Uri.fromFile(files[it - 1]) }))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        host.idle()
    }

    /** The titles that the queue tab shows, top first. */
    private fun rows(): List<String> {
        val list = activity.findViewById<ListView>(R.id.queueListView)
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.queueItemTitle).text.toString() }
    }

    /** The queue tab's menu: a touch on the selected tab opens it. */
    private fun menu(id: Int) {
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(0)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        host.idle()
    }

    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(which: Int) {
        dialog.getButton(which).performClick()
        host.idle()
    }

    /** The save dialog filled in: the name, the data type and the path type. */
    private fun save(name: String, typeButton: Int, pathButton: Int = R.id.dialogPlaylistOptionPathTypeRelativeRadioButton) {
        menu(R.id.tabQueueSavePlaylistTextView)
        dialog.findViewById<View>(typeButton)!!.performClick()
        dialog.findViewById<View>(pathButton)!!.performClick()
        dialog.findViewById<EditText>(R.id.dialogPlaylistOptionNameEditText)!!.setText(name)
        press(DialogInterface.BUTTON_POSITIVE)
    }

    /** The picker's answer: the document of the file chosen (for a new document, the file it created). */
    private fun pick(file: File) {
        val request = shadowOf(activity).nextStartedActivityForResult
        if (request.intent.action == Intent.ACTION_CREATE_DOCUMENT) {
            assertEquals(file.name, request.intent.getStringExtra(Intent.EXTRA_TITLE))
            file.parentFile!!.mkdirs()
            file.createNewFile()
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(PickerProvider.uri(file)))
        host.idle()
    }

    /** The media store's playlists by name, each with its members' titles in play order. */
    private fun playlists(): Map<String, List<String>> = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
        generateSequence { if (it.moveToNext()) it.getString(it.getColumnIndexOrThrow("name")) to it.getLong(it.getColumnIndexOrThrow("_id")) else null }.toList()
    }.associate { (name, id) ->
        name to resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), arrayOf("title"), null, null, "play_order")!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
    }

    @Test
    fun saveToMediaStore() {
        start(1, 2, 3)
        save("Mix", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        assertEquals(mapOf("Mix" to listOf("One", "Two", "Three")), playlists())
        assertEquals(host.app.getString(R.string.playlist_option_dialog_message_save_success), ShadowToast.getTextOfLatestToast())
        // one more file queued, then the same name again: the user confirms, and the playlist is renewed
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files[3])))
        host.idle()
        press(DialogInterface.BUTTON_POSITIVE)
        save("Mix", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(mapOf("Mix" to listOf("One", "Two", "Three", "Four")), playlists())
        // no name: nothing is saved, and the user is told
        save("", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        assertEquals(setOf("Mix"), playlists().keys)
        assertEquals(host.app.getString(R.string.playlist_option_dialog_message_save_failure), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveToM3u() {
        start(1, 2)
        val lists = File(host.app.cacheDir, "lists")
        save("mix", R.id.dialogPlaylistOptionDataTypeM3uRadioButton)
        pick(File(lists, "mix.m3u"))
        assertEquals(listOf("#EXTM3U", "#EXTINF:2,Artist - One", "./../music/0.mp3", "#EXTINF:2,Artist - Two", "./../music/1.mp3"),
            File(lists, "mix.m3u").readLines())
        save("all", R.id.dialogPlaylistOptionDataTypeM3uRadioButton, R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton)
        pick(File(lists, "all.m3u"))
        assertEquals(listOf("#EXTM3U", "#EXTINF:2,Artist - One", files[0].absolutePath, "#EXTINF:2,Artist - Two", files[1].absolutePath),
            File(lists, "all.m3u").readLines())
        // no name: no file is asked for, and the user is told
        save("", R.id.dialogPlaylistOptionDataTypeM3uRadioButton)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(host.app.getString(R.string.file_dialog_message_name_empty), ShadowToast.getTextOfLatestToast())
    }

    /** A row of the playlist dialog's list. */
    private fun controlRow(name: String): View {
        val control = activity.supportFragmentManager.findFragmentByTag("PlaylistControlDialogFragment") as DialogFragment
        val list = control.dialog!!.findViewById<ListView>(R.id.playlistControlDialogListView)
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<TextView>(R.id.playlistItemTitleTextView).text == name }
    }

    /** A playlist in the media store (one saved earlier, or a playlist file that the media scanner found) with the given tracks. */
    private fun playlist(name: String, path: String?, vararg tracks: Int): Long {
        val id = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Playlists.NAME, name)
            path?.let { put(MediaStore.Audio.Playlists.DATA, it) }
        })!!.lastPathSegment!!.toLong()
        tracks.forEachIndexed { i, track ->
            val audioId = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"), "_data = ?", arrayOf(files[track - 1].absolutePath), null)!!
                .use { it.moveToFirst(); it.getLong(0) }
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), ContentValues().apply {
                put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId)
                put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
            })
        }
        return id
    }
}

/**
 * The system picker's documents, as the phone's Downloads provider hands out local files: the document id is
 * "raw:" and the file's path.
 */
class PickerProvider : DocumentsProvider() {
    override fun onCreate() = true

    override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))

    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
        MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME)).apply {
            addRow(arrayOf(documentId, file(documentId).name))
        }

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))

    override fun deleteDocument(documentId: String) {
        file(documentId).delete()
    }

    private fun file(documentId: String) = File(documentId.removePrefix("raw:"))

    companion object {
        const val AUTHORITY = "com.android.providers.downloads.documents"

        fun uri(file: File): Uri = DocumentsContract.buildDocumentUri(AUTHORITY, "raw:" + file.absolutePath)
    }
}
