/*
 * Drives the queue tab's menu on a QueueScreen phone. Each test shares tracks into the queue with
 * an intent, opens a menu item with menu(), acts on the AlertDialog that appears, and reads the
 * queue back through rows(). The private tap and remove helpers keep the order click, then
 * host.idle(), so the app's posted work ends before any assertion. The recently played test writes
 * a preference before the screen exists, then checks RecentlyPlayedDao directly through Koin.
 */
package com.selmenia.android.medoly

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.time.Duration

/** The queue tab's menu: sort the queue, remove items, and add from the recently played. */
@RunWith(HostRunner::class)
class QueueEditTest {

    /** A tap on a row of the queue, which plays it; a second later the next tap. */
    private fun QueueScreen.tap(position: Int) {
        // The row view is built fresh by the adapter rather than taken from the list's children,
        // so the tap does not depend on which rows are laid out.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        host.idle()
        // Moving the main looper's clock a second on keeps two taps apart, so they are not read as
        // a double tap; a double tap needs its second tap within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** A button of the remove dialog. */
    private fun QueueScreen.remove(button: Int) {
        // The remove dialog is opened anew for every button, so dialog refers to this fresh one.
        menu(R.id.tabQueueRemoveTextView)
        dialog.findViewById<View>(button)!!.performClick()
        host.idle()
    }

    @Test
    fun sortQueue() = with(QueueScreen()) {
        // Shared out of track order: the queue keeps the order of the shared URIs, so Three comes
        // first.
        share(3, 1, 2)
        assertEquals(listOf("Three", "One", "Two"), rows())
        menu(R.id.tabQueueSortTextView)
        // The sort dialog accepted unchanged orders by track number ascending: tracks 3, 1, 2
        // become One, Two, Three.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two", "Three"), rows())
        // the track turned descending
        menu(R.id.tabQueueSortTextView)
        val sortList = dialog.findViewById<ListView>(R.id.sortDialogListView)!!
        // The track row is found by its label rather than by position, so the test does not depend
        // on where that key sits in the sort list.
        val track = (0 until sortList.adapter.count).map { sortList.adapter.getView(it, null, sortList) }
            .first { it.findViewById<TextView>(R.id.sortDialogItemTextView).text == host.app.getString(R.string.track) }
        // A click on the track row's checked text flips that key's direction.
        track.findViewById<View>(R.id.sortDialogItemCheckedTextView).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Three", "Two", "One"), rows())
    }

    @Test
    fun removeCodes() = with(QueueScreen()) {
        // Tapping rows 0 and 2 plays One, then Three, so One is played and Three is current; Two
        // was skipped.
        share(1, 2, 3, 4)
        tap(0)
        tap(2)
        // played, except the current item
        remove(R.id.dialogRemoveQueuePlayedButton)
        assertEquals(listOf("Two", "Three", "Four"), rows())
        // Former drops the items above the current one, which is now only Two.
        remove(R.id.dialogRemoveQueueFormerButton)
        assertEquals(listOf("Three", "Four"), rows())
        // Later drops the items below the current one: Four.
        remove(R.id.dialogRemoveQueueLaterButton)
        assertEquals(listOf("Three"), rows())
        // all, but the current item
        remove(R.id.dialogRemoveQueueAllButton)
        assertEquals(listOf("Three"), rows())
        // with the current item included
        menu(R.id.tabQueueRemoveTextView)
        // The checkbox must be clicked in the same dialog, before All, for All to take the current
        // item too.
        dialog.findViewById<CheckBox>(R.id.dialogRemoveQueueIncludesSelectedCheckBox)!!.performClick()
        dialog.findViewById<View>(R.id.dialogRemoveQueueAllButton)!!.performClick()
        host.idle()
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun removeWithoutCurrent() = with(QueueScreen()) {
        // No tap here, so nothing is current.
        share(1, 2)
        // with nothing playing there is no "before" or "after"
        menu(R.id.tabQueueRemoveTextView)
        // The buttons still exist in the dialog and are found; they are only disabled.
        assertFalse(dialog.findViewById<View>(R.id.dialogRemoveQueueFormerButton)!!.isEnabled)
        assertFalse(dialog.findViewById<View>(R.id.dialogRemoveQueueLaterButton)!!.isEnabled)
    }

    @Test
    fun recentlyPlayed() {
        // Written with commit() before QueueScreen builds the screen, so the app reads a recently
        // played count of 2 from the start; the value is stored as a string.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("media_recently_played_count", "2").commit()
        with(QueueScreen()) {
            share(1, 2, 3)
            tap(0)
            tap(1)
            // Three plays, One, Two, Three; with a count of 2 only the last two stay, newest
            // first.
            tap(2)
            menu(R.id.tabQueueRecentlyPlayedTextView)
            val sticky = sticky(dialog.window!!.decorView)!!
            val adapter = sticky.adapter as ListAdapter
            // The library's sticky view wraps a ListView, so rows are built with that inner list
            // as parent.
            val recent = (0 until adapter.count).map { adapter.getView(it, null, sticky.wrappedList) }
            assertEquals(listOf("Three", "Two"), recent.map { it.findViewById<TextView>(R.id.recentItemTitle).text.toString() })
            // recent[1] is Two.
            recent[1].performClick()
            press(DialogInterface.BUTTON_POSITIVE)
            // the queue has items: add
            press(DialogInterface.BUTTON_POSITIVE)
            // The chosen track is appended after the three already queued.
            assertEquals(listOf("One", "Two", "Three", "Two"), rows())
            // a track known only by its URI also keeps one entry
            val dao = host.app.getKoin().get<RecentlyPlayedDao>()
            val shared = RecentlyPlayedEntity(Uri.parse("content://other.app/audio/1"), null, "Shared", null, null, null, null, null, 1000L)
            // The same entity is added twice with a count of 2.
            runBlocking { repeat(2) { dao.addRecentlyPlayed(shared, 2) } }
            // Only one entry carries the title: the second add of the same URI does not make a
            // duplicate.
            assertEquals(1, runBlocking { dao.getRecentlyPlayedList() }.count { it.title == "Shared" })
        }
    }

    /** The sticky list in a view tree. */
    private fun sticky(view: View): StickyListHeadersListView? = when (view) {
        is StickyListHeadersListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { sticky(view.getChildAt(it)) }
        else -> null
    }
}
