/*
 * Checks the exit timer set in the exit dialog: after a count of tracks, at the end of the queue,
 * after a count of loops over the queue, or after a time, the playback service stops itself and
 * playback ends. Each test starts playback with host.startPlaying(4, 4) and moves the clock with
 * host.play, in milliseconds. exitTimer opens the dialog from the options menu, picks a radio
 * button, may type a count and presses one of the dialog's buttons.
 */
package com.selmenia.android.medoly

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.presentation.dialog.ExitDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class ExitTimerTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /**
     * True once the playback service has called stopSelf, as its Robolectric shadow records.
     */
    private val stopped get() = shadowOf(host.service).isStoppedBySelf

    /** Sets the exit timer in the exit dialog of the options menu: the option, its count, and a button. */
    private fun exitTimer(option: Int, count: String? = null, button: Int = DialogInterface.BUTTON_POSITIVE) {
        shadowOf(activity).clickMenuItem(R.id.action_exit)
        host.idle()
        val dialog = activity.dialog<ExitDialogFragment>().dialog as AlertDialog
        dialog.findViewById<View>(option)!!.performClick()
        // Only the loop count and queue count options have a count field, each its own; with no
        // count the field is left as it is.
        count?.let { dialog.findViewById<EditText>(if (option == R.id.exitCountLoopRadioButton) R.id.exitCountLoopEditText else R.id.exitCountQueueEditText)!!.setText(it) }
        // Positive sets the timer, negative cancels a timer set before, neutral exits at once, as
        // the tests below show.
        dialog.getButton(button).performClick()
        host.idle()
    }

    @Test
    fun exitAfterOneTrack() {
        host = Host()
        activity = host.startPlaying(4, 4).get()
        exitTimer(R.id.exitCountQueueRadioButton, "1")
        assertFalse(stopped)
        // 2.5 s on, one track is done and the timer has ended the program.
        host.play(2500)
        assertTrue(stopped)
        assertNull(HostMediaPlayer.playing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelThenExitNow() {
        host = Host()
        activity = host.startPlaying(4, 4).get()
        exitTimer(R.id.exitCountQueueRadioButton, "1")
        // A second dialog, closed with its negative button, cancels the count of one set just
        // before.
        exitTimer(R.id.exitCompleteQueueRadioButton, button = DialogInterface.BUTTON_NEGATIVE)
        host.play(2500)
        assertFalse(stopped)
        assertNotNull(HostMediaPlayer.playing)
        exitTimer(R.id.exitCompleteQueueRadioButton, button = DialogInterface.BUTTON_NEUTRAL)
        assertTrue(stopped)
        assertNull(HostMediaPlayer.playing)
    }

    @Test
    fun exitAtQueueEnd() {
        host = Host()
        activity = host.startPlaying(4, 4).get()
        exitTimer(R.id.exitCompleteQueueRadioButton)
        host.play(2500)
        // At 2.5 s the queue still plays; by 6.5 s in all it has ended, and so has the program.
        assertFalse(stopped)
        host.play(4000)
        assertTrue(stopped)
    }

    @Test
    fun exitAfterLoops() {
        host = Host()
        activity = host.startPlaying(4, 4).get()
        // Loop all makes the queue repeat, so a count of loops can be reached.
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        shadowOf(host.app).latestPopupWindow.apply {
            contentView.findViewById<View>(R.id.sequenceLoopAllRadioButton).performClick()
            dismiss()
        }
        exitTimer(R.id.exitCountLoopRadioButton, "2")
        host.play(2500)
        assertFalse(stopped)
        // Not stopped at 2.5 s; by 6.5 s in all the two loops are done.
        host.play(4000)
        assertTrue(stopped)
    }

    @Test
    fun exitAfterTime() {
        host = Host()
        activity = host.startPlaying(4, 4).get()
        // the time picker left at 0:00: the timer ends the program at once
        exitTimer(R.id.exitRemainRadioButton)
        assertTrue(stopped)
    }
}
