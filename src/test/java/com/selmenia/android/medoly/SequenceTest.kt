/*
 * Drives the play bar's sequence popup during playback and checks its effects. Clicks in the popup
 * change the player's speed and the stored common playback parameters. Loop settings change which
 * queue position and loop count the queue status shows as playback advances. Each test makes its
 * own Host and starts playing through it. It then opens the popup with the helper, which clicks
 * the sequence button, takes the latest popup window and clicks the given ids in order, idling the
 * host after each click.
 */
package com.selmenia.android.medoly

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class SequenceTest {
    /**
     * Set at the start of each test, before popup runs, since the helper reads the app and idles
     * through it.
     */
    private lateinit var host: Host

    /** Opens the sequence popup of the play bar and clicks the given views in it. */
    private fun popup(activity: MainActivity, vararg ids: Int): View {
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        // Robolectric records the last popup window the application showed, which is the one
        // opened by the click just above, so the given ids are looked up in its content view.
        val popup = shadowOf(host.app).latestPopupWindow.contentView
        // Idling after each click lets work posted by that click run first, so a later click sees
        // the state the earlier ones left.
        ids.forEach { popup.findViewById<View>(it).performClick(); host.idle() }
        return popup
    }

    @Test
    fun sequencePopup() {
        host = Host()
        val activity = host.startPlaying(60, 60).get()
        assertEquals(1.0f, HostMediaPlayer.speed, 0.01f)

        // speed one step up, stop after each track, shuffle
        val popup = popup(activity, R.id.sequenceSpeedUpButton, R.id.sequenceCompletedSingleRadioButton, R.id.sequenceOrderShuffleRadioButton)
        // The speed field shows a percentage: one step up from 1.0 reads 110, which matches the
        // player speed 1.1 checked next.
        assertEquals("110", popup.findViewById<EditText>(R.id.sequenceSpeedEditText).text.toString())
        assertEquals(1.1f, HostMediaPlayer.speed, 0.01f)
        // Reads the saved choices back through the DAO from Koin's global container, inside
        // runBlocking so the test waits for the result.
        val common = runBlocking { GlobalContext.get().koin.get<PlaybackParamDao>().providePlaybackParamCommon() }
        assertEquals(SequenceCompleted.SINGLE, common.sequenceCompleted)
        assertEquals(SequenceOrder.SHUFFLE, common.sequenceOrder)
    }

    @Test
    fun loopRules() {
        host = Host()
        val activity = host.startPlaying(4, 4).get()
        // loop each track twice more, then go on (in steps shorter than a track)
        popup(activity, R.id.sequenceLoopAllRadioButton, R.id.sequenceLoopCountUpButton, R.id.sequenceLoopCountUpButton)
        val status = activity.findViewById<TextView>(R.id.queueStatusTextView)
        // Plays 1000 ms at a time, twenty times, and keeps the first four and last three
        // characters of the status after each step, e.g. "No:1" plus "(2)". distinct drops
        // repeats, so the list keeps the states in the order they were first seen.
        val seen = (1..20).map { host.play(1000); status.text.run { "${substring(0, 4)}${substring(length - 3)}" } }.distinct()
        // The first sample already shows track 1 at count 2. Track 2 then counts 0, 1 and 2, and
        // no other state appears within the twenty steps.
        assertEquals(listOf("No:1(2)", "No:2(0)", "No:2(1)", "No:2(2)"), seen)
    }
}
