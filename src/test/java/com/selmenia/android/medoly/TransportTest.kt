package com.selmenia.android.medoly

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.koin.core.context.GlobalContext
import kotlinx.coroutines.runBlocking
import androidx.preference.PreferenceManager
import android.widget.TabWidget
import com.selmenia.android.medoly.domain.PlayerUseCase
import java.io.File
import java.time.Duration

/** Starts the main screen with three tracks (10, 12 and 14 s) shared to it, as a file manager would. */
internal fun Host.startMain(): MainActivity {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val files = listOf(
        TestMedia.mp3(File(app.cacheDir, "a.mp3"), 10, "Alpha", "Ann", "One", 1),
        TestMedia.mp3(File(app.cacheDir, "b.mp3"), 12, "Beta", "Ben", "One", 2),
        TestMedia.mp3(File(app.cacheDir, "c.mp3"), 14, "Gamma", "Gil", "One", 3))
    scan(*files.toTypedArray())
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        .setClass(app, MainActivity::class.java)
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    idle()
    return activity
}

/** The main screen's transport: play bar, seek bar, keys, through the session to the player and back to the screen. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TransportTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    private fun start(): MainActivity {
        host = Host()
        activity = host.startMain()
        return activity
    }

    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); host.idle() }

    private fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        host.idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private val title get() = text(R.id.titleTextView)

    private val seekBar get() = activity.findViewById<SeekBar>(R.id.mediaSeekBar)

    /** The position of the paused player (Robolectric's player reports a seek only once it completes). */
    private val pausedPosition get() = HostMediaPlayer.all.single { it.state == ShadowMediaPlayer.State.PAUSED }.currentPositionRaw

    /** Pauses the track that plays. */
    private fun pause() {
        click(R.id.playPauseButton)
        assertNull(HostMediaPlayer.playing)
    }

    @Test
    fun buttons() {
        start()
        assertTrue(text(R.id.queueStatusTextView), text(R.id.queueStatusTextView).contains("/ 3"))
        click(R.id.playPauseButton)
        assertNotNull(HostMediaPlayer.playing)
        assertEquals("Alpha - Ann", title)
        click(R.id.nextButton)
        assertEquals("Beta - Ben", title)
        assertNotNull(HostMediaPlayer.playing)
        click(R.id.prevButton)
        assertEquals("Alpha - Ann", title)
        click(R.id.playPauseButton)
        assertNull(HostMediaPlayer.playing)
    }

    @Test
    fun keys() {
        start()
        key(KeyEvent.KEYCODE_SPACE)
        assertNotNull(HostMediaPlayer.playing)
        assertEquals("Alpha - Ann", title)
        key(KeyEvent.KEYCODE_N)
        assertEquals("Beta - Ben", title)
        key(KeyEvent.KEYCODE_P)
        assertEquals("Alpha - Ann", title)
        key(KeyEvent.KEYCODE_S)
        assertNull(HostMediaPlayer.playing)
        // digits show in the title; Enter plays that track
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3))
        assertEquals("No: 3", title)
        key(KeyEvent.KEYCODE_ENTER)
        assertEquals("Gamma - Gil", title)
        assertNotNull(HostMediaPlayer.playing)
    }

    @Test
    fun seekBar() {
        start()
        click(R.id.playPauseButton)
        pause()
        val bar = seekBar
        val y = bar.height / 2f
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to bar.width / 2f, MotionEvent.ACTION_MOVE to bar.width * 0.75f, MotionEvent.ACTION_UP to bar.width * 0.75f)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        host.idle()
        // 3/4 of the 10 s track
        assertEquals(bar.max * 3 / 4, pausedPosition)
        // the screen shows the new position as it plays on
        click(R.id.playPauseButton)
        assertTrue("${bar.progress}", bar.progress >= bar.max * 3 / 4)
        assertEquals("Alpha - Ann", title)
    }

    @Test
    fun reservedPause() {
        start()
        click(R.id.playPauseButton)
        activity.findViewById<View>(R.id.playPauseButton).performLongClick()
        host.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        host.idle()
        assertNull(HostMediaPlayer.playing)
        assertEquals("Alpha - Ann", title)
    }

    @Test
    fun fastMoveKeys() {
        start()
        click(R.id.playPauseButton)
        pause()
        val start = pausedPosition
        // a tap moves by the preference's step (5 s)
        key(KeyEvent.KEYCODE_F)
        assertEquals(start + 5000, pausedPosition)
        key(KeyEvent.KEYCODE_R)
        assertEquals(start, pausedPosition)
        // held, it moves 2 s a tick until released
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F))
        while (pausedPosition < start + 4000) host.idle(100)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F))
        host.idle()
        val moved = pausedPosition - start
        assertTrue("$moved", moved >= 4000 && moved % 2000 == 0)
        // the seek bar's fast-forward button stops too when its touch is cancelled (a parent takes the gesture)
        val forward = activity.findViewById<View>(R.id.mediaForwardButton)
        val before = pausedPosition
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        while (pausedPosition == before) host.idle(100)
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        host.idle()
        val stopped = pausedPosition
        Thread.sleep(500)
        host.idle()
        assertEquals(stopped, pausedPosition)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.mediaSeekRateTextView).visibility)
    }

    /** The main screen with its second track broken (no longer audio) and played tracks not skipped, chosen in the sequence popup. */
    private fun startWithBrokenTrack() {
        start()
        File(host.app.cacheDir, "b.mp3").writeText("not audio")
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.sequencePlayedIgnoreRadioButton).performClick()
        host.idle()
    }

    @Test
    fun brokenNextTrack() {
        startWithBrokenTrack()
        // the end of the first track plays the third, past the one that can't be prepared
        click(R.id.playPauseButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        host.idle()
        assertEquals("Gamma - Gil", title)
        assertNotNull(HostMediaPlayer.playing)
    }

    @Test
    fun brokenTrackSkipped() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("media_error_action", "SKIP_WITH_BROKEN").commit()
        startWithBrokenTrack()
        // "next" onto the broken track goes on past it, to the third
        click(R.id.playPauseButton)
        click(R.id.nextButton)
        assertEquals("Gamma - Gil", title)
        assertNotNull(HostMediaPlayer.playing)
    }

    @Test
    fun mainScreen() {
        start()
        assertEquals(3, activity.findViewById<TabWidget>(android.R.id.tabs).tabCount)
        for (id in listOf(R.id.titleTextView, R.id.queueStatusTextView, R.id.mediaSeekBar, R.id.playPauseButton, R.id.nextButton, R.id.prevButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        // the loop bar shows only for an A-B loop
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mediaLoopControlLayout).let { it.findViewById<View>(R.id.mediaLoopBarLayout) ?: it }.visibility)
    }

    @Test
    fun completion() {
        host = Host()
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(host.app.getString(R.string.prefkey_queue_auto_remove_played), true).commit()
        activity = host.startMain()
        click(R.id.playPauseButton)
        // the end of a track plays the next, and the played one leaves the queue
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        host.idle()
        assertEquals("Beta - Ben", title)
        assertNotNull(HostMediaPlayer.playing)
        assertEquals(2, runBlocking { GlobalContext.get().koin.get<PlayerUseCase>().countAll() })
        // "single" stops at the end of the track, which leaves the queue too
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.sequenceCompletedSingleRadioButton).performClick()
        host.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        host.idle()
        assertNull(HostMediaPlayer.playing)
        assertEquals(1, runBlocking { GlobalContext.get().koin.get<PlayerUseCase>().countAll() })
    }

    @Test
    fun useCaseMessage() {
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        // play with an empty queue: the use case's message reaches the user as a toast
        click(R.id.playPauseButton)
        assertEquals(host.app.getString(R.string.error_read_queue), ShadowToast.getTextOfLatestToast())
    }
}
