/*
 * Plays a 60-second track and checks that the app handles the volume-up key only after the volume
 * dialog's switch is checked. Before that, the key opens no VolumeDialogFragment. The dialog's
 * seek bar maps to the player's volume at one hundredth per step. Setting progress 40 gives 0.4.
 * With the switch on, volume-up opens the dialog, and one volume-up in the dialog raises it to 50,
 * or 0.5.
 */
package com.selmenia.android.medoly

import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.SeekBar
import com.selmenia.android.medoly.presentation.dialog.VolumeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class VolumeTest {
    @Test
    fun volumeDialog() {
        val host = Host()
        val activity = host.startPlaying(60).get()
        val volumeUp = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)

        // the volume keys are the system's until the switch is on
        activity.dispatchKeyEvent(volumeUp)
        host.idle()
        // No fragment tagged with the dialog class's simple name means the key did not open the
        // dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag(VolumeDialogFragment::class.java.simpleName))

        shadowOf(activity).clickMenuItem(R.id.action_volume)
        host.idle()
        var dialog = activity.dialog<VolumeDialogFragment>().dialog!!
        dialog.findViewById<SeekBar>(R.id.dialogVolumeSeekBar).progress = 40
        host.idle()
        assertEquals(0.4f, HostMediaPlayer.playing!!.leftVolume, 0.001f)
        dialog.findViewById<CheckBox>(R.id.dialogVolumeSwitchCheckBox).performClick()
        // The switch is clicked before dismiss, so the setting is made while the dialog is still
        // showing.
        dialog.dismiss()
        host.idle()

        // now a volume key opens the dialog and steps the app's volume
        assertTrue(activity.dispatchKeyEvent(volumeUp))
        host.idle()
        dialog = activity.dialog<VolumeDialogFragment>().dialog!!
        assertTrue(dialog.isShowing)
        dialog.dispatchKeyEvent(volumeUp)
        host.idle()
        assertEquals(0.5f, HostMediaPlayer.playing!!.leftVolume, 0.001f)
        assertEquals(50, dialog.findViewById<SeekBar>(R.id.dialogVolumeSeekBar).progress)
    }
}
