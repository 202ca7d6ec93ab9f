/*
 * Checks the intents that the app broadcasts for other music apps while "extra_message_enabled" is
 * on, and that a shutdown broadcast ends playback and stops the playback service. startPlaying
 * shares one three-second track with MainActivity through ACTION_SEND and presses play; the tests
 * then read Robolectric's record of sent broadcasts.
 */
package com.selmenia.android.medoly

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

@RunWith(HostRunner::class)
class BroadcastTest {

    private lateinit var host: Host

    private lateinit var activity: org.robolectric.android.controller.ActivityController<MainActivity>

    private fun startPlaying() {
        host = Host()
        // The preference is committed before the activity starts, so the broadcasts are on from
        // the first track.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("extra_message_enabled", true).commit()
        val a = TestMedia.mp3(File(host.app.cacheDir, "a.mp3"), 3, "Alpha", "Ann", "First", 1)
        // The file gets its media store row before it is shared.
        host.scan(a)
        val intent = Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        host.idle()
        activity.get().findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
    }

    /**
     * broadcastIntents keeps every broadcast in the order sent, so last gives the newest of an
     * action and first the earliest.
     */
    private fun sent(action: String) = shadowOf(host.app).broadcastIntents.filter { it.action == action }

    @Test
    fun externalAppsHearMetaStateAndCompletion() {
        startPlaying()
        assertEquals("Alpha", sent("com.android.music.metachanged").last().getStringExtra("track"))
        val state = sent("com.android.music.playstatechange").last()
        assertEquals(true, state.getBooleanExtra("playing", false))
        // ListSize 1: the queue holds only the shared file.
        assertEquals(1, state.getIntExtra("ListSize", 0))

        // Four seconds of clock carry playback past the end of the three-second track, so the
        // completion broadcast is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        host.idle()
        assertEquals("Ann", sent("com.android.music.playbackcomplete").first().getStringExtra("artist"))
    }

    @Test
    fun shutdownEndsTheApp() {
        startPlaying()
        host.app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        host.idle()
        assertEquals(null, HostMediaPlayer.playing)
        // Host keeps its service controller private, so it is read by reflection.
        val service = Host::class.java.getDeclaredField("service").apply { isAccessible = true }.get(host) as ServiceController<*>
        assertTrue(shadowOf(service.get() as Service).isStoppedBySelf)
    }
}
