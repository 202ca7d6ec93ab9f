package com.selmenia.android.medoly

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.CheckBox
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.queue.InsertAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Inserting media: audio received from other apps, m3u files, play from search, and the insert protocol's branches. */
@RunWith(HostRunner::class)
class InsertTest : KoinComponent {
    private val useCase get() = get<PlayerUseCase>()

    private fun saveAction(phone: QueueScreen, action: InsertAction) = InsertAction.saveInsertAction(phone.host.app, InsertActionType.Share, action)

    @Test
    fun receiveAudio() = with(QueueScreen()) {
        // to an empty queue the shared files go straight in
        share(1, 2)
        assertEquals(listOf("One", "Two"), rows())
        assertEquals(host.app.getString(R.string.message_search_items_insert, "2"), ShadowToast.getTextOfLatestToast())
        // to a queue with items the user is asked: add
        share(3)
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
    fun openM3u() = with(QueueScreen()) {
        val m3u = File(files[0].parentFile, "mix.m3u").apply { writeText("#EXTM3U\n#EXTINF:30,Artist - Three\n2.mp3\n#EXTINF:30,Artist - One\n0.mp3\n") }
        host.scan(m3u)
        send(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(m3u), "audio/x-mpegurl"))
        assertEquals(listOf("Three", "One"), rows())
    }

    @Test
    fun playFromSearch() = with(QueueScreen()) {
        // the search intent starts the app
        send(Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH").putExtra("query", "Three")
            .putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE).putExtra(MediaStore.EXTRA_MEDIA_TITLE, "Three"))
        assertEquals(listOf("Three"), rows())
        assertEquals("Three", useCase.currentQueueItem?.entity?.title)
        assertTrue(useCase.isPlaying)
    }

    @Test
    fun insertBranches() = with(QueueScreen()) {
        // the insert action dialog: its "play" box carried to the add
        saveAction(this, InsertAction(InsertActionType.Share, isShowDialog = true))
        share(1, 2)
        dialog.findViewById<CheckBox>(R.id.insertActionDialogPlayCheckBox)!!.isChecked = true
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two"), rows())
        assertEquals("One", useCase.currentQueueItem?.entity?.title)
        assertTrue(useCase.isPlaying)
        // ... its replace, which titles the queue
        share(3)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Three"), rows())
        assertEquals(host.app.getString(R.string.shared_media), useCase.queueTitle)
        // ... and its cancel
        share(4)
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("Three"), rows())

        // confirm, then the sort dialog; cancel there stops the insert, OK saves the order and adds
        saveAction(this, InsertAction(InsertActionType.Share, isSortMedia = true))
        share(4)
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("Three"), rows())
        share(4)
        press(DialogInterface.BUTTON_POSITIVE)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Three", "Four"), rows())
        assertNotNull(get<AppPreferences>().sortOrder)

        // a set action adds without asking and without files already queued; in shuffle order the queue is
        // reshuffled, the current item first
        val current = runBlocking {
            useCase.setSequenceOrder(SequenceOrder.SHUFFLE)
            get<QueueDao>().getQueueList().first { it.orderNo == 2 }.id.also { useCase.setCurrentMediaById(it, false) }
        }
        saveAction(this, InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_ADD, isExcludeOverlap = true))
        share(1, 4)
        assertEquals(listOf("Three", "Four", "One"), rows())
        assertEquals(1, runBlocking { get<QueueDao>().findById(current) }!!.orderNo)

        // return to the sharing app: the main screen finishes
        saveAction(this, InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_RENEW, isReturnMain = true))
        assertFalse(activity.isFinishing)
        share(2)
        assertEquals(listOf("Two"), rows())
        assertTrue(activity.isFinishing)
    }
}
