/*
 * Robolectric tests of the main screen that drive it through real input: a two-finger spread on
 * the queue list, options-menu clicks and Ctrl/Alt key chords. Each test builds a fresh Host and
 * starts one 60-second track through startPlaying, which shares the file with MainActivity. After
 * each input the test calls host.idle(), so posted work and fragment transactions finish before
 * the assertions. The pinch test also sends configuration changes through the ActivityController,
 * to check that each orientation keeps its own levels of hidden parts.
 */
package com.selmenia.android.medoly

import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TabHost
import com.selmenia.android.medoly.presentation.dialog.ExitDialogFragment
import com.selmenia.android.medoly.presentation.dialog.OutputDeviceListDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamDialogFragment
import com.selmenia.android.medoly.presentation.dialog.VolumeDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class MainScreenTest {
    /**
     * Assigned at the start of every test; pinch reads it, so pinch may only be called after the
     * test has set it.
     */
    private lateinit var host: Host

    /** Two fingers on the view: the lower one moves down by [steps] times 100 px. */
    private fun pinch(view: View, steps: Int) {
        // The multi-pointer MotionEvent.obtain overload needs a properties entry per pointer, so
        // the two fingers get ids 0 and 1.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Builds an event with pointer 0 fixed at (100, 100) and pointer 1 at (100, y2), with down
        // and event time 0, no meta state and a precision of 1.
        fun event(action: Int, y2: Float) = MotionEvent.obtain(0, 0, action, 2, props,
            arrayOf(MotionEvent.PointerCoords().apply { x = 100f; y = 100f }, MotionEvent.PointerCoords().apply { x = 100f; y = y2 }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // The pointer index 1, shifted into the action bits, marks the second pointer as the one
        // going down, 200 px below the first.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f))
        (0..steps).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 400f + it * 100f)) }
        // The finger is lifted where the last move left it, so the lift adds no extra distance.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f + steps * 100f))
        // Lets the visibility changes that the gesture triggered run before the caller asserts.
        host.idle()
    }

    @Test
    fun pinchScalesScreen() {
        host = Host()
        val controller = host.startPlaying(60)
        val activity = controller.get()
        val status = activity.findViewById<View>(R.id.queueStatusTextView)
        val playBar = activity.findViewById<View>(R.id.mediaPlayControlLayout)
        assertEquals(View.VISIBLE, status.visibility)

        // spreading downwards hides the bottom parts, a level per step
        pinch(activity.findViewById(R.id.queueListView), 3)
        // Three steps are expected to hide both the status text and the play bar.
        assertEquals(View.GONE, status.visibility)
        assertEquals(View.GONE, playBar.visibility)

        // landscape keeps its own levels; back in portrait the stored ones come again
        RuntimeEnvironment.setQualifiers("+land")
        // Copies the current configuration and changes only the orientation, matching the
        // qualifiers set just before.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        host.idle()
        // In landscape the status shows again, so the portrait levels were not carried over.
        assertEquals(View.VISIBLE, status.visibility)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        host.idle()
        // Back in portrait, the stored levels hide the play bar again.
        assertEquals(View.GONE, playBar.visibility)
    }

    @Test
    fun optionsMenu() {
        host = Host()
        val activity = host.startPlaying(60).get()
        // Each menu click is followed by idle, because showing a DialogFragment commits a
        // transaction that runs later on the main looper.
        fun menu(id: Int) {
            shadowOf(activity).clickMenuItem(id)
            host.idle()
        }
        menu(R.id.action_device)
        // dialog<T>() finds the fragment by its class's simple name as tag; the !! fails the test
        // if that fragment has no dialog.
        assertTrue(activity.dialog<OutputDeviceListDialogFragment>().dialog!!.isShowing)
        menu(R.id.action_exit)
        assertTrue(activity.dialog<ExitDialogFragment>().dialog!!.isShowing)
        menu(R.id.action_queue_param)
        assertTrue(activity.dialog<PlaybackParamDialogFragment>().dialog!!.isShowing)
        menu(R.id.action_volume)
        assertTrue(activity.dialog<VolumeDialogFragment>().dialog!!.isShowing)
        menu(R.id.action_settings)
        // The settings item starts an activity instead of showing a dialog, so the started
        // intent's component is checked.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun keyboardShortcuts() {
        host = Host()
        val activity: MainActivity = host.startPlaying(60).get()
        fun key(code: Int, meta: Int) {
            // Both a down and an up event are sent, so the shortcut is covered whichever of the
            // two the activity acts on.
            activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta))
            activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta))
            host.idle()
        }
        val tabs = activity.findViewById<TabHost>(android.R.id.tabhost)
        key(KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON)
        // Ctrl+V is expected to select tab 1, Ctrl+P tab 2 and Ctrl+Q tab 0.
        assertEquals(1, tabs.currentTab)
        key(KeyEvent.KEYCODE_P, KeyEvent.META_CTRL_ON)
        assertEquals(2, tabs.currentTab)
        key(KeyEvent.KEYCODE_Q, KeyEvent.META_CTRL_ON)
        assertEquals(0, tabs.currentTab)
        key(KeyEvent.KEYCODE_S, KeyEvent.META_ALT_ON)
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        key(KeyEvent.KEYCODE_P, KeyEvent.META_ALT_ON)
        // nextStartedActivity removes the intent it returns, so this reads the start caused by
        // Alt+P, not the search one before it.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        key(KeyEvent.KEYCODE_C, KeyEvent.META_ALT_ON)
        // Alt+C shows the exit dialog rather than starting an activity.
        assertTrue(activity.dialog<ExitDialogFragment>().dialog!!.isShowing)
    }
}
