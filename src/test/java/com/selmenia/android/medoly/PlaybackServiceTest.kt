/*
 * Each test creates a Host, starts the main screen and connects a MediaBrowserCompat to
 * MediaPlayerService. Commands go through a MediaControllerCompat built from the browser's session
 * token. Results are read from HostMediaPlayer.playing (null while paused) and from the metadata
 * and state of HostMediaSessionManager.session. Every command is followed by idle, because the
 * service handles it on the main looper.
 */
package com.selmenia.android.medoly

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadata
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The playback service: its media browser, its session's commands, the headset button and audio focus. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlaybackServiceTest {
    private lateinit var host: Host
    /**
     * Set in start(); its session token and root are only usable after the connection that idle
     * completes.
     */
    private lateinit var browser: MediaBrowserCompat

    /** Starts the main screen with three tracks and connects a media browser (as a car or a watch would). */
    private fun start() {
        host = Host()
        host.startMain()
        browser = MediaBrowserCompat(host.app, ComponentName(host.app, MediaPlayerService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        // Lets the connection finish, so tests can read the root and the session token right away.
        host.idle()
    }

    /** What the lock screen shows as the title. */
    private val shownTitle get() = HostMediaSessionManager.session.metadata?.getString(MediaMetadata.METADATA_KEY_TITLE)

    /**
     * The player use case from Koin, read to check the repeat and shuffle modes the session
     * forwarded.
     */
    private val useCase get() = GlobalContext.get().koin.get<PlayerUseCase>()

    @Test
    fun browse() {
        start()
        val children = mutableMapOf<String, List<MediaBrowserCompat.MediaItem>>()
        val callback = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaBrowserCompat.MediaItem>) {
                // Results are kept per parent id, so the root's children and the queue's children
                // can be read separately.
                children[parentId] = items
            }
        }
        browser.subscribe(browser.root, callback)
        host.idle()
        // The root is expected to hold exactly one item, the queue, which must be browsable.
        val queue = children[browser.root]!!.single()
        assertTrue(queue.isBrowsable)
        browser.subscribe(queue.mediaId!!, callback)
        host.idle()
        val items = children[queue.mediaId!!]!!
        // The queue's items follow the queue order, and each is playable.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), items.map { it.description.title.toString() })
        assertTrue(items.all { it.isPlayable })
    }

    @Test
    fun sessionCommands() {
        start()
        val controller = MediaControllerCompat(host.app, browser.sessionToken)
        val controls = controller.transportControls
        // Runs a command, then idles so the service has handled it before the assertion.
        fun run(command: () -> Unit) { command(); host.idle() }
        run { controls.play() }
        assertNotNull(HostMediaPlayer.playing)
        assertEquals("Alpha", shownTitle)
        run { controls.pause() }
        assertNull(HostMediaPlayer.playing)
        run { controls.skipToNext() }
        assertEquals("Beta", shownTitle)
        run { controls.skipToPrevious() }
        assertEquals("Alpha", shownTitle)
        run { controls.seekTo(6000) }
        // seekTo takes milliseconds, and the session state reports the same position.
        assertEquals(6000, HostMediaSessionManager.session.state!!.position)
        // a number is a queue position
        run { controls.playFromSearch("2", null) }
        assertEquals("Gamma", shownTitle)
        assertNotNull(HostMediaPlayer.playing)
        // stop pauses, and the track and its position stay: a controller's stop, then a stop key
        run { controls.seekTo(5000) }
        // Stop pauses without clearing the track; the position is at least 5000 because the clock
        // may run on after the seek.
        run { controls.stop() }
        assertNull(HostMediaPlayer.playing)
        assertEquals("Gamma", shownTitle)
        val stoppedAt = HostMediaSessionManager.session.state!!.position
        assertTrue(stoppedAt >= 5000)
        run { controls.play() }
        assertNotNull(HostMediaPlayer.playing)
        // A stop key sent as a media button acts like the controller's stop: playback pauses, and
        // the track and position are kept.
        run { controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)) }
        assertNull(HostMediaPlayer.playing)
        assertEquals("Gamma", shownTitle)
        assertTrue(HostMediaSessionManager.session.state!!.position >= stoppedAt)
        // The queue items' ids, as strings, are the media ids used by the prepare and play calls
        // below.
        val queue = controller.queue
        // Prepare selects "Beta" without starting playback.
        run { controls.prepareFromMediaId(queue[1].queueId.toString(), null) }
        assertEquals("Beta", shownTitle)
        assertNull(HostMediaPlayer.playing)
        run { controls.playFromMediaId(queue[0].queueId.toString(), null) }
        assertEquals("Alpha", shownTitle)
        assertNotNull(HostMediaPlayer.playing)
        run { controls.pause() }
        // Skipping to a queue item while paused only changes the track.
        run { controls.skipToQueueItem(queue[2].queueId) }
        assertEquals("Gamma", shownTitle)
        run { controls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE) }
        // The session's mode constants reach the use case unchanged.
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, useCase.repeatMode)
        run { controls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL) }
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, useCase.shuffleMode)
    }

    @Test
    fun headsetTaps() {
        start()
        // Turns on multi-tap handling of the headset button for the default device.
        useCase.deviceParamMap.normal.buttonExtension = true
        fun taps(count: Int) {
            repeat(count) {
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                    // Each tap is a down and an up event, sent straight to MediaButtonReceiver as
                    // a media button broadcast.
                    host.app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON)
                        .setComponent(ComponentName(host.app, MediaButtonReceiver::class.java))
                        .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)))
                }
            }
            host.idle()
            // The clock is moved past the double-tap timeout, so the tap count is settled and
            // acted on before the assertions.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout().toLong()))
            host.idle()
        }
        // One tap plays, the next single tap pauses, two taps go to the next track and three taps
        // go back to the previous one.
        taps(1)
        assertNotNull(HostMediaPlayer.playing)
        assertEquals("Alpha", shownTitle)
        taps(1)
        assertNull(HostMediaPlayer.playing)
        taps(2)
        assertEquals("Beta", shownTitle)
        taps(3)
        assertEquals("Alpha", shownTitle)
    }

    @Test
    fun audioFocus() {
        start()
        MediaControllerCompat(host.app, browser.sessionToken).transportControls.play()
        host.idle()
        // play() requested audio focus; its listener is taken from the latest request so focus
        // changes can be sent straight to the app.
        val listener = shadowOf(host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).lastAudioFocusRequest.listener
        // A transient loss pauses playback, and a gain afterwards resumes it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        host.idle()
        assertNull(HostMediaPlayer.playing)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        host.idle()
        assertNotNull(HostMediaPlayer.playing)
    }
}
