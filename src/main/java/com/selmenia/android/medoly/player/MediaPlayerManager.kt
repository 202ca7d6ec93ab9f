package com.selmenia.android.medoly.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.db.AppDatabase
import com.selmenia.android.medoly.db.PlaybackParamDao
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.queue.AlbumArt
import com.selmenia.android.medoly.queue.Lyrics
import com.selmenia.android.medoly.queue.Media
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.util.Logger
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import com.selmenia.android.prefs.Prefs

/**
 * Media player manager.
 */
class MediaPlayerManager(private val context: Context) {

    /** DB */
    private val appDb: AppDatabase = AppDatabase.buildDb(context)
    /** Param dao */
    private val playbackParamDao: PlaybackParamDao = appDb.playbackParamDao()
    /** Preferences */
    private val prefs: Prefs = Prefs(context)

    /** Playback param controller */
    val paramController = PlaybackParamController(context, playbackParamDao)

    /** Current MediaPlayer */
    private var mediaPlayer: MediaPlayer? = null
    /** Queue item */
    var queueItem: QueueItem? = null
        private set
    /** Next MediaPlayer */
    private var preparedMediaPlayer: MediaPlayer? = null
    /** Next queue item */
    var preparedQueueItem: QueueItem? = null
        private set
    /** Trash MediaPlayer */
    private var trashMediaPlayer: MediaPlayer? = null
    /** Trash queue item */
    private var trashQueueItem: QueueItem? = null
    /** Loop MediaPlayer */
    private var loopMediaPlayer: MediaPlayer? = null

    /** onPrepared listener */
    var preparedListener: MediaPlayer.OnPreparedListener? = null
    /** onInfo listener */
    var infoListener: MediaPlayer.OnInfoListener? = null
    /** onSeekComplete listener */
    var seekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null
    /** onCompletion listener */
    var completionListener: MediaPlayer.OnCompletionListener? = null
    /** onError listener */
    var errorListener: MediaPlayer.OnErrorListener? = null

    /** Audio attributes */
    private val audioAttributes: AudioAttributes? = if (Build.VERSION.SDK_INT >= 21) AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build() else null

    /** True if the volume is down */
    private var isVolumeDown = false
    /** Common volume rate */
    var volumeRate = 1.0f

    /**
     * Queue ID (-1 if there is no media)
     */
    val queueId: Long
        get() = queueItem?.id ?: -1

    /**
     * Queue number (-1 if there is no media)
     */
    val queueNo: Int
        get() = queueItem?.queueNo ?: -1

    /**
     * Next queue ID (-1 if there is no media)
     */
    val preparedQueueId: Long
        get() = preparedQueueItem?.id ?: -1

    /**
     * Next queue number (-1 if there is no media)
     */
    val preparedQueueNo: Int
        get() = preparedQueueItem?.queueNo ?: -1


    /**
     * Property data (if there is no media, empty data)
     */
    val propertyData: PropertyData
        get() = queueItem?.propertyData ?: emptyPropertyData

    /**
     * Media data (NULL if there is no media)
     */
    val media: Media?
        get() = queueItem?.media

    /**
     * AlbumArt data (NULL if there is no album art)
     */
    val albumArt: AlbumArt?
        get() = queueItem?.albumArt

    /**
     * Lyrics data (NULL if there is no lyrics)
     */
    val lyrics: Lyrics?
        get() = queueItem?.lyrics

    /**
     * Current media position in milliseconds.
     */
    val currentMediaPosition: Long
        get() {
            return try {
                // The position is clamped into 0..duration. Any player exception yields 0.
                val position = mediaPlayer?.currentPosition?.toLong() ?: 0
                val duration = duration
                if (position < 0) 0 else if (position > duration) duration else position
            } catch (e: Exception) {
                0
            }
        }

    /**
     * Total media duration in milliseconds.
     */
    val duration: Long
        get() {
            return try {
                // A negative (unknown) duration yields 0.
                Math.max(0, mediaPlayer?.duration ?: 0).toLong()
            } catch (e: Exception) {
                0
            }
        }

    /**
     * Whether the media is playing or not.
     */
    val isPlaying: Boolean
        get() {
            return mediaPlayer?.isPlaying ?: false
        }

    /**
     * Is looping or not.
     */
    fun isLooping(): Boolean {
        return if (paramController.loopType == SequenceLoop.NONE) {
            false
        } else {
            val loopLimit = paramController.loopLimit
            // A limit of 0 means unlimited. With a limit of 3, counts 0 to 2 keep looping and 3
            // stops.
            loopLimit == 0 ||  paramController.loopCount < loopLimit
        }
    }

    /**
     * Loop count.
     */
    var loopCount: Int
        get() = paramController.loopCount
        set(count) { paramController.loopCount = count }

    /**
     * Is the next media reserved or not.
     */
    fun isReservedNextMedia(): Boolean {
        // -1 means no reservation.
        return paramController.reservedQueueId >= 0
    }

    /**
     * True if the playback is the pause reserved.
     */
    fun isReservedPause() = paramController.reservedPause
    /**
     * True if the playback is the pause reserved.
     */
    fun setReservedPause(isReserved: Boolean) {
        // A pause can only be reserved while playing. The chain is then updated so the current
        // player stops at its end.
        paramController.reservedPause = if (!isPlaying) false else isReserved
        updateNextMedia()
    }
    /**
     * Current media volume.
     */
    val volume: Float
        get() {
            val volume = paramController.mediaVolume.let { value ->
                when {
                    value < 0.0f -> 0.0f
                    value > 1.0f -> 1.0f
                    else -> value
                }
            }
            // For example, a stored volume of 0.8 gives 0.8 × 0.2 = 0.16 while the volume is down.
            return if (isVolumeDown) volume * DOWN_VOLUME_RATE else volume
        }

    /**
     * Current media speed.
     */
    val mediaSpeed: Float
        get() = paramController.mediaSpeed


    // ** Media management **


    /**
     * Close.
     */
    fun close() {
        // Pausing first keeps the saved position fixed.
        pausePlayer()
        saveMediaStatus()
    }

    /**
     * Save the media status.
     */
    fun saveMediaStatus() {
        val item = queueItem
        // Without a player and item, the saved media state is reset instead.
        if (mediaPlayer != null && item != null) {
            paramController.queueId = item.id
            paramController.mediaPosition = currentMediaPosition
        } else {
            paramController.resetMedia()
        }
        paramController.saveDefault()
    }

    /**
     * Load the media status.
     * @return True if the queue item is enabled.
     */
    fun loadMediaStatus(queue: QueueEntity?): Boolean {
        // Parameters are reloaded before the player is created, so the updateNextMedia call inside
        // setCurrentMedia chains players using the restored loop and sequence settings. The seek
        // happens after the player exists because seekPlayer does nothing without one.
        paramController.paramInitialized = false
        paramController.reloadParamSet()
        // clearCurrent is false, so any existing current player is replaced without being released
        // here.
        setCurrentMedia(queue, clearCurrent = false)
        seekPlayer(paramController.mediaPosition)
        return queueItem?.isEnabled ?: false
    }

    /**
     * Is the current media available?
     * @return true if the current media is enabled, otherwise false.
     */
    fun availableCurrent(): Boolean {
        return mediaPlayer != null && queueItem?.isEnabled ?: false
    }

    /**
     * Is the prepared media available?
     * @return true if the prepared media is enabled, otherwise false.
     */
    fun availablePrepared(): Boolean {
        return preparedMediaPlayer != null && preparedQueueItem?.isEnabled ?: false
    }

    /**
     * Is the loop media available?
     * @return true if the current media is enabled, otherwise false.
     */
    fun availableLoop(): Boolean {
        return loopMediaPlayer != null && mediaPlayer != null && queueItem?.isEnabled ?: false
    }

    /**
     * Put the property data.
     * @param property the property
     * @param value the value
     */
    fun putPropertyData(property: IProperty?, value: Any) {
        queueItem?.putPropertyValue(property, value)
    }

    /**
     * Select the album art.
     * @param index the album art index
     */
    fun selectAlbumArt(index: Int) {
        queueItem?.apply { albumArtIndex = index }
    }

    /**
     * Select the lyrics.
     * @param index the lyrics index
     */
    fun selectLyrics(index: Int) {
        queueItem?.apply { lyricsIndex = index }
    }

    /**
     * Create a player with the media data.
     * @param uri the media URI
     * @return a new player
     */
    private fun createMediaPlayer(uri: Uri?): MediaPlayer? {
        return if (uri == null) {
            null
        } else {
            MediaPlayer().apply {
                try {
                    // Set data source
                    setDataSource(context, uri)
                    // A partial wake lock keeps the CPU running during playback with the screen
                    // off.
                    setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)

                    // Set volume
                    if (Build.VERSION.SDK_INT >= 21) {
                        setAudioAttributes(audioAttributes)
                    } else {
                        setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    (volume * volumeRate).apply {
                        setVolume(this, this)
                    }

                    // Set speed
                    if (Build.VERSION.SDK_INT >= 23) {
                        paramController.mediaSpeed.let {
                            // A speed of exactly 1.0 is replaced by a slightly higher value
                            playbackParams = PlaybackParams().setSpeed(if (it == 1.0f) 1.0001f else it)
                        }
                    }

                    // Prepare
                    prepare()
                    // A freshly prepared player is made idle at position 0, so it starts from the
                    // beginning when it is started or chained.
                    if (isPlaying) {
                        pause()
                        seekTo(0)
                    }
                    // Set listener
                    setOnPreparedListener(preparedListener)
                    setOnSeekCompleteListener(seekCompleteListener)
                    setOnCompletionListener(completionListener)
                    setOnInfoListener(infoListener)
                    setOnErrorListener(errorListener)
                } catch (e: Exception) {
                    // Any setup failure releases the partly built player and reports null, which
                    // callers treat as unplayable media.
                    Logger.e(e)
                    release()
                    return null
                }
            }
        }
    }

    /**
     * Set current media.
     * @param queue queue
     * @param clearCurrent Clear the current player
     * @return Return true if new media is set, otherwise false.
     */
    @JvmOverloads
    fun setCurrentMedia(queue: QueueEntity?, clearCurrent: Boolean = true): Boolean {
        // The old player is cleared only after the new one has prepared successfully. On failure,
        // both current and prepared media are dropped.
        var result = true
        try {
            val item = QueueItem.createQueueItem(context, queue)
            val player = createMediaPlayer(item?.media?.dataUri)
            if (player != null) {
                if (clearCurrent) {
                    clearCurrentMedia()
                }
                mediaPlayer = player
                queueItem = item
                // The queue ID is recorded after clearCurrentMedia, because that call resets the
                // media parameters.
                paramController.apply { queueId = queueItem?.id ?: -1 }
            } else {
                result = false
                clearCurrentMedia()
                clearPreparedMedia()
            }
        } catch (e: Throwable) {
            clearCurrentMedia()
            clearPreparedMedia()
            throw (e)
        } finally {
            // Runs on success, failure and exception, so the next-player chain always matches the
            // new state.
            updateNextMedia()
        }
        return result
    }

    /**
     * Set prepared media.
     * @param queue queue
     * @return true if new media is set, otherwise false.
     */
    fun setPreparedMedia(queue: QueueEntity?): Boolean {
        var result = true
        try {
            val item = QueueItem.createQueueItem(context, queue)
            val player = createMediaPlayer(item?.media?.dataUri)
            if (player != null) {
                clearPreparedMedia()
                preparedMediaPlayer = player
                preparedQueueItem = item
            } else {
                result = false
                clearPreparedMedia()
            }
        } catch (e: Throwable) {
            clearPreparedMedia()
            throw (e)
        } finally {
            updateNextMedia()
        }
        return result
    }

    /**
     * Set loop media.
     * @return true if new media is set, otherwise false.
     */
    fun setLoopMedia(): Boolean {
        var result = true
        try {
            val player = createMediaPlayer(queueItem?.media?.dataUri)
            if (player != null) {
                loopMediaPlayer = player
            } else {
                result = false
                clearLoopMedia()
            }
        } catch (e: Throwable) {
            clearLoopMedia()
            throw (e)
        } finally {
            updateNextMedia()
        }
        return result
    }

    /**
     * Switch to prepared media.
     * @return Return true if the prepared media is switched successfully, otherwise false.
     */
    fun switchPreparedMedia(): Boolean {
        var result = true
        try {
            if (preparedQueueItem == null || mediaPlayer == null) {
                result = false
                return false
            }
            // The outgoing player and item are not released here. They stay in the trash until
            // emptyTrash releases them.
            trashMediaPlayer = mediaPlayer
            trashQueueItem = queueItem

            mediaPlayer = preparedMediaPlayer
            queueItem = preparedQueueItem
            preparedMediaPlayer = null
            preparedQueueItem = null

            // The stored speed is applied to the newly current player, but only if it is playing
            // on API 23 or higher.
            updateMediaSpeed()
        } catch (e: Throwable) {
            clearPreparedMedia()
            throw (e)
        } finally {
            // The early return above also runs this block, so a failed switch always drops the
            // prepared media.
            if (!result) {
                clearPreparedMedia()
            }
            updateNextMedia()
        }
        return result
    }


    /**
     * Switch to loop media.
     * @return Return true if the loop media is switched successfully, otherwise false.
     */
    fun switchLoopMedia(): Boolean {
        var result = true
        try {
            if (availableLoop()) {
                val player = createMediaPlayer(queueItem?.media?.dataUri)
                if (player != null) {
                    // Switch player
                    trashMediaPlayer?.release()
                    trashMediaPlayer = mediaPlayer
                    mediaPlayer = loopMediaPlayer
                    loopMediaPlayer = player

                    updateMediaSpeed()
                } else {
                    result = false
                }
            } else {
                result = false
            }
        } catch (e: Throwable) {
            clearLoopMedia()
            throw (e)
        } finally {
            // When result is false, this return replaces the normal return. When an exception was
            // thrown, result is still true, so the exception propagates.
            if (result) {
                updateNextMedia()
            } else {
                clearLoopMedia()
                updateNextMedia()
                return false
            }
        }
        return true
    }

    /**
     * Update the next media settings.
     */
    private fun updateNextMedia() {
        // Order matters. A reserved pause wins over everything, then the non-looping case, then
        // LOOP, which chains the loop player. Any other loop type with a loop still pending ends
        // playback after the current track.
        this.mediaPlayer?.also {
            when {
                isReservedPause() -> {
                    // Stop play
                    it.setNextMediaPlayer(null)
                }
                !isLooping() -> {
                    // Change next if it is not single playback
                    if (SequenceCompleted.SINGLE == paramController.sequenceCompleted) {
                        it.setNextMediaPlayer(null)
                    } else {
                        it.setNextMediaPlayer(preparedMediaPlayer)
                    }
                }
                SequenceLoop.LOOP == paramController.loopType -> {
                    // Set the loop player if it is loop playback
                    it.setNextMediaPlayer(loopMediaPlayer)
                }
                else -> {
                    // Stop play if it is one-time playback
                    it.setNextMediaPlayer(null)
                }
            }
        }
    }

    /**
     * Reserve the next media.
     * @return Return true if the next media is reserved successfully, otherwise false.
     */
    @Synchronized
    fun reserveNextMedia(queue: QueueEntity?): Boolean {
        // Needs a playable current player. A null queue cancels the reservation and still counts
        // as success.
        if (!availableCurrent()) return false
        if (queue == null) {
            paramController.reservedQueueId = -1
            clearPreparedMedia()
            return true
        } else {
            return setPreparedMedia(queue).apply {
                if (this) {
                    // The ID is set only on success. On failure, setPreparedMedia has already
                    // cleared the reservation to -1.
                    paramController.reservedQueueId = queue.id
                }
            }
        }
    }

    /**
     * Reset playback parameters.
     * @param automatically true if the parameters are calculated automatically
     */
    fun resetParameter(automatically: Boolean = true) {
        paramController.resetMedia()
        paramController.queueId = queueId
        // After resetMedia, the A-B loop is restored from the media's own loop samples.
        media?.also { setABLoopSample(it.loopStartSample, it.loopEndSample) }
        // Manual calls always apply the parameter set. Automatic calls apply it only if the
        // preference is on, which is the default.
        if (!automatically || prefs.getBoolean(R.string.prefkey_queue_param_automatically, true)) {
            paramController.updateAppliedParamSet(propertyData)
        }
    }

    /**
     * Clear the current media manually.
     */
    fun clearCurrentMedia() {
        // Release errors are ignored, so the fields are still cleared.
        try { mediaPlayer?.release() } catch (e: RuntimeException) {}
        mediaPlayer = null

        queueItem?.close()
        queueItem = null
        // This removes every album art and lyrics file, not only those of this item.
        QueueItem.removeAllAlbumArtFiles(context)
        QueueItem.removeAllLyricsFiles(context)
        paramController.resetMedia()

        clearLoopMedia()
    }

    /**
     * Clear the next media manually.
     */
    fun clearPreparedMedia() {
        mediaPlayer?.also {
            // While looping, the next player is the loop player, so it is left linked.
            // clearLoopMedia does the opposite.
            if (!isLooping()) try { it.setNextMediaPlayer(null) } catch (e: Exception) { Logger.e(e) }
        }
        try { preparedMediaPlayer?.release() } catch (e: Exception) {  Logger.e(e) }
        preparedMediaPlayer = null

        preparedQueueItem?.close()
        preparedQueueItem = null

        paramController.reservedQueueId = -1
    }

    /**
     * Clear the loop media manually.
     */
    private fun clearLoopMedia() {
        mediaPlayer?.also {
            if (isLooping()) try { it.setNextMediaPlayer(null) } catch (e: Exception) { Logger.e(e) }
        }
        loopMediaPlayer?.release()
        loopMediaPlayer = null
    }

    /**
     * Empty the trash.
     */
    fun emptyTrash() {
        trashMediaPlayer?.release()
        trashMediaPlayer = null
        trashQueueItem?.close()
        trashQueueItem = null
    }

    /**
     * Set A-B loop.
     * @param loopStartMillis start time in milliseconds, NULL if no change
     * @param loopEndMillis end time in milliseconds, NULL if no change
     */
    @Synchronized
    fun setABLoopMilliseconds(loopStartMillis: Long?, loopEndMillis: Long?) {
        media?.apply {
            val rate = this.sampleRate
            setABLoopSample(
                    loopStartMillis?.let { Media.getSampleFromMillis(it, rate) },
                    loopEndMillis?.let { Media.getSampleFromMillis(it, rate) })
        }
    }

    /**
     * Set A-B loop.
     * @param inputLoopStart start time in 1/sampleRate, NULL if no change
     * @param inputLoopEnd end time in 1/sampleRate, NULL if no change
     */
    @Synchronized
    fun setABLoopSample(inputLoopStart: Long?, inputLoopEnd: Long?) {
        if (inputLoopStart == null && inputLoopEnd == null) return
        val sampleRate = media?.sampleRate ?: return
        // A null input keeps the stored side. The end defaults to the stored start plus length.
        var loopStart =  (inputLoopStart ?: paramController.loopStart)
        var loopEnd = (inputLoopEnd ?: (paramController.loopStart + paramController.loopLength))
        val duration = Media.getSampleFromMillis(duration, sampleRate)
        if (loopStart < 0) loopStart = 0
        if (loopEnd > duration) loopEnd = duration
        // An empty or inverted range resets the side that was not given. For example, with a
        // stored start of 5000 and a given end of 1000, the start becomes 0. If both sides were
        // given, the range becomes the whole track.
        if (loopStart >= loopEnd) {
            when {
                inputLoopStart == null -> {
                    loopStart = 0
                }
                inputLoopEnd == null -> {
                    loopEnd = duration
                }
                else -> {
                    loopStart = 0
                    loopEnd = duration
                }
            }
        }
        paramController.apply {
            loopSamplingRate = sampleRate
            this.loopStart = loopStart
            // The range is stored as a start and a length, both in samples at loopSamplingRate.
            loopLength = loopEnd - loopStart
        }
    }

    /**
     * Set the media play state.
     * @param isCurrent Current or prepare
     * @param isPlayed Is played or not
     * @param isError Is error or not
     */
    fun setPlayState(isCurrent: Boolean, isPlayed: Boolean?, isError: Boolean?) {
        val item = if (isCurrent) queueItem else preparedQueueItem
        item?.setPlayState(isPlayed, isError)
    }
    
    /**
     * Increment the loop count by one.
     */
    fun incrementCount() {
        paramController.loopCount = paramController.loopCount + 1
    }

    /**
     * Reset the loop count.
     */
    fun resetLoopCount() {
        paramController.loopCount = 0
    }


    // ** Media operation **


    /**
     * Set the volume.
     * @param inputVolume Volume (more than 0.0, less than or equal to 1.0, negative number restores saved value)
     * @param isTemporary Is temporary change
     * @return new volume
     */
    fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // A negative input restores the saved volume, and inputs above 1.0 clamp to 1.0. Only
        // permanent changes are saved.
        val volume = inputVolume.let { value ->
            when {
                value < 0.0f -> paramController.mediaVolume
                value > 1.0f -> 1.0f
                else -> value
            }
        }.also { value ->
            if (!isTemporary) {
                paramController.mediaVolume = value
                paramController.saveDefault()
            }
        }
        // The applied value includes the volume-down rate and volumeRate. For example, 0.5 with
        // volume down and a rate of 1.0 gives 0.5 × 0.2 = 0.1. The return value is this applied
        // volume, not the stored one.
        val result = volume * (if (isVolumeDown) DOWN_VOLUME_RATE else 1.0f) * this.volumeRate
        mediaPlayer?.setVolume(result, result)
        preparedMediaPlayer?.setVolume(result, result)
        loopMediaPlayer?.setVolume(result, result)
        return result
    }

    /**
     * Set to volume down.
     * @param isVolumeDown true if volume is down, false if volume is normal
     * @return new volume
     */
    fun setVolumeDown(isVolumeDown: Boolean): Float {
        this.isVolumeDown = isVolumeDown
        // -1 reapplies the saved volume with the new down state, without persisting it.
        return setVolume(-1.0f, true)
    }

    /**
     * Set the speed.
     * @param inputSpeed Speed (NULL restores saved value, limited to 0.1 to 4.0)
     * @return new speed
     */
    fun setMediaSpeed(inputSpeed: Float?): Float {
        // Only the saved fallback is clamped to 0.1–4.0. A non-null input is used unchanged.
        val speed = inputSpeed ?: paramController.mediaSpeed.let { value ->
            when {
                value < 0.1f -> 0.1f
                value > 4.0f -> 4.0f
                else -> value
            }
        }
        // The speed is stored and applied only when it differs from the stored speed.
        if (speed != mediaSpeed) {
            paramController.mediaSpeed = speed
            updateMediaSpeed()
        }
        return speed
    }

    /**
     * Update the speed.
     */
    private fun updateMediaSpeed() {
        if (Build.VERSION.SDK_INT < 23) return
        // A paused player gets the speed when playPlayer calls this after start.
        if (!isPlaying) return
        paramController.mediaSpeed.also { speed ->
            mediaPlayer?.also {
                it.playbackParams = it.playbackParams.setSpeed(speed)
            }
        }
    }

    /**
     * Play the player.
     * @return true if success, otherwise false
     */
    fun playPlayer(): Boolean {
        if (mediaPlayer == null) {
            return false
        }
        if (isPlaying) {
            return true
        }
        // At the end of the track, playback restarts from 0.
        if (currentMediaPosition == duration) {
            seekPlayer(0)
        }
        mediaPlayer?.start()
        updateMediaSpeed()
        return true
    }

    /**
     * Pause the player.
     * @return true if success, otherwise false
     */
    fun pausePlayer(): Boolean {
        // The prepared and loop players are paused even when there is no current player.
        if (preparedMediaPlayer?.isPlaying == true) preparedMediaPlayer?.pause()
        if (loopMediaPlayer?.isPlaying == true) loopMediaPlayer?.pause()
        if (mediaPlayer == null) {
            return false
        }
        if (!isPlaying) {
            return true
        }
        mediaPlayer?.pause()
        // Pausing also ends volume down and cancels a reserved pause.
        setVolumeDown(false)
        paramController.reservedPause = false
        return true
    }

    /**
     * Seek the player.
     * @param milliseconds seek time (0 to duration)
     */
    fun seekPlayer(milliseconds: Long) {
        try {
            mediaPlayer?.also {
                val duration = duration
                // A seek to the current position is skipped. Out-of-range values clamp to
                // 0..duration.
                if (milliseconds == currentMediaPosition) {
                    // If the seek position is the same, do nothing.
                } else if (milliseconds > duration) {
                    it.seekTo(duration.toInt())
                } else if (milliseconds < 0) {
                    it.seekTo(0)
                } else {
                    it.seekTo(milliseconds.toInt())
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    companion object {
        /**
         * This single instance is returned whenever there is no queue item.
         */
        private val emptyPropertyData = PropertyData()
        /** The rate of the volume when the volume is down */
        private const val DOWN_VOLUME_RATE = 0.2f
    }
}
