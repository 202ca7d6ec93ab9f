/*
 * Tests how wired-headset plug broadcasts drive playback, and how per-device settings made in the
 * device dialogs are saved and applied. headset() sends ACTION_HEADSET_PLUG with the state extra
 * and idles, so the app's receiver has run before the caller asserts. deviceSettings goes through
 * the list dialog and the item dialog, then reads the stored row from the DAO through Koin's
 * global context and checks the new disconnect behaviour.
 */
package com.selmenia.android.medoly

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment
import com.selmenia.android.medoly.presentation.dialog.OutputDeviceListDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class OutputDeviceTest {
    private lateinit var host: Host

    /** The system's part: a wired headset is plugged in or pulled out. */
    private fun headset(plugged: Boolean) {
        // A state extra of 1 means plugged in and 0 means pulled out.
        host.app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", if (plugged) 1 else 0))
        host.idle()
    }

    @Test
    fun disconnectPausesConnectDoesNothing() {
        host = Host()
        host.startPlaying(60)
        headset(true)
        // Plugging in during playback leaves playback running.
        assertNotNull(HostMediaPlayer.playing)
        headset(false)
        // With the default settings, pulling the headset out pauses playback; a null player is
        // read as not playing.
        assertNull(HostMediaPlayer.playing)
        // a device whose connect action is DO_NOTHING (the default) connects while paused: playback stays paused
        assertEquals("DO_NOTHING", GlobalContext.get().koin.get<PlayerUseCase>().deviceParamMap.normal.connectAction)
        headset(true)
        assertNull(HostMediaPlayer.playing)
    }

    @Test
    fun deviceSettings() {
        host = Host()
        val activity: MainActivity = host.startPlaying(60).get()
        headset(true)

        // the headset's row in the device list: latency +10 ms, nothing on disconnection, a message
        shadowOf(activity).clickMenuItem(R.id.action_device)
        host.idle()
        val list = activity.dialog<OutputDeviceListDialogFragment>().dialog as AlertDialog
        val rows = list.window!!.decorView.findViewWithType(RecyclerView::class.java)!!
        // The list is expected to hold two rows, and row 1 is the one opened as the headset's.
        assertEquals(2, rows.adapter!!.itemCount)
        rows.getChildAt(1).performClick()
        host.idle()
        val item = activity.dialog<OutputDeviceItemDialogFragment>().dialog as AlertDialog
        fun check(id: Int) = item.findViewById<CompoundButton>(id)!!.performClick()
        // Each option is enabled by its checkbox; one tap on the up button is expected to add 10
        // ms of latency, as asserted below.
        check(R.id.outputDeviceItemLatencyCheckBox)
        item.findViewById<View>(R.id.outputDeviceItemLatencyUpImageButton)!!.performClick()
        check(R.id.outputDeviceItemDisconnectActionCheckBox)
        // Spinner position 3 is what ends up stored as "DO_NOTHING", per the assertion on the
        // saved row.
        item.findViewById<Spinner>(R.id.outputDeviceItemDisconnectActionSpinner)!!.setSelection(3)
        check(R.id.outputDeviceItemShowMessageCheckBox)
        check(R.id.outputDeviceItemShowMessageSwitch)
        host.idle()
        // The positive button is expected to save the item; the DAO is read only after idle has
        // let that save run.
        item.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()

        // single() requires exactly one stored device row, the headset's.
        val saved = runBlocking { GlobalContext.get().koin.get<PlaybackParamDao>().getOutputDeviceParamList() }.single()
        assertEquals(10L, saved.latency)
        assertEquals("DO_NOTHING", saved.disconnectAction)

        // pulled out: its message, and playback goes on
        headset(false)
        // After the change, pulling the headset out no longer pauses playback.
        assertNotNull(HostMediaPlayer.playing)
        // Formatting the message with an empty argument gives a prefix to compare with, so the
        // device name filled in at run time need not be known.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(host.app.getString(R.string.message_device_disconnected, "")))
    }
}
