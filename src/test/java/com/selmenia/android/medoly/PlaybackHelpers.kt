package com.selmenia.android.medoly

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/** The playback service as the host made it. */
val Host.service: MediaPlayerService
    get() = (Host::class.java.getDeclaredField("service").apply { isAccessible = true }.get(this) as ServiceController<*>).get() as MediaPlayerService

/** Lets playback run on for [millis] of the player's clock. */
fun Host.play(millis: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    idle()
}

/**
 * Starts the main screen as the user does here: tracks of the given lengths ("Track 1", ...) are shared with the
 * app, whose share action (a setting) renews the queue and plays it.
 */
fun Host.startPlaying(vararg seconds: Int): ActivityController<MainActivity> {
    HostMediaPlayer.all.clear()
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val files = seconds.mapIndexed { i, s -> TestMedia.mp3(File(app.cacheDir, "${i + 1}.mp3"), s, title = "Track ${i + 1}") }
    InsertAction.saveInsertAction(app, InsertActionType.Share,
        InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_RENEW, isPlayMedia = true))
    return share(*files.toTypedArray())
}

/** The files go into the media store and another app shares them (SEND_MULTIPLE, or SEND of one file), which starts the main screen. */
fun Host.share(vararg files: File, multiple: Boolean = true): ActivityController<MainActivity> {
    scan(*files)
    val intent = if (multiple) Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        else Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.single()))
    return Robolectric.buildActivity(MainActivity::class.java, intent.setType("audio/*").setClass(app, MainActivity::class.java)).setup().also { idle() }
}

/** The file is shared with the app, played from the queue tab, and the tab [tab] (the face tab unless given) is shown. */
fun Host.playFromQueue(file: File, tab: Int = 1): MainActivity {
    val activity = share(file).get()
    val queue = activity.findViewById<ListView>(R.id.queueListView)
    queue.performItemClick(queue.getChildAt(0), 0, queue.adapter.getItemId(0))
    idle()
    activity.findViewById<ViewPager>(R.id.tabcontentViewPager).currentItem = tab
    idle()
    return activity
}

/** A source picker of the face tab (a long press on [toggle]): its titles, and a choice when [choose] is given. */
fun Host.picker(activity: MainActivity, toggle: Int, choose: Int? = null): List<String> {
    activity.findViewById<View>(toggle).performLongClick()
    val menuList = shadowOf(app).latestPopupWindow.contentView as ListView
    val titles = (0 until menuList.adapter.count).map { (menuList.adapter.getItem(it) as MenuItem).title.toString() }
    if (choose != null) menuList.performItemClick(menuList.adapter.getView(choose, null, menuList), choose, menuList.adapter.getItemId(choose))
    else shadowOf(app).latestPopupWindow.dismiss()
    idle()
    return titles
}

/** The first view of the given type in this view's tree. */
fun <T : View> View.findViewWithType(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithType(type) }
    else -> null
}

/** The dialog that the activity shows under its class name. */
inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T =
    supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T
