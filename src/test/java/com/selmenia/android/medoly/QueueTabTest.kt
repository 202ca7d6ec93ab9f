package com.selmenia.android.medoly

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.provider.ShareProvider
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The queue tab: its rows from Room, taps, edit mode's drag and fling, and the row's menu. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QueueTabTest : KoinComponent {
    private lateinit var host: Host
    private lateinit var files: List<File>
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<ListView>(R.id.queueListView)

    /** The phone holds three tagged files; they are shared to the app, which queues them. */
    private fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(host.app.cacheDir, "music")
        files = listOf("One", "Two", "Three").mapIndexed { i, t -> TestMedia.mp3(File(dir, "$i.mp3"), 30, t, "Artist", "Album", i + 1) }
        files.forEach { host.scan(it) }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setClass(host.app, MainActivity::class.java)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        host.idle()
    }

    /** The titles that the queue tab shows, top first. */
    private fun rows(): List<String> = (0 until list.adapter.count).map { text(it, R.id.queueItemTitle) }

    private fun text(position: Int, id: Int) = list.adapter.getView(position, null, list).findViewById<TextView>(id).text.toString()

    private fun row(position: Int): View = list.getChildAt(position - list.firstVisiblePosition)

    /** Played flags of the queue in Room, in queue order. */
    private fun played(): List<Boolean> = runBlocking { get<QueueDao>().getQueueList().map { it.isPlayed } }

    /** A finger on the list at a point of a row's view (x, y within that view), moved by the steps given, then lifted. */
    private fun touch(target: View, vararg moves: Pair<Float, Float>) {
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val origin = IntArray(2).also { list.getLocationOnScreen(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, dx: Float, dy: Float, time: Long) {
            val e = MotionEvent.obtain(down, time, action, x + dx, y + dy, 0)
            e.offsetLocation(-origin[0].toFloat(), -origin[1].toFloat())
            list.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f, 0f, down)
        var t = down
        var last = 0f to 0f
        for (m in moves) {
            t += 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            send(MotionEvent.ACTION_MOVE, m.first, m.second, t)
            last = m
        }
        send(MotionEvent.ACTION_UP, last.first, last.second, t + 10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.idle()
    }

    /** The queue tab's menu: a touch on the selected tab opens it. */
    private fun menu(id: Int) {
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(0)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        host.idle()
    }

    /** A long press on a row, then the item of its menu. */
    private fun rowMenu(position: Int, itemId: Int) {
        row(position).performLongClick()
        val menuList = shadowOf(host.app).latestPopupWindow.contentView as ListView
        val index = (0 until menuList.adapter.count).first { (menuList.adapter.getItem(it) as MenuItem).itemId == itemId }
        menuList.performItemClick(menuList.adapter.getView(index, null, menuList), index, menuList.adapter.getItemId(index))
        host.idle()
    }

    @Test
    fun rowMenu() {
        start()
        list.performItemClick(row(0), 0, list.adapter.getItemId(0))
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
