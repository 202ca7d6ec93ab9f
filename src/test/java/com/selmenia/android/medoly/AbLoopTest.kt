package com.selmenia.android.medoly

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(HostRunner::class)
class AbLoopTest {
    private lateinit var host: Host
    private lateinit var bar: View

    private fun text(id: Int) = bar.findViewById<TextView>(id).text.toString()

    /** A loop point's label ("mm:ss.SSS") in milliseconds. */
    private fun millis(id: Int) = text(id).split(':', '.').map { it.toLong() }.let { (m, s, ms) -> (m * 60 + s) * 1000 + ms }

    private fun click(id: Int) {
        bar.findViewById<View>(id).performClick()
        host.idle()
    }

    /** Starts a track with the loop set to A-B in the sequence popup. */
    private fun startLoop(): MainActivity {
        host = Host()
        // the phone's retriever gives the track's length, from which the loop's end is set
        ShadowMediaMetadataRetriever.addMetadata(File(host.app.cacheDir, "1.mp3").path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        val activity: MainActivity = host.startPlaying(20).get()
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        shadowOf(host.app).latestPopupWindow.apply {
            contentView.findViewById<View>(R.id.sequenceLoopABRadioButton).performClick()
            dismiss()
        }
        host.idle()
        bar = activity.findViewById(R.id.mediaLoopControlLayout)
        assertEquals(View.VISIBLE, bar.visibility)
        return activity
    }

    @Test
    fun abLoop() {
        startLoop()
        // A and B set while playing: from B playback goes back to A. (Each seek back restarts the screen's
        // progress animation, whose 2 s of frames Robolectric plays through in host.idle(): a loop shorter
        // than that would never let idle() end.)
        click(R.id.mediaLoopPositionASetImageButton)
        host.play(2500)
        click(R.id.mediaLoopPositionBSetImageButton)
        val a = millis(R.id.mediaLoopPositionAButton)
        val b = millis(R.id.mediaLoopPositionBButton)
        assertTrue("$a $b", a < b)
        val positions = (1..20).map { host.play(300); HostMediaPlayer.playing!!.currentPositionRaw }
        assertTrue("$a $b $positions", positions.all { it in a..b + 300 } && positions.zipWithNext().any { (p, q) -> q < p })
    }

    @Test
    fun loopPoints() {
        startLoop()
        // B typed; A nudged back (kept at 0) and on by a second; A reset to the start of the track, B to its end (the retriever's length)
        bar.findViewById<View>(R.id.mediaLoopPositionBButton).performClick()
        shadowOf(host.app).latestPopupWindow.apply {
            contentView.findViewById<EditText>(R.id.popupLoopPositionEditText).setText("5000")
            dismiss()
        }
        host.idle()
        assertEquals("00:05.000", text(R.id.mediaLoopPositionBButton))
        bar.findViewById<View>(R.id.mediaLoopPositionAButton).performClick()
        shadowOf(host.app).latestPopupWindow.apply {
            contentView.findViewById<View>(R.id.popupLoopBackLargeButton).performClick()
            contentView.findViewById<View>(R.id.popupLoopForwardLargeButton).performClick()
            dismiss()
        }
        host.idle()
        assertEquals("00:01.000", text(R.id.mediaLoopPositionAButton))
        bar.findViewById<View>(R.id.mediaLoopPositionASetImageButton).performLongClick()
        host.idle()
        assertEquals("00:00.000", text(R.id.mediaLoopPositionAButton))
        bar.findViewById<View>(R.id.mediaLoopPositionBSetImageButton).performLongClick()
        host.idle()
        assertEquals(20000L, millis(R.id.mediaLoopPositionBButton))
    }
}
