package com.selmenia.android.medoly

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The queue tests' phone: four tagged files ("One" to "Four", tracks 1 to 4) in its media store, the storage
 * permission granted, and the main screen, which the first intent handed to the app starts.
 */
class QueueScreen(seconds: Int = 30) {
    val host = Host().also { shadowOf(it.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    val files = listOf("One", "Two", "Three", "Four").mapIndexed { i, t ->
        TestMedia.mp3(File(host.app.cacheDir, "music/$i.mp3"), seconds, t, "Artist", "Album", i + 1)
    }.onEach { host.scan(it) }
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val list: ListView get() = activity.findViewById(R.id.queueListView)

    /** Starts the main screen with an intent, or hands the running one a new intent. */
    fun send(intent: Intent) {
        intent.setClass(host.app, MainActivity::class.java)
        if (!::controller.isInitialized) controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        else controller.newIntent(intent)
        host.idle()
    }

    /** Another app shares the files given by track number (SEND for one, SEND_MULTIPLE for more). */
    fun share(vararg tracks: Int) = send(if (tracks.size == 1) {
        Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files[tracks[0] - 1]))
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(tracks.map { Uri.fromFile(files[it - 1]) }))
    })

    /** The titles that the queue tab shows, top first. */
    fun rows(): List<String> = (0 until list.adapter.count).map { text(it, R.id.queueItemTitle) }

    fun text(position: Int, id: Int): String = list.adapter.getView(position, null, list).findViewById<TextView>(id).text.toString()

    /** An item of the queue tab's menu, which a touch on the selected tab opens. */
    fun menu(id: Int) {
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(0)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        host.idle()
    }

    val dialog: AlertDialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /** A button of the dialog on top. */
    fun press(which: Int) {
        dialog.getButton(which).performClick()
        host.idle()
    }
}
