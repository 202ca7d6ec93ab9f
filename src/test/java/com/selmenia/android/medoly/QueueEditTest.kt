package com.selmenia.android.medoly

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.io.File
import java.time.Duration

/** The queue tab's menu: sort the queue, remove items, and add from the recently played. */
@RunWith(HostRunner::class)
class QueueEditTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<ListView>(R.id.queueListView)

    /** The phone holds four tagged files; the ones given (by track number) are shared to the app, which queues them. */
    private fun start(vararg tracks: Int) {
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(host.app.cacheDir, "music")
        val files = listOf("One", "Two", "Three", "Four").mapIndexed { i, t -> TestMedia.mp3(File(dir, "$i.mp3"), 10, t, "Artist", "Album", i + 1) }
        files.forEach { host.scan(it) }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setClass(host.app, MainActivity::class.java)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(tracks.map { Uri.fromFile(files[it - 1]) }))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        host.idle()
    }

    /** The titles that the queue tab shows, top first. */
    private fun rows(): List<String> = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.queueItemTitle).text.toString() }

    /** A tap on a row of the queue, which plays it; a second later the next tap. */
    private fun tap(position: Int) {
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        host.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The queue tab's menu: a touch on the selected tab opens it. */
    private fun menu(id: Int) {
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(0)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        host.idle()
    }

    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(which: Int) {
        dialog.getButton(which).performClick()
        host.idle()
    }

    /** The remove dialog's button. */
    private fun remove(button: Int) {
        menu(R.id.tabQueueRemoveTextView)
        dialog.findViewById<View>(button)!!.performClick()
        host.idle()
    }

    @Test
    fun sortQueue() {
        start(3, 1, 2)
        assertEquals(listOf("Three", "One", "Two"), rows())
        menu(R.id.tabQueueSortTextView)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two", "Three"), rows())
        // the track turned descending
        menu(R.id.tabQueueSortTextView)
        val sortList = dialog.findViewById<ListView>(R.id.sortDialogListView)!!
        val track = (0 until sortList.adapter.count).map { sortList.adapter.getView(it, null, sortList) }
            .first { it.findViewById<TextView>(R.id.sortDialogItemTextView).text == host.app.getString(R.string.track) }
        track.findViewById<View>(R.id.sortDialogItemCheckedTextView).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Three", "Two", "One"), rows())
    }

    @Test
    fun removeCodes() {
        start(1, 2, 3, 4)
        tap(0)
        tap(2)
        // played, except the current item
        remove(R.id.dialogRemoveQueuePlayedButton)
        assertEquals(listOf("Two", "Three", "Four"), rows())
        remove(R.id.dialogRemoveQueueFormerButton)
        assertEquals(listOf("Three", "Four"), rows())
        remove(R.id.dialogRemoveQueueLaterButton)
        assertEquals(listOf("Three"), rows())
        // all, but the current item
        remove(R.id.dialogRemoveQueueAllButton)
        assertEquals(listOf("Three"), rows())
        // with the current item included
        menu(R.id.tabQueueRemoveTextView)
        dialog.findViewById<CheckBox>(R.id.dialogRemoveQueueIncludesSelectedCheckBox)!!.performClick()
        dialog.findViewById<View>(R.id.dialogRemoveQueueAllButton)!!.performClick()
        host.idle()
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun removeWithoutCurrent() {
        start(1, 2)
        // with nothing playing there is no "before" or "after"
        menu(R.id.tabQueueRemoveTextView)
        assertFalse(dialog.findViewById<View>(R.id.dialogRemoveQueueFormerButton)!!.isEnabled)
        assertFalse(dialog.findViewById<View>(R.id.dialogRemoveQueueLaterButton)!!.isEnabled)
    }

    @Test
    fun recentlyPlayed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("media_recently_played_count", "2").commit()
        start(1, 2, 3)
        tap(0)
        tap(1)
        tap(2)
        menu(R.id.tabQueueRecentlyPlayedTextView)
        val sticky = sticky(dialog.window!!.decorView)!!
        val adapter = sticky.adapter as ListAdapter
        val recent = (0 until adapter.count).map { adapter.getView(it, null, sticky.wrappedList) }
        assertEquals(listOf("Three", "Two"), recent.map { it.findViewById<TextView>(R.id.recentItemTitle).text.toString() })
        recent[1].performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        // the queue has items: add
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("One", "Two", "Three", "Two"), rows())
    }

    /** The sticky list in a view tree. */
    private fun sticky(view: View): StickyListHeadersListView? = when (view) {
        is StickyListHeadersListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { sticky(view.getChildAt(it)) }
        else -> null
    }
}
