package com.selmenia.android.medoly

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.RuntimeEnvironment
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The phone's part under Robolectric, and no more: Android creates the playback service when the app binds
 * it or starts it, and hands it the intents that the app (or a pending intent) starts it with.
 */
class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    private var service: ServiceController<MediaPlayerService>? = null
    private var startId = 0

    init {
        // the service is created as the app's MediaBrowser binds it (bindService with BIND_AUTO_CREATE)
        val binder = playbackService().get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayerService::class.java), binder)
    }

    private fun playbackService(): ServiceController<MediaPlayerService> =
        service ?: Robolectric.buildService(MediaPlayerService::class.java).create().also { service = it }

    /** The type that the phone's file manager gives a file: a folder, or by its extension. */
    fun mimeType(file: java.io.File): String = if (file.isDirectory) "resource/folder"
        else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "audio/*"

    /** Runs the main looper and hands the started services their intents until nothing is left to do. */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        do {
            looper.idle()
            var delivered = false
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                if (intent.component?.className == MediaPlayerService::class.java.name) {
                    playbackService().get().onStartCommand(intent, 0, ++startId)
                    delivered = true
                }
            }
        } while (delivered || !looper.isIdle)
    }
}
