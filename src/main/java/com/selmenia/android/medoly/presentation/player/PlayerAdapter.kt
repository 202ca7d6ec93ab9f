package com.selmenia.android.medoly.presentation.player

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.StateData
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.PropertyData

/**
 * Adapter for connecting to player.
 */
@Suppress("unused")
abstract class PlayerAdapter(
    protected open val context: Context,
    protected open val stateData: StateData
) {

    /** Current playback state */
    var currentState = PlaybackStateCompat.STATE_NONE
        /**
         * Changed only through updatePlaybackState.
         */
        private set

    /** Current play queue ID */
    val queueId: Long
        get() = stateData.currentQueueId

    /** Current play queue number */
    val queueNo: Int
        get() = stateData.currentQueueNo

    /** Current queue item */
    protected open var currentQueueItem: QueueItem?
        set(v) { stateData.currentQueueItem = v }
        get() = stateData.currentQueueItem

    /** Prepared play queue ID */
    val preparedQueueId: Long
        get() = stateData.preparedQueueId

    /** Prepared queue item */
    protected open var preparedQueueItem: QueueItem?
        set(v) { stateData.preparedQueueItem = v }
        get() = stateData.preparedQueueItem

    /** Volume (0.0-1.0) */
    val volume: Float
        get() {
            // Clamped to 0-1, then cut to 20% while volume-down is on, e.g. 0.8 becomes 0.16;
            // volumeRate is not applied here.
            var v = stateData.param.mediaVolume
            if (v < 0f) {
                v = 0f
            } else if (v > 1f) {
                v = 1f
            }
            if (isVolumeDown) {
                v *= DOWN_VOLUME_RATE
            }
            return v
        }

    /** Volume rate */
    var volumeRate = 1f

    /** Current playback position */
    abstract val currentMediaPosition: Long

    /** Current playback duration */
    abstract val duration: Long

    /** Is playing */
    abstract val isPlaying: Boolean

    /** Playback listener */
    var playbackStateListener: ((Int, String?) -> Unit)? = null

    /** Is volume down-ed */
    private var isVolumeDown = false

    /** Pause playback and save media status. */
    fun close() {
        // Pauses first so the saved status matches a stopped player.
        pausePlayer()
        stateData.saveMediaStatus()
    }

    /**
     * Set current playback queue.
     * @param initialize Clear current queue
     * @return Set result
     */
    abstract fun setCurrentMedia(entity: QueueEntity, initialize: Boolean = true): Boolean

    /** Set prepared queue. */
    abstract fun setPreparedMedia(entity: QueueEntity): Boolean

    /** Set loop queue. */
    abstract fun setLoopMedia(): Boolean

    /** Switch prepared media */
    abstract fun switchPreparedMedia()

    /** Switch loop media */
    abstract fun switchLoopMedia()

    /** Update next play media. */
    @Synchronized
    fun reserveNextMedia(queue: QueueEntity?): Boolean {
        // With no usable current media nothing is changed and false is returned.
        if (!stateData.availableCurrent) return false
        // A null queue means nothing plays next: the prepared media is cleared and this counts as
        // success.
        return if (queue == null) {
            clearPreparedMedia()
            true
        } else {
            setPreparedMedia(queue)
        }
    }

    /** Update media to play next
     * @param forceNext Update as next play mode
     */
    abstract fun updateNextMedia(forceNext: Boolean = false)

    /** Clear current media. */
    open fun clearCurrentMedia() {
        stateData.clearCurrentMedia()
        // The loop player mirrors the current item, so clearing current clears it too.
        clearLoopMedia()
    }

    /** Clear prepared media. */
    open fun clearPreparedMedia() {
        preparedQueueItem?.close()
        preparedQueueItem = null
        stateData.reservedQueueId = -1
    }

    /** Clear loop media. */
    abstract fun clearLoopMedia()

    /** Set player volume. (0.0-1.0) */
    open fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // A negative input reuses the stored volume; setVolumeDown relies on this by passing -1.
        var v = inputVolume
        if (v < 0f) {
            v = stateData.param.mediaVolume
        } else if (v > 1f) {
            v = 1f
        }

        // Temporary changes are applied but not stored.
        if (!isTemporary) {
            stateData.param.mediaVolume = v
        }

        if (isVolumeDown) {
            v *= DOWN_VOLUME_RATE
        }
        // E.g. stored 0.5 with volume-down on and volumeRate 1 returns 0.1.
        return v * volumeRate
    }

    /**
     * Down volume
     * @param isVolumeDown Is down
     * @return Volume
     */
    fun setVolumeDown(isVolumeDown: Boolean): Float {
        this.isVolumeDown = isVolumeDown
        return setVolume(-1f, true)
    }

    /**
     * Set media speed.
     * @param inputSpeed Playback speed (0.1-4)
     */
    fun setMediaSpeed(inputSpeed: Float?): Float {
        // The input, or the stored speed when null, is clamped to 0.1-4, e.g. 5 becomes 4, and
        // stored.
        val speed = (inputSpeed ?: stateData.mediaSpeed).let {
            when {
                it < 0.1f -> 0.1f
                4f < it -> 4f
                else -> it
            }
        }
        stateData.mediaSpeed = speed
        updateMediaSpeed()
        return speed
    }

    /** Update media speed. */
    protected abstract fun updateMediaSpeed()


    /** Start playback. (wait prepared) */
    abstract fun playPlayer(): Boolean

    /** Pause playback. */
    abstract fun pausePlayer(): Boolean

    /** Seek to new position */
    abstract fun seekPlayer(milliseconds: Long)

    /** Update playback status. */
    protected fun updatePlaybackState(@PlaybackStateCompat.State state: Int, message: String? = null) {
        // Sync notifications reach the listener but never overwrite currentState.
        if (state != Const.STATE_SYNC) {
            currentState = state
        }
        playbackStateListener?.invoke(state, message)
    }

    companion object {
        /** Volume down rate. */
        private const val DOWN_VOLUME_RATE = 0.2f

        private val emptyPropertyData = PropertyData()
    }
}
