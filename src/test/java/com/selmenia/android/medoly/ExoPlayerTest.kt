package com.selmenia.android.medoly

import android.media.AudioTrack
import android.media.MediaFormat
import android.media.session.PlaybackState
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration

/**
 * The phone's audio output: what is written to it plays at its sample rate as the clock runs, and stalls when
 * nothing is left (Robolectric's AudioTrack would report all of it played at once).
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var head = 0L
    private var time = 0L

    @Implementation
    override fun play() {
        getPlaybackHeadPosition() // a pause ends here: its time is not played
        super.play()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.elapsedRealtime()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) head += (now - time) * track.sampleRate / 1000
        time = now
        head = minOf(head, super.getPlaybackHeadPosition().toLong())
        return head.toInt()
    }
}

/** The default player kind (settings: Player = ExoPlayer) plays the queue through ExoPlayer. */
@RunWith(HostRunner::class)
@Config(shadows = [PacedAudioTrack::class],
    // the player adapter and ExoPlayer's audio clock read the time from System: Robolectric's clock
    instrumentedPackages = ["com.selmenia.android.medoly.data.player", "com.google.android.exoplayer2.audio"])
class ExoPlayerTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /**
     * The phone's MP3 decoder, as ExoPlayer finds it in the codec list: each MPEG frame becomes 1152 silent
     * 16-bit stereo samples.
     */
    private fun mp3Decoder() {
        val name = "host.mp3.decoder"
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2)).build()).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(4096, 1152 * 4) { input, output ->
            if (input.hasRemaining()) output.put(ByteArray(1152 * 4))
        })
    }

    /** ExoPlayer's playback thread. */
    private val playbackLooper: Looper? get() = ShadowLooper.getAllLoopers().firstOrNull { it.thread.name == "ExoPlayer:Playback" }

    /** Lets [millis] of the clock pass, 10 ms at a time, the playback thread doing each step's work before the app sees it. */
    private fun play(millis: Long) {
        repeat((millis / 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            playbackLooper?.let { shadowOf(it).idle() }
            shadowOf(Looper.getMainLooper()).idle()
        }
        host.idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun playPause() {
        activity.findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
    }

    private val state get() = HostMediaSessionManager.session.state?.state

    @Test
    fun playsThroughExoPlayer() {
        mp3Decoder()
        // animation frames wait for the clock instead of moving it (the position animator runs while playing)
        ShadowChoreographer.setPaused(true)
        host = Host(mediaPlayer = false)
        activity = host.startPlaying(2, 2).get()
        play(1200)
        // ExoPlayer plays the track (no MediaPlayer is made), and the screen follows its position
        assertTrue(HostMediaPlayer.all.isEmpty())
        assertNotNull(playbackLooper)
        assertEquals(PlaybackState.STATE_PLAYING, state)
        assertEquals("Track 1", text(R.id.titleTextView))
        assertEquals("00:01", text(R.id.playTimeTextView))
        assertEquals("00:02", text(R.id.endTimeTextView))
        // at the end of the track the next plays
        play(1000)
        assertEquals("Track 2", text(R.id.titleTextView))
        assertEquals("00:00", text(R.id.playTimeTextView))
        assertEquals(PlaybackState.STATE_PLAYING, state)
        // paused, the position stays
        playPause()
        play(1000)
        assertEquals(PlaybackState.STATE_PAUSED, state)
        assertEquals("Track 2", text(R.id.titleTextView))
        assertEquals("00:00", text(R.id.playTimeTextView))
    }
}
