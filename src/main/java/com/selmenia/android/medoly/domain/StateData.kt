/*
 * Holds the player's shared state: a playback snapshot, the current and prepared queue items, and
 * playback settings that are stored in PlaybackParamController. updateState records position,
 * duration, flags and a timestamp, and the position getter projects the playback position forward
 * from that snapshot using the current speed. Setters for settings skip unchanged values, write to
 * param and then push the value to a matching MutableLiveData so observers react. Item access goes
 * through a read-write lock. The A-B loop, the queue counter text, the exit timer and saving or
 * loading status also live here, all reading from or writing to param and queue.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.ExitType
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import com.selmenia.android.medoly.domain.queue.QueueAdapter
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.library.QueueProperty
import com.selmenia.android.medoly.presentation.player.PlaybackParamController

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * State data.
 */
class StateData(
    val context: Context,
    val param: PlaybackParamController,
    val queue: QueueAdapter,
    val prefs: AppPreferences,
) {

    /**
     * Return true if playing.
     */
    var isPlaying: Boolean = false
        private set

    /**
     * Return true if queue progress completed.
     */
    var isQueueProgressCompleted: Boolean = true
        private set

    /**
     * Return true if face progress completed.
     */
    var isFaceProgressCompleted: Boolean = true
        private set

    /**
     * Return true if property progress completed.
     */
    var isPropertyProgressCompleted: Boolean = true
        private set

    /**
     * Last position.
     */
    private var lastPosition: Long = 0

    /**
     * State updated time.
     */
    private var stateUpdateTime: Long = 0

    /**
     * Duration.
     */
    var duration: Long = 0
        /**
         * Only updateState and clearCurrentMedia assign this; 0 means unknown and turns off
         * clamping in position.
         */
        private set

    /**
     * Playback state builder.
     */
    val playbackStateBuilder: PlaybackStateCompat.Builder = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0L, 1.0f)

    /**
     * Playback state.
     */
    var playbackState: PlaybackStateCompat = playbackStateBuilder.build()

    /**
     * Current queue item.
     */
    var currentQueueItem: QueueItem? = null
        get() {
            itemLock.read {
                // A return inside the inline read block still releases the read lock before
                // leaving the getter.
                return field
            }
        }
        set(value) {
            itemLock.write {
                field = value
                // The queue id in param is kept in step with the item under the same write lock,
                // with -1 when no item is set.
                param.queueId = value?.id ?: -1L
            }
        }

    /**
     * Prepared queue item.
     */
    var preparedQueueItem: QueueItem? = null
        get() {
            itemLock.read {
                return field
            }
        }
        set(value) {
            itemLock.write {
                field = value
            }
        }
    /**
     * Declared after the two properties that use it. This works because their null initializers
     * write the backing fields directly and never run the custom setters, so the lock is first
     * used after construction.
     */
    private val itemLock = ReentrantReadWriteLock()

    /**
     * Return true if the current item is enabled.
     */
    val availableCurrent: Boolean get() = currentQueueItem?.isEnabled ?: false

    /**
     * Return true if the prepared item is enabled.
     */
    val availablePrepared: Boolean get() = preparedQueueItem?.isEnabled ?: false

    /**
     * Reserved pause live data.
     */
    val reservedPauseLive = MutableLiveData<Boolean>()

    /**
     * Reserved pause.
     */
    var reservedPause: Boolean
        get() = param.reservedPause
        set(value) {
            // The early return stops observers from being notified again when the value has not
            // changed.
            if (param.reservedPause == value) return
            param.reservedPause = value
            // LiveData.setValue must run on the main thread and delivers the value to active
            // observers at once.
            reservedPauseLive.value = value
        }

    /**
     * Reserved queue id live data.
     */
    val reservedQueueIdLive = MutableLiveData<Long>()

    /**
     * Reserved queue id.
     */
    var reservedQueueId: Long
        get() = param.reservedQueueId
        set(value) {
            if (param.reservedQueueId == value) return
            param.reservedQueueId = value
            reservedQueueIdLive.value = value
        }

    /**
     * Return a playback position.
     */
    val position: Long get() {
        val pos = if (isPlaying) {
            // Extrapolates from the last snapshot. For example, lastPosition 10,000 ms with speed
            // 1.5 and 2,000 ms since updateState gives 10,000 + 3,000 = 13,000.
            lastPosition + (mediaSpeed * (System.currentTimeMillis() - stateUpdateTime)).toLong()
        } else {
            lastPosition
        }
        // Caps the result at duration only when duration is at least 1 and not above pos. With
        // duration 12,000 the example above returns 12,000, while a duration of 0 leaves pos
        // unclamped.
        return if (duration in 1..pos) duration else pos
    }

    /**
     * Update playback state.
     */
    fun updateState(position: Long, duration: Long, isPlaying: Boolean, isQueueProgressCompleted: Boolean, isFaceProgressCompleted: Boolean, isPropertyProgressCompleted: Boolean, playbackState: Int) {
        // The timestamp is the base that position measures elapsed time from, so it is taken
        // together with lastPosition.
        stateUpdateTime = System.currentTimeMillis()
        this.duration = duration
        this.lastPosition = position
        this.isPlaying = isPlaying
        this.isQueueProgressCompleted = isQueueProgressCompleted
        this.isFaceProgressCompleted = isFaceProgressCompleted
        this.isPropertyProgressCompleted = isPropertyProgressCompleted
        // The builder is reused, so each call overwrites the state, position and speed of the
        // previous snapshot.
        this.playbackState = playbackStateBuilder.setState(playbackState, position, mediaSpeed).build()
        param.mediaPosition = position
    }

    /**
     * Return the current media.
     */
    val currentMedia: Media? get() = this.currentQueueItem?.media

    /**
     * Return the current album art.
     */
    val currentAlbumArt: AlbumArt? get() = this.currentQueueItem?.albumArt

    /**
     * Return the current lyrics.
     */
    val currentLyrics: Lyrics? get() = this.currentQueueItem?.lyrics

    /**
     * Return the current property data.
     */
    val currentPropertyData: PropertyData? get() = this.currentQueueItem?.propertyData

    /**
     * Select album art
     */
    fun selectAlbumArt(index: Int) {
        // This does nothing when there is no current item.
        this.currentQueueItem?.albumArtIndex = index
    }

    /**
     * Select lyrics
     */
    fun selectLyrics(index: Int) {
        this.currentQueueItem?.lyricsIndex = index
    }

    /**
     * Return lyrics offset milliseconds.
     */
    val lyricsOffsetTotal: Long get() {
        // Adds the offset stored with the lyrics to the manual offset, for example 200 + (-50) =
        // 150 ms. Missing lyrics count as 0.
        return (this.currentLyrics?.offset ?: 0L) + param.lyricsOffset
    }

    /**
     * Return lyrics position.
     */
    val currentLyricsPosition: Long get () = position + this.lyricsOffsetTotal - deviceParamMap.provideLatency(getCurrentDeviceId())

    /**
     * Return the latest lyrics line index.
     */
    val lyricsLatestLineIndex: Int get () = this.currentLyrics?.getLatestLineIndex(this.position + this.lyricsOffsetTotal) ?: -1

    /**
     * Manual lyrics offset live data.
     */
    val manualLyricsOffsetLive = MutableLiveData<Long>()

    /**
     * Lyrics offset.
     */
    var manualLyricsOffset: Long
        get() = param.lyricsOffset
        set(value) {
            if (param.lyricsOffset == value) return
            param.lyricsOffset = value
            manualLyricsOffsetLive.value = value
        }

    /**
     * Sequence order live data.
     */
    val sequenceOrderLive = MutableLiveData<SequenceOrder>()

    /**
     * Sequence played live data.
     */
    val sequencePlayedLive = MutableLiveData<SequencePlayed>()

    /**
     * Sequence completed live data.
     */
    val sequenceCompletedLive = MutableLiveData<SequenceCompleted>()

    /**
     * Sequence loop live data.
     */
    val sequenceLoopLive = MutableLiveData<SequenceLoop>()

    /**
     * Return sequence order.
     */
    var sequenceOrder: SequenceOrder
        get() = param.sequenceOrder
        set(value) {
            if (value == param.sequenceOrder) return
            param.sequenceOrder = value
            sequenceOrderLive.value = value
        }

    /**
     * Return sequence played.
     */
    var sequencePlayed: SequencePlayed
        get() = param.sequencePlayed
        set(value) {
            if (value == param.sequencePlayed) return
            param.sequencePlayed = value
            sequencePlayedLive.value = value
        }

    /**
     * Return sequence completed.
     */
    var sequenceCompleted: SequenceCompleted
        get() = param.sequenceCompleted
        set(value) {
            if (value == param.sequenceCompleted) return
            param.sequenceCompleted = value
            sequenceCompletedLive.value = value
        }

    /**
     * Return sequence loop.
     */
    var sequenceLoop: SequenceLoop
        get() = param.loopType
        set(value) {
            if (value == param.loopType) return
            param.loopType = value
            sequenceLoopLive.value = value
        }

    /**
     * Set current and prepared play state.
     */
    fun setPlayState(isCurrent: Boolean, isPlayed: Boolean?, isError: Boolean?) {
        // Picks the current or the prepared item; a null item makes the call a no-op.
        if (isCurrent) {
            this.currentQueueItem
        } else {
            this.preparedQueueItem
        }?.setPlayState(isPlayed, isError)
    }

    /**
     * Current queue id.
     */
    val currentQueueId: Long
        get() = currentQueueItem?.id ?: -1L

    /**
     * Prepared queue id.
     */
    val preparedQueueId: Long
        get() = preparedQueueItem?.id ?: -1L

    /**
     * Current queue no.
     */
    val currentQueueNo: Int
        get() = currentQueueItem?.queueNo ?: -1

    /**
     * Prepared queue no.
     */
    val preparedQueueNo: Int
        get() = preparedQueueItem?.queueNo ?: -1

    /**
     * Current queue position.
     */
    private val currentQueuePosition: Int
        get() {
            // Resolves the item's position from its entity through the queue adapter; a null item
            // passes null.
            return queue.getQueuePosition(currentQueueItem?.entity)
        }

    /**
     * Queue count.
     */
    val queueCount: Int
        get() = queue.countAll

    /**
     * Return true if is looping.
     */
    val isLooping: Boolean get() {
        // A loop mode of NONE wins over any limit or count.
        if (sequenceLoop == SequenceLoop.NONE) return false
        val loopLimit = param.loopLimit
        // A limit of 0 means unlimited looping.
        if (loopLimit == 0) return true
        // With a limit of 3, counts 0, 1 and 2 keep looping and a count of 3 stops.
        return param.loopCount < loopLimit
    }

    /**
     * Increment loop count.
     */
    fun incrementCount() {
        // The count is read by isLooping and copied into the LOOP_COUNT property by
        // updateQueueCounterText.
        param.loopCount++
    }

    /**
     * Reset loop count.
     */
    fun resetLoopCount() {
        param.loopCount = 0
    }

    /**
     * Return total queue counter text.
     */
    var queueCounterMain = ""
        private set
    /**
     * Return widget queue counter text.
     */
    var queueCounterWidget = ""
        private set

    /**
     * Update queue counter text.
     */
    fun updateQueueCounterText(mediaPosition: Long) {
        // Converts the zero-based position to a one-based number; any result below 1 is shown as
        // "-" in the text below.
        val queueNo = currentQueuePosition + 1
        val playedCount = queue.countPlayed
        val totalCount = queue.countAll
        val playedTime = queue.durationPlayed
        val totalTime = queue.durationAll

        // The same figures are also stored as property values on the current item, so
        // property-based displays match the counter text.
        this.currentQueueItem?.also {
            it.putPropertyValue(QueueProperty.CURRENT_POSITION, mediaPosition)
            it.putPropertyValue(QueueProperty.CURRENT_NO, queueNo)
            it.putPropertyValue(QueueProperty.TOTAL_COUNT, totalCount)
            it.putPropertyValue(QueueProperty.PLAYED_COUNT, playedCount)
            it.putPropertyValue(QueueProperty.TOTAL_TIME, totalTime)
            it.putPropertyValue(QueueProperty.PLAYED_TIME, playedTime)
            it.putPropertyValue(QueueProperty.LOOP_COUNT, param.loopCount)
        }

        // For example, queue number 3, with 2 of 10 played, gives "No:3 [ 2 / 10 ( played time /
        // total time ) ]", with both times formatted by MedolyUtils.
        queueCounterMain = "No:${if (queueNo < 1) "-" else queueNo} [ $playedCount / $totalCount ( ${MedolyUtils.getTextFromMilliseconds(playedTime)} / ${MedolyUtils.getTextFromMilliseconds(totalTime)} ) ]"
        // The widget form keeps only the number and the total, for example "No:3 [10]".
        queueCounterWidget = "No:${if (queueNo < 1) "-" else queueNo} [$totalCount]"
    }

    /**
     * Set A-B loop.
     */
    fun setABLoopMilliseconds(loopStartMillis: Long?, loopEndMillis: Long?) {
        // Without a current media, nothing is changed, because the sample rate is needed for the
        // conversion.
        this.currentMedia?.also { media ->
            val sampleRate = media.sampleRate
            // A null bound stays null, so setABLoopSample keeps the stored value for that side.
            setABLoopSample(loopStartMillis?.let { Media.getSampleFromMillis(it, sampleRate) }, loopEndMillis?.let { Media.getSampleFromMillis(it, sampleRate) })
        }
    }

    /**
     * Set loop start and loop end.
     */
    fun setABLoopSample(inStart: Long?, inEnd: Long?) {
        // With neither bound given, the stored loop is left untouched.
        if (inStart == null && inEnd == null) return
        this.currentMedia?.also { media ->
            val sampleRate = media.sampleRate

            // A missing bound falls back to the stored one: the start comes from loopStart and the
            // end from loopStart + loopLength.
            val tmpStart = inStart ?: param.loopStart
            // The elvis operator binds more loosely than +, so this reads as inEnd ?: (loopStart +
            // loopLength).
            val tmpEnd = inEnd ?: param.loopStart + param.loopLength
            // The track length in samples is the upper limit for any end point.
            val maxEnd = Media.getSampleFromMillis(this.duration, sampleRate)

            val start: Long
            val end: Long
            // A negative start is raised to 0 and the end is capped at maxEnd. Otherwise only an
            // end beyond maxEnd is capped.
            if (tmpStart < 0) {
                start = 0
                end = minOf(tmpEnd, maxEnd)
            } else if (tmpEnd > maxEnd) {
                start = tmpStart
                end = maxEnd
            } else {
                start = tmpStart
                end = tmpEnd
            }
            // An empty or inverted range is replaced by a range chosen from the side that was
            // edited. For example, with a stored loop of 1,000 to 5,000 and only a new start of
            // 6,000, the result is 6,000 to maxEnd.
            if (start >= end) {
                if (inStart != null) {
                    if (inEnd != null) {
                        // Start and end edited
                        0L to maxEnd
                    } else {
                        // Start edited
                        start to maxEnd
                    }
                } else {
                    // End edited
                    0L to end
                }
            } else {
                // Valid range
                start to end
            }.let { (start, end) ->
                param.loopSamplingRate = sampleRate
                param.loopStart = start
                // The loop is stored as a start and a length, not as a start and an end.
                param.loopLength = end -  start
            }
        }
    }

    /**
     * Speed live data.
     */
    val mediaSpeedLive = MutableLiveData<Float>()

    /**
     * Get speed.
     */
    var mediaSpeed: Float
        get() = param.mediaSpeed
        set(value) {
            // Speed has a floor of 0.1, so 0 or a negative value becomes 0.1. The comparison uses
            // the clamped value, so repeating an out-of-range input does not notify observers
            // again.
            val speed = maxOf(value, 0.1f)
            if (param.mediaSpeed == speed) return
            param.mediaSpeed = speed
            mediaSpeedLive.value = speed
        }

    /**
     * reset media and parameters.
     */
    private fun resetMedia() {
        // The reserved id and pause go through their setters, so their LiveData also report the
        // reset.
        param.resetMedia()
        reservedQueueId = -1L
        reservedPause = false
    }

    /**
     * Reset all parameters.
     */
    fun resetParameter(automatically: Boolean = true) {
        // Reset media
        resetMedia()

        // Update parameters
        param.queueId = currentQueueId
        // Applies the loop bounds stored with the media; when it has neither bound,
        // setABLoopSample returns without change.
        setABLoopSample(currentMedia?.loopStartSample, currentMedia?.loopEndSample)
        // On an automatic reset the applied parameter set is refreshed only when the preference
        // allows it; a manual reset always refreshes it.
        if (automatically && !prefs.isQueueParamAutomatically) return
        param.updateAppliedParamSet(currentPropertyData)
    }

    /**
     * Clear current media.
     */
    fun clearCurrentMedia() {
        // The item is closed before it is dropped, and the setter then also sets the queue id in
        // param to -1.
        this.currentQueueItem?.close()
        this.currentQueueItem = null
        QueueItem.removeAllAlbumArtFiles(context)
        QueueItem.removeAllLyricsFiles(context)
        // A duration of 0 turns off end-of-track clamping in position.
        duration = 0
        resetMedia()
    }

    /**
     * Return current device param.
     */
    fun getCurrentDeviceParam(): OutputDeviceParamEntity {
        // Looks up the parameters for whichever output device is current at the time of the call.
        return deviceParamMap.provide(currentOutputDeviceItem)
    }

    /**
     * Return current device id.
     */
    fun getCurrentDeviceId(): String = currentOutputDeviceItem.id

    /**
     * Device param map.
     */
    val deviceParamMap: OutputDeviceParamMap = param.outputDeviceParamMap

    /**
     * Current output device.
     */
    var currentOutputDeviceItem: OutputDeviceItem = OutputDeviceItem()

    /**
     * Reload output device.
     */
    fun reloadDevice() {
        // The contents are replaced in place, so the map object held by this val stays the same.
        deviceParamMap.clear()
        deviceParamMap.putAll(param.outputDeviceParamMap)
    }

    /**
     * Exit type live data.
     */
    val exitDataLive = MutableLiveData<ExitData>()

    /**
     * Exit type.
     */
    val exitType: ExitType get() = exitDataLive.value?.type ?: ExitType.IMMEDIATELY

    /**
     * Exit value.
     */
    val exitTypeValue: Long get() = exitDataLive.value?.value ?: -1L

    /**
     * Set exit timer.
     */
    fun setExitTimer(type: ExitType, value: Long) {
        // postValue delivers later on the main thread, so exitType and exitTypeValue may still
        // return the old data right after this call.
        exitDataLive.postValue(ExitData(type, value))
    }

    /**
     * Run timer.
     */
    fun runExitTimer() {
        // A value of 0 together with IMMEDIATELY marks the timer as due now.
        setExitTimer(ExitType.IMMEDIATELY, 0)
    }

    /**
     * Cancel timer.
     */
    fun cancelExitTimer() {
        // A value of -1 matches the default that exitTypeValue returns when no timer is set.
        setExitTimer(ExitType.IMMEDIATELY, -1)
    }

    /**
     * Decrement timer.
     */
    fun decrementExitTimer() {
        exitDataLive.value?.also {
            // The object is changed in place without posting it, so observers are not notified of
            // each decrement; a null value becomes 0.
            it.value = exitDataLive.value?.value?.minus(1L) ?: 0L
        }
    }

    /**
     * Save current media status.
     */
    fun saveMediaStatus() {
        // A local copy reads the locked property once, so the null check and the id come from the
        // same item.
        val currentQueueItem = this.currentQueueItem
        if (currentQueueItem != null) {
            // Save current queue and position.
            param.queueId = currentQueueItem.id
            // Stores the extrapolated position rather than the last snapshot.
            param.mediaPosition = position
        } else {
            // Reset if media is none.
            resetMedia()
        }
        // Runs in both branches, so a reset state is saved too when there is no media.
        param.saveDefault()
    }

    /**
     * Load current media status.
     */
    fun loadMediaStatus() {
        // Only param is reloaded; the queue items and the playback snapshot here are left as they
        // are.
        param.reloadParamSet()
    }

    /**
     * Exit data.
     */
    data class ExitData(var type: ExitType, var value: Long)

}
