package com.selmenia.android.medoly

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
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
    scan(*files.toTypedArray())
    InsertAction.saveInsertAction(app, InsertActionType.Share,
        InsertAction(InsertActionType.Share, insert = InsertAction.INSERT_RENEW, isPlayMedia = true))
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setClass(app, MainActivity::class.java)
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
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
