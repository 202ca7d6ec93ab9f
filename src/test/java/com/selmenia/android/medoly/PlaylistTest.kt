/*
 * Drives the queue screen through saving the queue as a media-store playlist or as an m3u file,
 * then through opening and deleting playlists, and checks the media store, the written files and
 * the toasts. phone() builds the screen, adds a storage volume and registers PickerProvider.
 * save() fills the option dialog, pick() answers the document request the app starts, and
 * playlists() reads the store back. PickerProvider maps each document id to a real file by
 * dropping "raw:", so writes and deletes through its URIs reach files the test then reads. Each
 * test calls phone() first, then the helpers in the order a user would act.
 */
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
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selmenia.android.medoly.domain.PlayerUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/** Playlists: the queue saved to the media store and to m3u files, and playlists opened and deleted. */
@RunWith(HostRunner::class)
class PlaylistTest : KoinComponent {

    /** The phone with its storage volume (the app's cache folder) and the system's file picker. */
    private fun phone() = QueueScreen().apply {
        // The volume is primary, mounted and rooted at cacheDir, the folder under which the tests
        // put their "lists" files.
        shadowOf(host.app.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
            host.app.cacheDir, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        // Registering the provider under AUTHORITY makes the URIs from PickerProvider.uri resolve
        // to it. DocumentsProvider refuses to attach with a SecurityException unless it is
        // exported, grants URI permissions and is guarded by MANAGE_DOCUMENTS for reading and
        // writing, so all four settings are needed.
        Robolectric.buildContentProvider(PickerProvider::class.java).create(ProviderInfo().apply {
            authority = PickerProvider.AUTHORITY
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        })
    }

    /** The save dialog filled in: the name, the data type and the path type. */
    private fun QueueScreen.save(name: String, typeButton: Int, pathButton: Int = R.id.dialogPlaylistOptionPathTypeRelativeRadioButton) {
        // The views are looked up only after the menu entry is chosen, and the positive button
        // comes last, so the name and both choices are set when the dialog submits.
        menu(R.id.tabQueueSavePlaylistTextView)
        // The !! makes a missing button fail the test at once instead of skipping the click.
        dialog.findViewById<View>(typeButton)!!.performClick()
        dialog.findViewById<View>(pathButton)!!.performClick()
        dialog.findViewById<EditText>(R.id.dialogPlaylistOptionNameEditText)!!.setText(name)
        press(DialogInterface.BUTTON_POSITIVE)
    }

    /** The picker's answer: the document of the file chosen (for a new document, the file it created). */
    private fun QueueScreen.pick(file: File) {
        // Each call takes the oldest request the activity started and not yet consumed, so picks
        // must follow the saves or deletes in the same order.
        val request = shadowOf(activity).nextStartedActivityForResult
        if (request.intent.action == Intent.ACTION_CREATE_DOCUMENT) {
            // The suggested title must be the name plus its extension: saving "mix" as m3u
            // proposes "mix.m3u".
            assertEquals(file.name, request.intent.getStringExtra(Intent.EXTRA_TITLE))
            // A real picker creates the new document before answering. Opening the descriptor
            // later would not create missing parent folders, so the folder and an empty file are
            // made here. Other actions hand the existing file back untouched.
            file.parentFile!!.mkdirs()
            file.createNewFile()
        }
        // The answer is RESULT_OK with the document URI for the file's absolute path. Idling
        // afterwards lets whatever the result set off finish before the caller asserts.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(PickerProvider.uri(file)))
        host.idle()
    }

    /** The media store's playlists by name, each with its members' titles in play order. */
    private fun QueueScreen.playlists(): Map<String, List<String>> {
        val resolver = host.app.contentResolver
        // Reads every row with read until moveToNext is false, and closes the cursor through use.
        // generateSequence ends at the first null, which is why T is limited to non-null types.
        fun <T : Any> Cursor.rows(read: Cursor.() -> T) = use { generateSequence { if (moveToNext()) read() else null }.toList() }
        // Playlist ids are read first, then each playlist's members are sorted by play_order, so
        // the assertions check order as well as content, e.g. {"Mix" to [One, Two, Three]}.
        return resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, arrayOf("name", "_id"), null, null, null)!!
            .rows { getString(0) to getLong(1) }.associate { (name, id) ->
                name to resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), arrayOf("title"), null, null, "play_order")!!
                    .rows { getString(0) }
            }
    }

    @Test
    fun saveToMediaStore() = with(phone()) {
        // The asserted titles show tracks 1, 2 and 3 arrive titled One, Two and Three.
        share(1, 2, 3)
        save("Mix", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        assertEquals(mapOf("Mix" to listOf("One", "Two", "Three")), playlists())
        assertEquals(host.app.getString(R.string.playlist_option_dialog_message_save_success), ShadowToast.getTextOfLatestToast())
        // one more file queued, then the same name again: the user confirms, and the playlist is renewed
        share(4)
        press(DialogInterface.BUTTON_POSITIVE)
        save("Mix", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        // This second press is the confirmation. The result is One to Four once, not the old three
        // followed by all four, so the old members are replaced rather than appended.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(mapOf("Mix" to listOf("One", "Two", "Three", "Four")), playlists())
        // no name: nothing is saved, and the user is told
        save("", R.id.dialogPlaylistOptionDataTypeDefaultRadioButton)
        // Only the names are compared: the empty-name save leaves "Mix" as the store's one
        // playlist.
        assertEquals(setOf("Mix"), playlists().keys)
        assertEquals(host.app.getString(R.string.playlist_option_dialog_message_save_failure), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveToM3u() = with(phone()) {
        share(1, 2)
        // The m3u files go to cacheDir/lists, under the volume's root.
        val lists = File(host.app.cacheDir, "lists")
        save("mix", R.id.dialogPlaylistOptionDataTypeM3uRadioButton)
        pick(File(lists, "mix.m3u"))
        // Expected lines: the header, then per track "#EXTINF:30,Artist - <title>" and its path
        // relative to the playlist's folder, written with a leading "./", e.g. "./../music/0.mp3".
        // Files are indexed from 0, titles from One.
        assertEquals(listOf("#EXTM3U", "#EXTINF:30,Artist - One", "./../music/0.mp3", "#EXTINF:30,Artist - Two", "./../music/1.mp3"),
            File(lists, "mix.m3u").readLines())
        // The absolute path choice writes files[i].absolutePath in place of the relative form.
        save("all", R.id.dialogPlaylistOptionDataTypeM3uRadioButton, R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton)
        pick(File(lists, "all.m3u"))
        assertEquals(listOf("#EXTM3U", "#EXTINF:30,Artist - One", files[0].absolutePath, "#EXTINF:30,Artist - Two", files[1].absolutePath),
            File(lists, "all.m3u").readLines())
        // no name: no file is asked for, and the user is told
        save("", R.id.dialogPlaylistOptionDataTypeM3uRadioButton)
        // Both earlier requests were consumed by pick, so null here means the empty name started
        // no third one.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(host.app.getString(R.string.file_dialog_message_name_empty), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openAndDelete() = with(phone()) {
        // The queue starts with One, which opening Favorites must remove.
        share(1)
        // A null path leaves DATA unset, so Favorites exists only in the store and holds tracks 2
        // and 3.
        playlist("Favorites", null, 2, 3)
        // The file's one entry names 3.mp3. The store member added next is track 4, files[4 - 1],
        // so both sides point at the same index.
        val m3u = File(host.app.cacheDir, "lists/mix.m3u").apply { parentFile!!.mkdirs(); writeText("#EXTM3U\n../music/3.mp3\n") }
        playlist("mix", m3u.absolutePath, 4)

        // the drawer's playlist tab: a tap replaces the queue and plays it
        shadowOf(activity).clickMenuItem(android.R.id.home)
        host.idle()
        val drawer = activity.findViewById<ListView>(R.id.mainDrawerMenuPlaylistListView)
        (0 until drawer.adapter.count).map { drawer.adapter.getView(it, null, drawer) }
            .first { it.findViewById<TextView>(R.id.playlistItemTitleTextView).text == "Favorites" }.performClick()
        host.idle()
        // Only Two and Three remain, so the tap replaced the queue rather than adding to it.
        assertEquals(listOf("Two", "Three"), rows())
        // The current item is the playlist's first track, so playback starts at its top.
        assertEquals("Two", get<PlayerUseCase>().currentQueueItem?.entity?.title)

        // the playlist dialog: "mix" checked and opened, added to the queue
        menu(R.id.tabQueueControlPlaylistTextView)
        controlRow("mix").performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_POSITIVE)
        // Two presses check "mix", open it and confirm. Four lands after the existing Two and
        // Three, so this path appends.
        assertEquals(listOf("Two", "Three", "Four"), rows())

        // delete the media store playlist
        menu(R.id.tabQueueControlPlaylistTextView)
        // Delete asks for confirmation only after the host is idle, hence the idle before the
        // press.
        controlRow("Favorites").findViewById<View>(R.id.playlistItemDeleteButton).performClick()
        host.idle()
        press(DialogInterface.BUTTON_POSITIVE)
        // The store lost only Favorites and the toast reports success.
        assertEquals(setOf("mix"), playlists().keys)
        assertEquals(host.app.getString(R.string.playlist_control_dialog_delete_success), ShadowToast.getTextOfLatestToast())
        // delete the m3u file, picked in the system's picker
        controlRow("mix").findViewById<View>(R.id.playlistItemDeleteButton).performClick()
        // The m3u is not a new document, so pick skips the title check and answers with the
        // existing file's URI.
        pick(m3u)
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(m3u.exists())
        // Deleting the file also removed its store entry, leaving no playlists.
        assertEquals(emptySet<String>(), playlists().keys)
    }

    /** A row of the playlist dialog's list. */
    private fun QueueScreen.controlRow(name: String): View {
        // The tag must match the one the dialog was shown with; if no fragment has it, the cast
        // fails, so the dialog must be open first.
        val control = activity.supportFragmentManager.findFragmentByTag("PlaylistControlDialogFragment") as DialogFragment
        val list = control.dialog!!.findViewById<ListView>(R.id.playlistControlDialogListView)
        // first throws NoSuchElementException when no row has that title.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<TextView>(R.id.playlistItemTitleTextView).text == name }
    }

    /** A playlist in the media store (one saved earlier, or a playlist file that the media scanner found) with the given tracks. */
    private fun QueueScreen.playlist(name: String, path: String?, vararg tracks: Int) {
        val resolver = host.app.contentResolver
        // insert returns the new playlist's URI, whose last segment is its numeric id.
        val id = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Playlists.NAME, name)
            path?.let { put(MediaStore.Audio.Playlists.DATA, it) }
        })!!.lastPathSegment!!.toLong()
        tracks.forEachIndexed { i, track ->
            val audioId = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"), "_data = ?", arrayOf(files[track - 1].absolutePath), null)!!
                .use { it.moveToFirst(); it.getLong(0) }
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), ContentValues().apply {
                put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId)
                // Play order counts from 1 in vararg order: tracks 2 and 3 get orders 1 and 2.
                put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
            })
        }
    }
}

/** The system picker's documents, as the phone's Downloads provider hands out local files: the id is "raw:" and the path. */
class PickerProvider : DocumentsProvider() {
    override fun onCreate() = true

    /**
     * The cursor has only a root id column and no rows, so the provider offers no roots.
     */
    override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))

    /**
     * One row: the id as given and the file name, e.g. "raw:/…/lists/mix.m3u" gives "mix.m3u".
     */
    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
        MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME)).apply {
            addRow(arrayOf(documentId, file(documentId).name))
        }

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))

    /**
     * parseMode maps "w" to write-only with create and truncate, and "r" to read-only, so a save
     * overwrites the whole file.
     */
    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))

    /**
     * The Boolean from delete is dropped; a missing file raises no error here.
     */
    override fun deleteDocument(documentId: String) {
        file(documentId).delete()
    }

    /**
     * An id without the "raw:" prefix is used as a path unchanged.
     */
    private fun file(documentId: String) = File(documentId.removePrefix("raw:"))

    companion object {
        const val AUTHORITY = "com.android.providers.downloads.documents"

        // buildDocumentUri encodes the id as one path segment, so slashes in the file path don't
        // split it.
        fun uri(file: File): Uri = DocumentsContract.buildDocumentUri(AUTHORITY, "raw:" + file.absolutePath)
    }
}
