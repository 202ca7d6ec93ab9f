package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.LyricsSyncType

class PlayerUseCase constructor(
    private val queueRepository: QueueRepository,
    internal val preferences: AppPreferences,
    internal val paramRepository: PlaybackParamRepository,
) {

    /**
     * Play next media.
     */
    @Synchronized
    suspend fun nextMediaPlayer(): Boolean {
        return try {
            // Captured before the queue changes, so playback resumes afterwards only if it was
            // running beforehand.
            val isPlaying = isPlaying()
            
            if (queueRepository.isAllError()) {
                // All of media file is error.
                if (exitManager.exitByQueueCompleted()) {
                    // Exit
                    notifyStateChange(SendingChangedState.EXIT)
                } else {
                    clearMedia()
                }
                return false
            }

            val result = switchMedia()
            if (!result) {
                // Get failed
                if (exitManager.exitByQueueCompleted()) {
                    // Exit state
                    notifyStateChange(SendingChangedState.EXIT)
                    return false
                }

                // Continue only if order is not shuffle or re-shuffle enabled
                if (SequenceOrder.SHUFFLE == sequenceOrder && !preferences.isReshuffleDisabledOnComplete) {
                    // Re-shuffle
                    setQueueOrder()
                }

                // Check re play state
                if (SequenceCompleted.RETURN != sequenceCompleted) {
                    // Pause at last
                    pauseMediaPlayer()
                    // Pauses at the end of the last media instead of wrapping around.
                    seekTo(Long.MAX_VALUE)
                    return false
                }

                // Change set all played
                queueRepository.changePlayStateAll(false)

                // Get next queue
                val next = queueRepository.getNextQueue(
                    currentIndex = -1,
                    sequenceOrder = null,
                    sequencePlayed = null,
                )
                // After every item is marked unplayed, the queue restarts from the top (index -1)
                // with no order or played-state filter.
                if (!setCurrentMedia(next)) {
                    return false
                }
            }
            // The loop count restarts whenever a different media becomes current.
            clearLoopCount()
            if (isPlaying) {
                startMediaPlayer()
            }
            true
        } catch (ex: Exception) {
            // Any failure is reported as false rather than thrown to the caller.
            false
        }
    }

    /**
     * Play previous media.
     */
    @Synchronized
    suspend fun prevMediaPlayer(): Boolean {
        return try {
            val isPlaying = isPlaying()

            val mediaPosition = this.mediaPosition
            if (mediaPosition > 0) {
                // Jump to A if playback position is after A
                if (SequenceLoop.LOOP_AB == paramRepository.loopType && mediaPosition > paramRepository.loopStartMillis + MINIMUM_TIME_FOR_PREV_MOVE) {
                    seekTo(paramRepository.loopStartMillis)
                    return true
                }
                // Return to the beginning
                if (mediaPosition > RESET_POSITION_MILLISECONDS) {
                    // Past 4000 ms the current media restarts; at or before that, the previous
                    // media is selected.
                    seekTo(0L)
                    return true
                }
            }
            if (queueRepository.isAllError()) {
                // All of media file is error.
                if (exitManager.exitByQueueCompleted()) {
                    // Exit
                    notifyStateChange(SendingChangedState.EXIT)
                } else {
                    clearMedia()
                }
                return false
            }

            // Read before setCurrentMedia replaces the current item, so the old item can be marked
            // unplayed.
            val oldQueueId = playerAdapter.getCurrentQueueId()
            // -1 when no item is current.
            val nowIndex = currentQueueItem?.orderNo ?: -1
            // Played state filters the previous search only when the preference asks for it.
            val sPlayed = if (preferences.usePlayedStateOnPrev) sequencePlayed else SequencePlayed.IGNORE
            val prevQueue = queueRepository.getPrevQueue(
                currentIndex = nowIndex,
                sequenceOrder = sequenceOrder,
                sequencePlayed = sPlayed,
            ) ?: run {
                // No previous item: either pause at the start or wrap to the end of the queue, as
                // sequenceCompleted decides.
                if (SequenceCompleted.RETURN != sequenceCompleted) {
                    // Pause at first
                    pauseMediaPlayer()
                    seekTo(0L)
                    return false
                }
                queueRepository.getPrevQueue(
                    currentIndex = -1,
                    sequenceOrder = null,
                    sequencePlayed = null,
                )
            } ?: return false

            if (!preferences.keepPlayedStateOnPrev) {
                // Unplay the current media
                setPlayState(oldQueueId, false, null)
            }
            if (!setCurrentMedia(prevQueue)) {
                return false
            }
            if (isPlaying) {
                startMediaPlayer()
            }
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Seek to move specified milliseconds.
     *
     * @param milliseconds Milliseconds
     */
    @Synchronized
    fun seekTo(milliseconds: Long) {
        playerAdapter.seekPlayer(milliseconds)
        notifyStateChange(SendingChangedState.SEEK)
    }

    /**
     * Seek to move specified milliseconds.
     */
    @Synchronized
    fun seekOffset(milliseconds: Long) {
        seekTo(mediaPosition + milliseconds)
    }

    /**
     * Seek forward or backward.
     *
     * @param isForward *true* to forward, *false* to rewind
     */
    @Synchronized
    fun seekSingleTap(isForward: Boolean) {
        // Sign applied to the tap step below.
        val plusDec = if (isForward) { 1 } else { -1 }

        // -1 means no lyrics target was found; any position set from lyrics is 0 or more.
        var to = -1L

        currentQueueItem?.lyrics?.also {
            if (it.syncType == LyricsSyncType.SYNC && preferences.useLyricsLineOnFastMove) {
                val lineList = it.lyricsLineList
                val playPosIndex = lyricsLatestLineIndex
                if (playPosIndex >= 0 && playPosIndex < lineList.size) {
                    val playPosLine = lineList[playPosIndex]
                    if (isForward) {
                        // Set next sentence
                        to = playPosLine.endMilliseconds
                        // Lines shorter than 1000 ms are skipped; if none follow, the target stays
                        // at the end of the current line.
                        for (pos in (playPosIndex+1) until lineList.size) {
                            val line = lineList[pos]
                            if (line.endMilliseconds - line.beginMilliseconds >= MINIMUM_DURATION_FOR_FAST_MOVE) {
                                to = line.beginMilliseconds
                                break
                            }
                        }
                    } else {
                        to = playPosLine.beginMilliseconds
                        // Set previous sentence, or the beginning if none is long enough
                        if ((mediaPosition - to) < MINIMUM_DURATION_FOR_FAST_MOVE) {
                            to = 0L
                            for (pos in (playPosIndex-1) downTo 0) {
                                val line = lineList[pos]
                                if (line.endMilliseconds - line.beginMilliseconds >= MINIMUM_DURATION_FOR_FAST_MOVE) {
                                    to = line.beginMilliseconds
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        if (to < 0) {
            // Fixed step; position 60000 with a 5000 ms step seeks to 55000 when rewinding.
            to = mediaPosition + preferences.fastMoveTimeOnTap * plusDec
        }

        seekTo(to)
    }
    
    companion object {
        /** Minimum time for prev move. */
        private const val MINIMUM_TIME_FOR_PREV_MOVE = 2000L

        /** Position after which prev returns to the beginning. */
        private const val RESET_POSITION_MILLISECONDS = 4000L

        /** Minimum duration for fast move. */
        private const val MINIMUM_DURATION_FOR_FAST_MOVE = 1000L

    }
}
