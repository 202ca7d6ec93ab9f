/*
 * End-to-end test of playback parameter sets. A set is built from the current speed through the
 * list, edit, condition and check dialogs, then saved to the DAO. It is applied on its own when a
 * matching track plays, and it is turned off and on again from the list. speed() writes and reads
 * the speed field of the sequence popup; clickRow gives a dialog's ListView a size so it has rows
 * to tap; alert() gets the AlertDialog of a DialogFragment found by class-name tag.
 */
package com.selmenia.android.medoly

import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamCheckDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamConditionDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamEditDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class PlaybackParamTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /**
     * Looked up from Koin on each use, after Host has started the app's modules.
     */
    private val dao get() = GlobalContext.get().koin.get<PlaybackParamDao>()

    /** Types the speed (in %) in the sequence popup and returns what the popup shows when opened again. */
    private fun speed(percent: String? = null): String {
        // Each call opens a fresh popup, so reading its field shows the speed that is currently
        // stored.
        activity.findViewById<View>(R.id.mediaPlayControlLayout).findViewById<View>(R.id.sequenceButton).performClick()
        val popup = shadowOf(host.app).latestPopupWindow
        val text = popup.contentView.findViewById<EditText>(R.id.sequenceSpeedEditText)
        // With no argument the field is left alone and only read.
        percent?.let { text.setText(it) }
        // The typed speed is expected to be applied when the popup is dismissed, as the later
        // player-speed assertions show.
        popup.dismiss()
        host.idle()
        return text.text.toString()
    }

    /** Lays the list out (a dialog's list has no size here) and taps the row. */
    private fun ListView.clickRow(row: Int) {
        // Without measure and layout the ListView creates no child views and getChildAt returns
        // null; 1000 by 9000 px leaves room for every row the test taps.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 9000)
        performItemClick(getChildAt(row), row, 0)
    }

    private inline fun <reified T : androidx.fragment.app.DialogFragment> alert() = activity.dialog<T>().dialog as AlertDialog

    @Test
    fun paramSet() {
        host = Host()
        // Two 60-second tracks are queued and "Track 1" starts playing.
        activity = host.startPlaying(60, 60).get()
        // 150 % becomes a media speed of 1.5 in the saved set below.
        speed("150")

        // a new set: the speed, for the track titled "Track 2"
        shadowOf(activity).clickMenuItem(R.id.action_queue_param)
        host.idle()
        val list = alert<PlaybackParamDialogFragment>()
        list.findViewById<View>(R.id.queueParamAddButton)!!.performClick()
        host.idle()
        val edit = alert<PlaybackParamEditDialogFragment>()
        // The edit dialog fills in the name from the title of the track that is playing.
        assertEquals("Track 1", edit.findViewById<EditText>(R.id.queueParamNameEditText)!!.text.toString())
        edit.findViewById<EditText>(R.id.queueParamNameEditText)!!.setText("Fast")
        // Row 0 of the condition list opens the condition dialog.
        edit.findViewById<ListView>(R.id.queueParamConditionListView)!!.clickRow(0)
        host.idle()
        val condition = alert<PlaybackParamConditionDialogFragment>()
        condition.findViewById<EditText>(R.id.queueParamSearchValueEditText)!!.setText("Track 2")
        condition.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
        edit.findViewById<View>(R.id.queueParamCheckTextView)!!.performClick()
        host.idle()
        val check = alert<PlaybackParamCheckDialogFragment>()
        val checks = check.window!!.decorView.findViewWithType(ListView::class.java)!!
        // The row index is the MEDIA_SPEED enum ordinal, so the check list is expected to list the
        // checks in enum order.
        val row = PlaybackParamCheck.MEDIA_SPEED.ordinal
        checks.clickRow(row)
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
        // The neutral button of the list dialog is pressed before the saved sets are read.
        list.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        host.idle()
        // Other sets may exist, so the new one is picked by its name.
        val saved = runBlocking { dao.getPlaybackParamSetListAll() }.single { it.meta.name == "Fast" }
        assertEquals("Fast", saved.meta.name)
        assertEquals(1.5f, saved.state!!.mediaSpeed!!, 0.001f)
        assertEquals("Track 2", saved.conditions.single().matchValue)

        // back to normal speed; when "Track 2" plays, its set applies
        speed("100")
        // Typing 100 sets the player back to 1.0.
        assertEquals(1.0f, HostMediaPlayer.speed, 0.01f)
        activity.findViewById<View>(R.id.nextButton).performClick()
        host.idle()
        // Next moves to "Track 2", which matches the set's condition, so the player takes its
        // speed of 1.5.
        assertEquals(1.5f, HostMediaPlayer.speed, 0.01f)
        // The common parameters record the id of the set that was applied last.
        assertEquals(saved.paramId, runBlocking { dao.providePlaybackParamCommon() }.appliedParamId)

        // turned off in the list, then applied again by tapping it
        shadowOf(activity).clickMenuItem(R.id.action_queue_param)
        host.idle()
        alert<PlaybackParamDialogFragment>().findViewById<View>(R.id.queueParamOffButton)!!.performClick()
        host.idle()
        // The off button goes back to the normal speed, shown as 100.
        assertEquals("100", speed())
        shadowOf(activity).clickMenuItem(R.id.action_queue_param)
        host.idle()
        val sets = alert<PlaybackParamDialogFragment>().findViewById<ListView>(R.id.queueParamListView)!!
        // Tapping the set's row, row 0, applies it again, so the popup shows 150.
        sets.clickRow(0)
        host.idle()
        assertEquals("150", speed())
    }
}
