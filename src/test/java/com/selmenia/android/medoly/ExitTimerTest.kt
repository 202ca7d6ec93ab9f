package com.selmenia.android.medoly

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.presentation.dialog.ExitDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class ExitTimerTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    private val stopped get() = shadowOf(host.service).isStoppedBySelf

    /** Sets the exit timer in the exit dialog of the options menu: the option, its count, and a button. */
    private fun exitTimer(option: Int, count: String? = null, button: Int = DialogInterface.BUTTON_POSITIVE) {
        shadowOf(activity).clickMenuItem(R.id.action_exit)
        host.idle()
        val dialog = activity.dialog<ExitDialogFragment>().dialog as AlertDialog
        dialog.findViewById<View>(option)!!.performClick()
        count?.let { dialog.findViewById<EditText>(if (option == R.id.exitCountLoopRadioButton) R.id.exitCountLoopEditText else R.id.exitCountQueueEditText)!!.setText(it) }
        dialog.getButton(button).performClick()
        host.idle()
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
