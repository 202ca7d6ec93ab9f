package com.selmenia.android.medoly.remote

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import com.selmenia.android.medoly.player.MediaPlayerService
import com.selmenia.android.medoly.player.StateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * Remote controller.
 */
class RemoteController(service: MediaPlayerService, stateData: StateData, mediaSession: MediaSessionCompat?) : RemoteInterface {

    /** Background coroutine scope, on one thread so that updates run in the order of the calls */
    private val coroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + Job())

    /** Application context */
    private val context: Context = service.applicationContext

    /** MediaSession */
    private var session: MediaSessionController? = null
    /** LockScreen */
    private var lock: LegacyLockController? = null
    /** Notification */
    private val notification: NotificationController
    /** Widget */
    private val widget: WidgetController

    private val controllers: List<RemoteInterface?>

    init {
        // Exactly one of session and lock is created, so the other stays null. That is why the
        // list holds nullable entries and every call uses ?.
        if (mediaSession != null) {
            session = MediaSessionController(context, stateData, mediaSession)
        } else {
            lock = LegacyLockController(context, stateData)
        }
        notification = NotificationController(context, stateData, service, mediaSession)
        widget = WidgetController(context, stateData)

        // Every event reaches the controllers in this list order.
        controllers = listOf(session, lock, notification, widget)
    }

    override fun start(intent: Intent?) {
        controllers.forEach { it?.start(intent) }
    }

    override fun stop() {
        controllers.forEach { it?.stop() }
    }

    override fun register() {
        controllers.forEach { it?.register() }
    }

    override fun unregister() {
        controllers.forEach { it?.unregister() }
    }

    override fun updateMedia() {
        // Returns at once; controllers update on the scope's one thread, so two quick calls
        // run one after the other.
        coroutineScope.launch {
            controllers.forEach { it?.updateMedia() }
        }
    }

    override fun updateState() {
        // Same background dispatch as updateMedia; a state update waits for a running media
        // update.
        coroutineScope.launch {
            controllers.forEach { it?.updateState() }
        }
    }

}
