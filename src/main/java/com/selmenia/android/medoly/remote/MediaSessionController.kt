/*
 * Publishes playback state and current-track metadata to a caller-supplied MediaSessionCompat,
 * using values read from the shared StateData. register and unregister toggle the session's active
 * flag, and updateState and updateMedia consult that flag: an inactive session gets STATE_NONE and
 * has its metadata cleared. Before API 21 no state builder exists, so updateState does nothing and
 * updateMedia returns early. register, unregister, start and stop still act on the session on
 * every release.
 */
package com.selmenia.android.medoly.remote

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.player.StateData
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toMediaMetadata
import com.selmenia.android.prefs.Prefs

/**
 * Media session controller
 */
class MediaSessionController internal constructor(context: Context, private val stateData: StateData, private val mediaSession: MediaSessionCompat) :
    RemoteInterface {

    /** Playback state builder  */
    private var playbackStateBuilder: PlaybackStateCompat.Builder?

    /** Preferences  */
    val prefs: Prefs = stateData.prefs

    /**
     * Constructor
     */
    init {
        if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            playbackStateBuilder = PlaybackStateCompat.Builder().apply {
                // -1 marks no queue item as active.
                setActiveQueueItemId(-1)
                setActions(
                        PlaybackStateCompat.ACTION_PLAY or
                                PlaybackStateCompat.ACTION_PAUSE or
                                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                                PlaybackStateCompat.ACTION_STOP or
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                                PlaybackStateCompat.ACTION_FAST_FORWARD or
                                PlaybackStateCompat.ACTION_REWIND or
                                PlaybackStateCompat.ACTION_SEEK_TO or
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                                PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM or
                                PlaybackStateCompat.ACTION_PLAY_FROM_URI)
                // The initial state is paused at position 0 with normal speed until updateState
                // overwrites it.
                setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f)
            }
        } else {
            playbackStateBuilder = null
        }
    }

    override fun start(intent: Intent) {
        // MediaButtonReceiver turns a media button intent into a call on the session's transport
        // controls.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
    }

    override fun stop() {
        // A released session cannot be used again, so no other method should be called after stop.
        mediaSession.release()
    }

    /**
     * Start controller
     */
    override fun register() {
        mediaSession.isActive = true
    }

    /**
     * Stop controller
     */
    override fun unregister() {
        mediaSession.isActive = false
        // Removing the callback keeps transport commands from reaching the player once the session
        // is inactive.
        mediaSession.setCallback(null)
    }

    /**
     * Update current media item
     */
    override fun updateMedia() {
        if (Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) return
        val playbackItem = stateData.currentQueueItem
        if (mediaSession.isActive && playbackItem != null) {
            // Create album art
            val isDisableAlbumArt = prefs.getBoolean(R.string.prefkey_remote_control_image_disable, false)

            // Set data
            mediaSession.setMetadata(playbackItem.toMediaMetadata(isDisableAlbumArt))
            // Republishes the state so that it follows the new metadata.
            updateState()

        } else {
            // Clear MediaMetadata
            mediaSession.setMetadata(null)
        }
    }


    /**
     * Update playback state
     */
    override fun updateState() {
        try {
            // The builder is reused across calls, so the actions and queue item id set in the
            // constructor carry over and only state, position and speed change. For example, an
            // active session that is not playing gives STATE_PAUSED, and an inactive one gives
            // STATE_NONE whatever isPlaying says.
            playbackStateBuilder?.let { builder ->
                val state = if (mediaSession.isActive) {
                    if (stateData.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                } else {
                    PlaybackStateCompat.STATE_NONE
                }
                // Save state
                builder.setState(state, stateData.position, stateData.mediaSpeed)
                val data = builder.build()
                mediaSession.setPlaybackState(data)
            }
        } catch (e: Exception) {
            // Failures while building or publishing the state are logged and otherwise ignored.
            e.logE()
        }
    }
}
