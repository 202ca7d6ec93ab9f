/*
 * Mirrors the player's current queue item and playback status into a MediaSessionCompat, so that
 * system and external media controllers can show and drive playback. The companion create() builds
 * the session: it handles queue commands, plays locally on the music stream, and routes media
 * buttons to a service pending intent. The controller reuses one PlaybackStateCompat.Builder
 * across calls, so the action set and the last written values carry over between updates.
 * updateMedia pushes metadata and then calls updateState, which reads the item id, playing flag,
 * position and speed from PlayerUseCase on every call.
 */
package com.selmenia.android.medoly.presentation.remote

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.selmenia.android.medoly.common.util.INTENT_REQUEST_CODE_SERVICE
import com.selmenia.android.medoly.common.util.getServicePendingIntent
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toMediaMetadata
import com.selmenia.android.medoly.domain.PlayerUseCase

/**
 * MediaSession controller
 */
class MediaSessionController(
    private val useCase: PlayerUseCase,
    private val mediaSession: MediaSessionCompat
) : RemoteInterface {

    companion object {

        /**
         * Starts the session with repeat and shuffle off and an empty, untitled queue. Later
         * updates only write metadata and playback state, never the queue.
         */
        fun create(context: Context) : MediaSessionCompat {
            return MediaSessionCompat(context, "MEDOLY_MEDIA_SESSION").apply {
                setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
                setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)
                setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)
                setPlaybackToLocal(AudioManager.STREAM_MUSIC)
                // Media button events from the session go to the service through this pending
                // intent, which uses the shared service request code.
                setMediaButtonReceiver(context.getServicePendingIntent(INTENT_REQUEST_CODE_SERVICE))
                setQueue(emptyList())
                setQueueTitle("")
            }
        }

    }

    /** [PlaybackStateCompat.Builder]  */
    private val playbackStateBuilder = PlaybackStateCompat.Builder().apply {
        // Starts with no active queue item. updateState overwrites this on every call, falling
        // back to the same UNKNOWN_ID when there is no current item.
        setActiveQueueItemId(MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong())
        setActions(
            PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM or
                    PlaybackStateCompat.ACTION_SET_REPEAT_MODE or
                    PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        )
        // Until the first updateState, controllers see a paused state at position 0 and normal
        // speed 1.0.
        setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f)
    }

    override suspend fun updateMedia() {
        val currentQueueItem = useCase.currentQueueItem
        // Metadata is published only when the session is active and an item exists. Otherwise
        // metadata is cleared, and the playback state is left as it was.
        if (mediaSession.isActive && currentQueueItem != null) {
            mediaSession.setMetadata(currentQueueItem.toMediaMetadata(useCase.isHideRemoteImage))
            updateState()
        } else {
            mediaSession.setMetadata(null)
        }
    }

    override suspend fun updateState() {
        try {
            // Example: with no current item, the active id becomes UNKNOWN_ID, so controllers
            // highlight no queue entry.
            val activeQueueItemId = useCase.currentQueueItem?.id ?: MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong()
            playbackStateBuilder.setActiveQueueItemId(activeQueueItemId)
            // The state check goes in order. An inactive session reports STATE_NONE even while
            // useCase.isPlaying is true; an active one reports PLAYING or PAUSED.
            playbackStateBuilder.setState(
                when {
                    !mediaSession.isActive -> PlaybackStateCompat.STATE_NONE
                    useCase.isPlaying -> PlaybackStateCompat.STATE_PLAYING
                    else -> PlaybackStateCompat.STATE_PAUSED
                },
                useCase.mediaPosition,
                useCase.mediaSpeed
            )
            mediaSession.setPlaybackState(playbackStateBuilder.build())
        } catch (e: Exception) {
            logE(e)
        }
    }

}
