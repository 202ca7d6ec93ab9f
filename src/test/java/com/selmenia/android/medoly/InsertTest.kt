package com.selmenia.android.medoly

import android.Manifest
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

/** Inserting media: audio received from other apps, playlists, play-from-search, and the insert protocol's branches. */
@RunWith(HostRunner::class)
class InsertTest : KoinComponent {
    private lateinit var host: Host
    private lateinit var files: List<File>
    private lateinit var controller: ActivityController<MainActivity>

    /** The phone holds four tagged files in its media store; the storage permission is granted. */
    private fun phone() {
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(host.app.cacheDir, "music")
        files = listOf("One", "Two", "Three", "Four").mapIndexed { i, t -> TestMedia.mp3(File(dir, "$i.mp3"), 30, t, "Artist", "Album", i + 1) }
        files.forEach { host.scan(it) }
    }

    private fun share(vararg shared: File): Intent = if (shared.size == 1) {
        Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared[0]))
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(shared.map { Uri.fromFile(it) }))
    }

    /** Starts the main screen with an intent, or hands the running one a new intent. */
    private fun send(intent: Intent) {
        intent.setClass(host.app, MainActivity::class.java)
        if (!::controller.isInitialized) controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        else controller.newIntent(intent)
        host.idle()
    }

    /** The titles that the queue tab shows, top first. */
    private fun rows(): List<String> {
        val list = controller.get().findViewById<ListView>(R.id.queueListView)
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.queueItemTitle).text.toString() }
    }

    /** A button of the dialog on top. */
    private fun press(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        host.idle()
    }

    private fun saveAction(action: InsertAction) = InsertAction.saveInsertAction(host.app, InsertActionType.Share, action)

    private val useCase get() = get<PlayerUseCase>()

    @Test
    fun insertBranches() {
        phone()
        // the insert action dialog: its "play" box carried to the add
        saveAction(InsertAction(InsertActionType.Share, isShowDialog = true))
        send(share(files[0], files[1]))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.CheckBox>(R.id.insertActionDialogPlayCheckBox)!!.isChecked = true
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two"), rows())
        assertEquals("One", useCase.currentQueueItem?.entity?.title)
        assertTrue(useCase.isPlaying)
        // ... its replace
        send(share(files[2]))
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Three"), rows())
        assertEquals(host.app.getString(R.string.shared_media), useCase.queueTitle)
        // ... and its cancel
        send(share(files[3]))
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("Three"), rows())

        // confirm, then the sort dialog; cancel there stops the insert, OK saves the order and adds
        saveAction(InsertAction(InsertActionType.Share, isSortMedia = true))
        send(share(files[3]))
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("Three"), rows())
        send(share(files[3]))
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Three", "Four"), rows())
        assertNotNull(get<com.selmenia.android.medoly.data.AppPreferences>().sortOrder)

        // a set action: add without asking and without files already queued; in shuffle order the queue is
        // reshuffled, the current item first
        val current = runBlocking {
            useCase.setSequenceOrder(SequenceOrder.SHUFFLE)
            get<QueueDao>().getQueueList().first { it.orderNo == 2 }.id.also { useCase.setCurrentMediaById(it, false) }
        }
        saveAction(InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_ADD, isExcludeOverlap = true))
        send(share(files[0], files[3]))
        assertEquals(listOf("Three", "Four", "One"), rows())
        assertEquals(1, runBlocking { get<QueueDao>().findById(current) }!!.orderNo)

        // return to the sharing app: the main screen finishes
        saveAction(InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_RENEW, isReturnMain = true))
        assertFalse(controller.get().isFinishing)
        send(share(files[1]))
        assertEquals(listOf("Two"), rows())
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun playFromSearch() {
        phone()
        send(share(files[0]))
        send(Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH").putExtra("query", "Three")
            .putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE).putExtra(MediaStore.EXTRA_MEDIA_TITLE, "Three"))
        assertEquals(listOf("One", "Three"), rows())
        assertEquals("Three", useCase.currentQueueItem?.entity?.title)
        assertTrue(useCase.isPlaying)
    }

    @Test
    fun receiveAudio() {
        phone()
        // to an empty queue the shared files go straight in
        send(share(files[0], files[1]))
        assertEquals(listOf("One", "Two"), rows())
        assertEquals(host.app.getString(R.string.message_search_items_insert, "2"), ShadowToast.getTextOfLatestToast())
        // to a queue with items the user is asked: add
        send(share(files[2]))
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two", "Three"), rows())
        // a viewed file: replace
        send(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(files[3]), "audio/mpeg"))
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Four"), rows())
        // a file that is no audio adds nothing, and the user is told
        val text = File(host.app.cacheDir, "notes.txt").apply { writeText("notes") }
        send(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text)))
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Four"), rows())
        assertEquals(host.app.getString(R.string.error_main_queue_insert_none), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openM3u() {
        phone()
        val m3u = File(files[0].parentFile, "mix.m3u").apply { writeText("#EXTM3U\n#EXTINF:2,Artist - Three\n2.mp3\n#EXTINF:2,Artist - One\n0.mp3\n") }
        scanPlaylist(m3u)
        send(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(m3u), "audio/x-mpegurl"))
        assertEquals(listOf("Three", "One"), rows())
    }

    /**
     * The media scanner's part for a playlist file: the playlist's row, and a member row for each of its lines that
     * names a scanned audio file (relative to the playlist's folder, or absolute).
     */
    private fun scanPlaylist(m3u: File) {
        val resolver = host.app.contentResolver
        val playlist = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Playlists.NAME, m3u.nameWithoutExtension)
            put(MediaStore.Audio.Playlists.DATA, m3u.absolutePath)
        })!!
        val members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.lastPathSegment!!.toLong())
        m3u.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEachIndexed { i, line ->
            val path = File(line).let { if (it.isAbsolute) it else File(m3u.parentFile, line) }.normalize().absolutePath
            resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID), "${MediaStore.Audio.Media.DATA} = ?", arrayOf(path), null)!!.use {
                if (it.moveToFirst()) resolver.insert(members, ContentValues().apply {
                    put(MediaStore.Audio.Playlists.Members.AUDIO_ID, it.getLong(0))
                    put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
                })
            }
        }
    }
}
