package com.selmenia.android.medoly

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TabHost
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.provider.ShareProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The queue tab: its rows from Room, taps, edit mode's drag and fling, and the row's menu. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QueueTabTest : KoinComponent {
    private val useCase get() = get<PlayerUseCase>()

    private fun QueueScreen.row(position: Int): View = list.getChildAt(position - list.firstVisiblePosition)

    private fun QueueScreen.tap(position: Int) = list.performItemClick(row(position), position, list.adapter.getItemId(position))

    /** Played flags of the queue in Room, in queue order. */
    private fun played(): List<Boolean> = runBlocking { get<QueueDao>().getQueueList().map { it.isPlayed } }

    /** Titles of the queue in Room, in queue order. */
    private fun titles(): List<String> = runBlocking { get<QueueDao>().getQueueList().map { it.title } }

    /**
     * A finger on the middle of a view in a row, moved by the steps given (one each 16 ms), then lifted. The raw
     * coordinates are the screen's, as on a phone: DragSortController finds its drag handle by them.
     */
    private fun QueueScreen.touch(target: View, vararg moves: Pair<Float, Float>) {
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val origin = IntArray(2).also { list.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, move: Pair<Float, Float>) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + target.width / 2f + move.first,
                at[1] + target.height / 2f + move.second, 0)
            e.offsetLocation(-origin[0].toFloat(), -origin[1].toFloat())
            list.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f to 0f)
        moves.forEach {
            pass(16)
            send(MotionEvent.ACTION_MOVE, it)
        }
        pass(16)
        send(MotionEvent.ACTION_UP, moves.lastOrNull() ?: (0f to 0f))
        pass(500)
        host.idle()
    }

    /**
     * Lets the phone's time pass, a millisecond for each task run. DragSortListView's drag scroller and its drop
     * and remove animators post themselves again at once until the clock has moved on far enough; the looper's
     * idle() runs due tasks without moving the clock, so it would never end while one of them runs.
     */
    private fun pass(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + millis
        while (SystemClock.uptimeMillis() < end) {
            if (!looper.isIdle) looper.runOneTask()
            ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        }
    }

    /** A long press on a row, then the item of its menu. */
    private fun QueueScreen.rowMenu(position: Int, itemId: Int) {
        row(position).performLongClick()
        val menu = shadowOf(host.app).latestPopupWindow.contentView as ListView
        val index = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == itemId }
        menu.performItemClick(menu.adapter.getView(index, null, menu), index, menu.adapter.getItemId(index))
        host.idle()
    }

    @Test
    fun queueTab() = with(QueueScreen()) {
        share(1, 2, 3)
        assertEquals(listOf("One", "Two", "Three"), rows())
        assertEquals("2", text(1, R.id.queueItemNo))
        // a tap plays the row
        tap(1)
        host.idle()
        assertEquals("Two", useCase.currentQueueItem?.entity?.title)
        assertTrue(useCase.isPlaying)
        // a double tap (the second within 500 ms) plays the row and goes to the face tab
        tap(2)
        tap(2)
        host.idle()
        assertEquals("Three", useCase.currentQueueItem?.entity?.title)
        val tabs = activity.findViewById<TabHost>(android.R.id.tabhost)
        assertEquals(1, tabs.currentTab)
        tabs.currentTab = 0
        host.idle()

        // edit mode: a tap on the thumbnail toggles "played"
        menu(R.id.tabQueueEditModeTextView)
        touch(row(0).findViewById(R.id.queueItemImage))
        assertEquals(listOf(true, true, true), played())
    }

    @Test
    fun dragAndFling() = with(QueueScreen()) {
        share(1, 2, 3)
        val down = row(0).height * 2f
        val drag = Array(8) { 0f to down * (it + 1) / 8 }
        // out of edit mode the drag moves nothing
        touch(row(0).findViewById(R.id.queueItemImage), *drag)
        assertEquals(listOf("One", "Two", "Three"), titles())
        menu(R.id.tabQueueEditModeTextView)
        // the first row's thumbnail dragged down two rows: the row goes there, in the list and in Room
        touch(row(0).findViewById(R.id.queueItemImage), *drag)
        assertEquals(listOf("Two", "Three", "One"), rows())
        assertEquals(rows(), titles())
        // the second row's thumbnail flung to the right (a tenth of the width each 16 ms, lifted short of the
        // half width that removes a row slid away slowly): the row is gone
        val right = list.width / 10f
        touch(row(1).findViewById(R.id.queueItemImage), *Array(3) { right * (it + 1) to 0f })
        assertEquals(listOf("Two", "One"), rows())
        assertEquals(rows(), titles())
    }

    @Test
    fun rowMenu() = with(QueueScreen()) {
        share(1, 2, 3)
        tap(0)
        host.idle()
        rowMenu(0, R.id.queue_popup_down)
        assertEquals(listOf("Two", "One", "Three"), rows())
        rowMenu(2, R.id.queue_popup_first)
        assertEquals(listOf("Three", "Two", "One"), rows())
        rowMenu(0, R.id.queue_popup_last)
        assertEquals(listOf("Two", "One", "Three"), rows())
        rowMenu(2, R.id.queue_popup_up)
        assertEquals(listOf("Two", "Three", "One"), rows())
        // reserve next: the row gets the next mark
        rowMenu(0, R.id.queue_popup_reserve_next)
        assertEquals(View.VISIBLE, list.adapter.getView(0, null, list).findViewById<View>(R.id.queueItemNextImageView).visibility)
        rowMenu(1, R.id.queue_popup_play_state)
        assertEquals(listOf(false, true, true), played())

        // share and view hand the file out through ShareProvider
        rowMenu(1, R.id.queue_popup_share)
        val send = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(ShareProvider.getSharedUriFromLocalUri(Uri.fromFile(files[2])).toString(), shared.toString())
        assertArrayEquals(files[2].readBytes(), host.app.contentResolver.openInputStream(shared)!!.use { it.readBytes() })
        rowMenu(1, R.id.queue_popup_view)
        val view = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(shared, view.data)

        rowMenu(1, R.id.queue_popup_remove)
        assertEquals(listOf("Two", "One"), rows())
    }
}
