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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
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
        if (System.getProperty("dbg") != null) org.robolectric.shadows.ShadowLog.stream = System.out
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
    }
}
