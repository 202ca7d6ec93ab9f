package com.selmenia.android.medoly.domain

import android.content.pm.ResolveInfo
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.domain.plugin.ActionPlugin
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginOperationCategory
import kotlin.math.max

class PlayerUseCase(
    private val paramRepository: PlaybackParamRepository,
    private val queueRepository: QueueRepository,
) {
    /** Media Player Handler */
    private val mediaPlayerHandler = Handler(Looper.getMainLooper())

    suspend fun setSequenceOrder(order: SequenceOrder) {
        // The order is stored before the queue is reordered around the current item.
        paramRepository.setSequenceOrder(order)
        when (order) {
            SequenceOrder.NORMAL -> {
                queueRepository.setOrder(currentQueueItem?.entity)
            }
            SequenceOrder.SHUFFLE -> {
                queueRepository.setOrderShuffle(currentQueueItem?.entity)
            }
            // RANDOM leaves the stored queue order as it is.
            SequenceOrder.RANDOM -> {
                logD("Not sorting")
            }
        }
        notifyStateChange(SendingChangedState.SEQUENCE)
    }

    // Shuffle
    val sequenceOrder: SequenceOrder
        get() = paramRepository.sequenceOrder

    // Next Media
    var sequencePlayed: SequencePlayed
        get() = paramRepository.sequencePlayed
        set(value) = paramRepository.setSequencePlayed(value).also { notifyStateChange(SendingChangedState.SEQUENCE) }

    // Completion
    var sequenceCompleted: SequenceCompleted
        get() = paramRepository.sequenceCompleted
        set(value) = paramRepository.setSequenceCompleted(value).also { notifyStateChange(SendingChangedState.SEQUENCE) }

    // Repeat
    var sequenceLoop: SequenceLoop
        get() = paramRepository.loopType
        set(value) = paramRepository.setLoopType(value).also { notifyStateChange(SendingChangedState.SEQUENCE) }

    var loopLimit: Int
        get() = paramRepository.loopLimit
        set(value) = paramRepository.setLoopLimit(value).also { notifyStateChange(SendingChangedState.LOOP) }

    val loopCount: Int
        get() = paramRepository.loopCount
    val isLooping: Boolean
        get() = paramRepository.isLooping

    val loopStartMillis: Long
        get() = paramRepository.loopStartMillis
    val loopEndMillis: Long
        get() = paramRepository.loopEndMillis

    fun setABLoopMilliseconds(inputDuration: Long, inputLoopStart: Long?, inputLoopEnd: Long?) {
        val duration = inputDuration
        val loopSamplingRate = paramRepository.loopSamplingRate
        val loopStart = inputLoopStart
        val loopEnd = inputLoopEnd

        // All three values are converted with the same sampling rate. A null start or end stays
        // null.
        val samplingDuration = Media.getSampleFromMillis(duration, loopSamplingRate)
        val samplingStart = loopStart?.let {
            Media.getSampleFromMillis(it, loopSamplingRate)
        }
        val samplingEnd = loopEnd?.let {
            Media.getSampleFromMillis(it, loopSamplingRate)
        }

        paramRepository.setABLoopSample(samplingDuration, samplingStart, samplingEnd)
        notifyStateChange(SendingChangedState.LOOP)
    }

    var mediaSpeed: Float
        get() = paramRepository.mediaSpeed
        set(value) {
            // The setter writes through playerAdapter, while the getter reads paramRepository.
            playerAdapter.mediaSpeed = value
            notifyStateChange(SendingChangedState.SEEK)
        }

    var lyricsOffset: Long
        get() = paramRepository.lyricsOffset
        set(value) {
            paramRepository.lyricsOffset = value
            notifyStateChange(SendingChangedState.SEEK)
        }

    var repeatMode: Int
        get() {
            // Both LOOP and LOOP_AB report REPEAT_MODE_ONE. Otherwise only
            // SequenceCompleted.RETURN maps to REPEAT_MODE_ALL.
            return when (sequenceLoop) {
                SequenceLoop.LOOP, SequenceLoop.LOOP_AB -> {
                    PlaybackStateCompat.REPEAT_MODE_ONE
                }
                else -> {
                    when (sequenceCompleted) {
                        SequenceCompleted.RETURN -> {
                            PlaybackStateCompat.REPEAT_MODE_ALL
                        }
                        else -> {
                            PlaybackStateCompat.REPEAT_MODE_NONE
                        }
                    }
                }
            }
        }
        set(value) {
            // REPEAT_MODE_ONE always selects LOOP, never LOOP_AB. Any value outside the three
            // listed modes is ignored. Each property assignment sends its own SEQUENCE
            // notification, so two are sent.
            when (value) {
                PlaybackStateCompat.REPEAT_MODE_NONE -> {
                    sequenceCompleted = SequenceCompleted.STOP
                    sequenceLoop = SequenceLoop.NONE
                }
                PlaybackStateCompat.REPEAT_MODE_ONE -> {
                    sequenceCompleted = SequenceCompleted.RETURN
                    sequenceLoop = SequenceLoop.LOOP
                }
                PlaybackStateCompat.REPEAT_MODE_ALL -> {
                    sequenceCompleted = SequenceCompleted.RETURN
                    sequenceLoop = SequenceLoop.NONE
                }
            }
        }

    val shuffleMode: Int
        get() {
           // RANDOM also reports SHUFFLE_MODE_ALL. Setting it back through setShuffleMode
           // therefore yields SHUFFLE, not RANDOM.
           return when (sequenceOrder) {
                SequenceOrder.NORMAL -> PlaybackStateCompat.SHUFFLE_MODE_NONE
                else -> PlaybackStateCompat.SHUFFLE_MODE_ALL
            }
        }

    suspend fun setShuffleMode(value: Int) {
        // Shuffle modes other than NONE and ALL leave the order unchanged.
        when (value) {
            PlaybackStateCompat.SHUFFLE_MODE_NONE -> {
                setSequenceOrder(SequenceOrder.NORMAL)
            }
            PlaybackStateCompat.SHUFFLE_MODE_ALL -> {
                setSequenceOrder(SequenceOrder.SHUFFLE)
            }
        }
    }

    val lyricsOffsetTotal: Long
        get() {
            val deviceOffset = deviceParamMap.provideLatency(currentDeviceId)
            val mediaOffset = currentQueueItem?.lyrics?.offset ?: 0
            val userOffset = paramRepository.lyricsOffset
            // Device latency is subtracted, while the media and user offsets are added. For
            // example, media 200, device 50 and user -30 give 120.
            return mediaOffset - deviceOffset + userOffset
        }
    val currentLyricsPosition: Long
        get() = mediaPosition + lyricsOffsetTotal
    val lyricsLatestLineIndex: Int
        get() {
            // Returns -1 when there is no current item or it has no lyrics.
            return currentQueueItem?.lyrics?.getLatestLineIndex(currentLyricsPosition) ?: -1
        }

    /** AB Loop Listener */
    private val abLoopTimer = object : Runnable {
        override fun run() {
            if (SequenceLoop.LOOP_AB == paramRepository.loopType && isPlaying) {
                val currentPosition = mediaPosition
                val endPosition = paramRepository.loopEndMillis
                // Clamped to zero so a position already past the loop end re-posts at once. The
                // runnable keeps re-posting itself only while the loop type is LOOP_AB and
                // playback is running. Otherwise it simply stops.
                val delay = max(0L, endPosition - currentPosition)
                mediaPlayerHandler.postDelayed(this, delay)
            }
        }
    }

    private fun startABLoopTimer() {
        // Pending callbacks are removed first, so repeated calls leave at most one timer queued.
        mediaPlayerHandler.removeCallbacks(abLoopTimer)
        if (paramRepository.isLooping && SequenceLoop.LOOP_AB == paramRepository.loopType && isPlaying) {
            val delay = paramRepository.loopEndMillis - mediaPosition
            mediaPlayerHandler.postDelayed(abLoopTimer, max(0L, delay))
        }
    }

    /**
     * Changes the queue order.
     */
    @Synchronized
    suspend fun moveQueuePosition(fromQueuePosition: Int, toQueuePosition: Int) {
        // The last argument is true for every order except SHUFFLE, so RANDOM counts as
        // non-shuffle here.
        queueRepository.moveTo(fromQueuePosition, toQueuePosition, SequenceOrder.SHUFFLE != sequenceOrder)
        val item = currentQueueItem
        // Listeners are still notified when nothing is current, because the queue itself has
        // changed.
        if (item == null) {
            notifyStateChange(SendingChangedState.QUEUE)
            return
        }

        // The current item is a separate object, so its queue and order numbers are copied from
        // the stored row after the move. If the lookup returns null, the old numbers stay.
        queueRepository.getQueueById(item.id)?.let {
            item.queueNo = it.queueNo
            item.orderNo = it.orderNo
        }
        notifyStateChange(SendingChangedState.QUEUE)
    }

    @Synchronized
    suspend fun sortQueueItem(order: QueueSortOrder) {
        queueRepository.sortQueue(order, SequenceOrder.SHUFFLE != sequenceOrder)
        val item = currentQueueItem
        if (item == null) {
            notifyStateChange(SendingChangedState.QUEUE)
            return
        }

        queueRepository.getQueueById(item.id)?.let {
            item.queueNo = it.queueNo
            item.orderNo = it.orderNo
        }
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /**
     * Run plugin
     */
    @Synchronized
    suspend fun runPluginExecutionAction(pluginIntent: MediaPluginIntent?) {
        // A null intent is a no-op, and no property data is read.
        if (pluginIntent == null) {
            return
        }
        val propertyData = playerAdapter.getCurrentPropertyData()
        return actionPluginManager.runPluginExecutionAction(propertyData, pluginIntent)
    }

    suspend fun runPluginExecutionAction(resolveInfo: ResolveInfo?, operation: PluginOperationCategory?) {
        if (resolveInfo == null || operation == null) {
            return
        }

        // Returns quietly when no intent can be built for this resolve info and operation.
        val intent = ActionPlugin.createResolveInfoIntent(resolveInfo, operation) ?: return
        val propertyData = playerAdapter.getCurrentPropertyData()
        return actionPluginManager.runPluginExecutionAction(propertyData, intent)
    }
}
