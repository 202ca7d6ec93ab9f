/*
 * Plays a tagged mp3 with album art and reads what HostMediaSessionManager kept of the published
 * session: title, artist and art in the metadata, then the playback state after play, a speed
 * change, a seek and a pause. Each step is followed by host.idle(), so the queued work has reached
 * the session before it is read.
 */
package com.selmenia.android.medoly

import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.view.View
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.player.PlayerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import java.io.File

@RunWith(HostRunner::class)
class LockScreenTest {

    @Test
    fun sessionShowsMetadataAndState() {
        val host = Host()
        val dir = host.app.cacheDir
        // An 8×8 PNG written under the cache directory gives the mp3 a picture, which should come
        // back as the session's album art bitmap.
        val pic = File(dir, "art/pic.png").also { f ->
            f.parentFile!!.mkdirs()
            f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val a = TestMedia.mp3(File(dir, "a.mp3"), 3, "Alpha", "Ann", "First", 1, picture = pic)
        host.share(a, multiple = false).get().findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()

        // The companion's session is replaced on every createSession, so it is read only after
        // playback has made the app create one.
        val shown = HostMediaSessionManager.session
        assertEquals("Alpha", shown.metadata!!.getString(MediaMetadata.METADATA_KEY_TITLE))
        assertEquals("Ann", shown.metadata!!.getString(MediaMetadata.METADATA_KEY_ARTIST))
        assertNotNull(shown.metadata!!.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART))
        assertEquals(PlaybackState.STATE_PLAYING, shown.state!!.state)
        assertEquals(1f, shown.state!!.playbackSpeed)

        // the speed that the play bar sets (through the view model), a seek and a pause from a controller
        GlobalContext.get().koin.get<PlayerUseCase>().mediaSpeed = 1.5f
        // The new rate reaches the published state only after the queued work runs; the next
        // assert expects 1.5 where it was 1.
        host.idle()
        assertEquals(1.5f, shown.state!!.playbackSpeed)
        val controller = GlobalContext.get().koin.get<PlayerController>()
        controller.seekTo(2000)
        host.idle()
        // The seek to 2000 ms shows up as position 2000 in the published state.
        assertEquals(2000L, shown.state!!.position)
        controller.pause()
        host.idle()
        assertEquals(PlaybackState.STATE_PAUSED, shown.state!!.state)
    }
}
