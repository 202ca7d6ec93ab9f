/*
 * Builds MainActivity the launcher way after creating a Host and idles. It then checks that the
 * activity reached RESUMED and that its TabWidget holds three tabs.
 */
package com.selmenia.android.medoly

import android.widget.TabWidget
import androidx.lifecycle.Lifecycle
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostRunner::class)
class StartTest {
    @Test
    fun start() {
        val host = Host()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.idle()
        assertTrue(controller.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        assertEquals(3, controller.get().findViewById<TabWidget>(android.R.id.tabs).tabCount)
    }
}
