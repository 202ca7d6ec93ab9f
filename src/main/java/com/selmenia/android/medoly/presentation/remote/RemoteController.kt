/*
 * Fans each lifecycle and update call out to three controllers built here from the same use case:
 * the media session, the notification and the app widget, visited in that list order. start and
 * stop hold this object's lock, while the two suspend updates run unlocked and await each
 * controller in turn.
 */
package com.selmenia.android.medoly.presentation.remote

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.player.MediaPlayerService

/**
 * Remote controller. Dispatches to the media session, notification and widget controllers.
 */
class RemoteController(
    service: MediaPlayerService,
    private val useCase: PlayerUseCase,
    mediaSession: MediaSessionCompat
) : RemoteInterface {
    /** Context */
    private val context: Context = service.applicationContext
    /** Media Session Controller */
    private val session = MediaSessionController(useCase, mediaSession)
    /** Notification Controller */
    private val notification = NotificationController(context, useCase, service, mediaSession)
    /** Widget Controller */
    private val widget = WidgetController(context, useCase)
    /** List of controller */
    private val controllers: List<RemoteInterface> = listOf(session, notification, widget)

    /**
     * The lock keeps a start and a stop issued from different threads from interleaving across the
     * three controllers.
     */
    @Synchronized
    override fun start() {
        logD("start")
        controllers.forEach {
            it.start()
        }
    }

    @Synchronized
    override fun stop() {
        logD("stop")
        controllers.forEach {
            it.stop()
        }
    }

    override suspend fun updateMedia() {
        logD("updateMedia isPlaying=${useCase.isPlaying}")
        // Calls run one after another, so if one controller throws, the later ones are not updated
        // for this call.
        controllers.forEach {
            it.updateMedia()
        }
    }

    override suspend fun updateState() {
        logD("updateState isPlaying=${useCase.isPlaying}")
        controllers.forEach {
            it.updateState()
        }
    }

}
