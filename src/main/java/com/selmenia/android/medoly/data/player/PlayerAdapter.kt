package com.selmenia.android.medoly.data.player

import android.content.Context

import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.library.PropertyData

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

import kotlinx.coroutines.runBlocking

/**
 * Player adapter.
 */
abstract class PlayerAdapter (
    protected open val context: Context,
    protected open val paramRepository: PlaybackParamRepository
) {

    companion object {
        /**
         * Fraction of the volume kept while the volume is turned down.
         */
        private const val DOWN_VOLUME_RATE = 0.2f
    }
    /** Playback state listener */
    var playbackStateListener: (suspend (playbackState: Int, updateTag: String?) -> Unit)? = null
    /** Reset prepared media listener */
    var resetPreparedListener: ((ignoreLoop: Boolean) -> Unit)? = null

    /** Media time lock */
    protected var timeLock = ReentrantReadWriteLock()

    /** Queue lock */
    private val queueItemLock = ReentrantReadWriteLock()
    /** Current queue item */
    open var currentQueueItem: QueueItem? = null
        get() {
            // read is inline, so this return still releases the lock.
            queueItemLock.read {
                return field
            }
        }
        set(v) {
            queueItemLock.write {
                field = v
                // The persisted queue ID changes under the same write lock as the field, so
                // readers never see them disagree; it is -1 when cleared.
                paramRepository.queueId = v?.id ?: -1
            }
        }
    /** Prepared queue item */
    open var preparedQueueItem: QueueItem? = null
        get() {
            queueItemLock.read {
                return field
            }
        }
        set(v) {
            queueItemLock.write {
                field = v
            }
        }

    /** Current player state */
    var currentState: Int = 0
        private set

    /** true if current media is available  */
    val availableCurrent : Boolean
        get() = currentQueueItem?.isEnabled ?: false

    /** true if next media is available  */
    val availablePrepared: Boolean
        get() = preparedQueueItem?.isEnabled ?: false

    /** Current queue item ID  */
    val currentQueueId: Long
        get() = currentQueueItem?.id ?: Const.INVALID_QUEUE_ID

    /** Current queue item No  */
    val currentQueueNo: Int
        get() = currentQueueItem?.queueNo ?: Const.INVALID_QUEUE_NO

    /** Next queue item ID  */
    val preparedQueueId: Long
        get() = preparedQueueItem?.id ?: Const.INVALID_QUEUE_ID

    /** Volume magnification */
    var volumeRate = 1.0f

    /** Real volume  */
    protected var realVolume = 1.0f

    /** Volume down  */
    private var isVolumeDown: Boolean = false

    protected fun updatePlaybackState(state: Int, message: String? = null) {
        // The sync state is notified but not kept as the current state
        if (state != Const.STATE_SYNC) {
            currentState = state
        }
        // Blocks the calling thread until the suspending listener returns, so the listener must
        // not wait on this thread.
        runBlocking {
            playbackStateListener?.invoke(state, message)
        }
    }

    /**
     * Set the next media file.
     * @param entity Queue entity to add
     */
    abstract fun setPreparedMedia(entity: QueueEntity?): Boolean

    /**
     * Switch the next media file.
     */
    abstract fun switchPreparedMedia()

    /**
     * Clear the next media file.
     */
    open fun clearPreparedMedia() {
        // The old item is closed before its reference is dropped, so it cannot be closed later
        // through this field.
        preparedQueueItem?.close()
        preparedQueueItem = null
        resetPreparedListener?.invoke(false)
    }

    /**
     * Update next playback.
     * @param forceNext Force update if true
     */
    abstract fun updateNextMedia(forceNext: Boolean = false)

    /**
     * Set the loop media file.
     */
    abstract fun setLoopMedia() : Boolean

    /**
     * Switch the loop media file.
     */
    abstract fun switchLoopMedia()

    /**
     * Clear the loop media file.
     */
    abstract fun clearLoopMedia()

    /**
     * Set the current media file.
     * @param entity Queue entity to add
     * @param initialize true to initialize
     */
    abstract fun setCurrentMedia(entity: QueueEntity?, initialize: Boolean = true): Boolean

    /**
     * Play the player.
     */
    abstract fun playPlayer(): Boolean

    /**
     * Pause the player.
     */
    abstract fun pausePlayer(): Boolean

    /**
     * Seek the player.
     * @param milliseconds Seek position in milliseconds
     */
    abstract fun seekPlayer(milliseconds: Long)

    /**
     * The audio session ID.
     */
    abstract val audioSessionId: Int

    /**
     * Current playback position in milliseconds.
     */
    abstract val currentMediaPosition: Long

    /**
     * Duration of media file in milliseconds.
     */
    abstract val duration: Long

    /**
     * true if playing.
     */
    abstract val isPlaying: Boolean

    /**
     * Update the speed of playback.
     */
    protected abstract fun updateMediaSpeed()

    /**
     * Close adapter.
     */
    fun close() {
        pausePlayer()
    }

    /**
     * Set next track.
     * @param queue Next queue entity
     * @return true if next track was updated
     */
    @Synchronized
    fun reserveNextMedia(queue: QueueEntity?): Boolean {
        // Without an available current item the prepared item is left untouched and false is
        // returned.
        if (!availableCurrent) return false
        // A null queue clears the prepared media and still counts as an update.
        return if (queue == null) {
            clearPreparedMedia()
            true
        } else {
            setPreparedMedia(queue)
        }
    }

    /**
     * Reset the parameter.
     */
    fun resetParameter() {
        paramRepository.resetMedia()
        // The queue ID is set again after resetMedia so the parameters stay tied to the current
        // item.
        paramRepository.queueId = currentQueueId
        paramRepository.resetLoop(currentQueueItem?.media?.sampleRate, currentQueueItem?.media?.loopStartSample, currentQueueItem?.media?.loopLengthSample)
        paramRepository.updateAppliedParamSet(currentPropertyData)
    }

    /**
     * Clear the current media file.
     */
    open fun clearCurrentMedia() {
        // Closing and clearing the item also persists -1 as the queue ID before the media
        // parameters and loop are reset.
        currentQueueItem?.close()
        currentQueueItem = null
        paramRepository.resetMedia()
        clearLoopMedia()
    }

    /**
     * The parameters from current media; null if no media is available.
     */
    val currentPropertyData: PropertyData? get() = currentQueueItem?.propertyData

    /**
     * Select the album art.
     * @param index Index of art
     */
    fun selectAlbumArt(index: Int) {
        currentQueueItem?.albumArtIndex = index
    }

    /**
     * Select the lyrics.
     * @param index Index of lyrics
     */
    fun selectLyrics(index: Int) {
        currentQueueItem?.lyricsIndex = index
    }

    /**
     * Reset media information.
     * @return true if reset was successful.
     */
    fun resetMediaProperty(): Boolean = currentQueueItem?.let {
        it.media.resetInitialized()
        it.resetComplete()
        true
    } ?: false

    /**
     * Reset lyrics information.
     * @return true if reset was successful.
     */
    fun resetLyricsProperty(): Boolean = currentQueueItem?.let { item ->
        item.lyricsList.forEach { it.resetInitialized() }
        item.resetComplete()
        true
    } ?: false

    /**
     * Set play state.
     * @param isCurrent true if current track.
     * @param isPlayed true to set the played flag.
     * @param isError true to set the error flag.
     */
    fun setPlayState(isCurrent: Boolean, isPlayed: Boolean?, isError: Boolean?) {
        // A missing current or prepared item is ignored.
        val item = if (isCurrent) currentQueueItem else preparedQueueItem
        item?.setPlayState(isPlayed, isError)
    }


    /**
     * Set volume.
     * @param inputVolume Volume
     * @param isTemporary true if set temporarily
     * @return Real volume
     */
    open fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // Negative input reuses the stored media volume and values above 1 are clamped to 1; 0 is
        // kept. The stored or clamped value is the one persisted, before volumeRate or the
        // volume-down factor is applied.
        var realVolume =
            when {
                inputVolume < 0 -> paramRepository.mediaVolume
                inputVolume > 1 -> 1f
                else -> inputVolume
        }
        if (!isTemporary) {
            paramRepository.mediaVolume = realVolume
        }
        // Example: input 0.5 with volumeRate 0.8 gives 0.4, or 0.08 while the volume is turned
        // down.
        if (isVolumeDown) {
            realVolume = realVolume * volumeRate * DOWN_VOLUME_RATE
        } else {
            realVolume *= volumeRate
        }
        this.realVolume = realVolume
        return realVolume
    }

    /**
     * Turn the volume down.
     * @param isVolumeDown true if down.
     * @return Real volume
     */
    fun setVolumeDown(isVolumeDown: Boolean): Float {
        this.isVolumeDown = isVolumeDown
        // -1 takes the stored volume and is temporary, so only the multipliers change and nothing
        // new is persisted.
        return setVolume(-1f, true)
    }

    /**
     * Set media speed.
     * @param inputSpeed speed
     * @return Speed
     */
    fun setMediaSpeed(inputSpeed: Float): Float {
        val speed = when {
            // The speed is clamped to the range 0.1 to 4.0; for example, 5.0 becomes 4.0.
            inputSpeed < Const.MEDIA_SPEED_MIN -> Const.MEDIA_SPEED_MIN
            inputSpeed > Const.MEDIA_SPEED_MAX -> Const.MEDIA_SPEED_MAX
            else -> inputSpeed
        }
        // The speed is stored before updateMediaSpeed is called, so the subclass can read the new
        // value from the repository.
        paramRepository.mediaSpeed = speed
        updateMediaSpeed()
        return speed
    }
}
