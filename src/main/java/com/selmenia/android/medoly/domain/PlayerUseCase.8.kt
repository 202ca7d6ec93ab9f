package com.selmenia.android.medoly.domain

import androidx.annotation.MainThread
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow

class PlayerUseCase @Inject constructor(
    private val paramRepository: PlaybackParamRepository,
    private val queueRepository: QueueRepository,
    private val preferences: AppPreferences,
) {
    private val _eventFlow = MutableSharedFlow<SendingChangedState>()

    /** Select album art */
    fun selectAlbumArt(index: Int) {
        playerAdapter.selectAlbumArt(index)
        _eventFlow.tryEmit(SendingChangedState.ALBUM_ART_LOADED)
    }

    /** Select lyrics */
    fun selectLyrics(index: Int) {
        playerAdapter.selectLyrics(index)
        _eventFlow.tryEmit(SendingChangedState.LYRICS_LOADED)
    }

    /** Reset media property */
    fun resetMediaProperty() {
        // Emitted only when the reset reports a change.
        if (playerAdapter.resetMediaProperty()) {
            _eventFlow.tryEmit(SendingChangedState.MEDIA)
        }
    }

    /** Reset lyrics property */
    fun resetLyricsProperty() {
        if (playerAdapter.resetLyricsProperty()) {
            _eventFlow.tryEmit(SendingChangedState.LYRICS_LOADED)
        }
    }

    /** Reset lyric scroll */
    @MainThread
    private fun resetLyricsScroll() {
        // The offset is kept only when the preference asks for it; scroll is always reset.
        if (!preferences.isSaveLyricsOffset) {
            paramRepository.lyricsOffset = 0L
        }
        paramRepository.lyricsScroll = 0
    }

    suspend fun countAll(): Int {
        return queueRepository.countAll()
    }
    suspend fun getCurrentQueuePosition(): Int {
        // -1 when there is no current queue item.
        return currentQueueItem?.let {
            queueRepository.getPositionByNo(it.queueNo)
        } ?: -1
    }

    /** Get play queue */
    suspend fun getQueueList(): List<QueueEntity> {
        return queueRepository.getQueueList()
    }

    /** Get queue by ID */
    suspend fun getQueueById(queueId: Long): QueueEntity? {
        return queueRepository.getQueueById(queueId)
    }

    private suspend fun loadQueue(
        insertAction: InsertAction?,
        queueTitle: String?,
        queueFunc: suspend () -> Int
    ) {
        // A missing action is reported as an insert failure.
        if (insertAction == null) {
            toast(R.string.error_main_queue_insert_failed)
            return
        }

        if (insertAction.isRenew) {
            removeQueueAll(true)
        }
        // Taken after any renew clearing, so this is the queue size before insertion and marks
        // where the new items begin; a renewed queue gives 0.
        val previousCount = queueRepository.countAll()

        // Insert queue
        val size = try {
            queueFunc()
        } catch (e: Exception) {
            e.logE()
            -1
        }
        when {
            // Negative means failure and zero means nothing was added; both return before
            // shuffling, titling or notifying.
            size < 0 -> {
                toast(R.string.error_main_queue_insert_failed)
                return
            }
            size == 0 -> {
                toast(R.string.error_main_queue_insert_none)
                return
            }
            else -> {
                // next
            }
        }

        // Shuffle runs after insertion so the new items are included in the order.
        if (sequenceOrder == SequenceOrder.SHUFFLE) {
            // Set shuffle
            setQueueOrder()
        }

        // Set queue title
        if (insertAction.isRenew || previousCount == 0) {
            paramRepository.queueTitle = queueTitle ?: ""
        }

        if (!preferences.hideInsertActionMessage) {
            toast(R.string.message_search_items_insert, size.toString())
        }

        notifyStateChange(SendingChangedState.QUEUE)

        // Return main activity
        if (insertAction.isReturnMain) {
            // A share action finishes the screen; every other action returns to it.
            val sendingChangedState = if (insertAction.actionType == InsertActionType.Share) {
                SendingChangedState.FINISH_SCREEN
            } else {
                SendingChangedState.RETURN_SCREEN
            }
            notifyStateChange(sendingChangedState)
        }

        // Start play
        if (insertAction.isPlayMedia) {
            // Outside normal order the next item is chosen from the start of the new items using
            // the played state; in normal order it is the first new item itself.
            val mediaItem = if (sequenceOrder != SequenceOrder.NORMAL) {
                queueRepository.getNextQueue(previousCount, sequenceOrder, sequencePlayed)
            } else {
                queueRepository.getQueueByPosition(previousCount)
            }
            // When no item is found, -1 is passed as the ID.
            setCurrentMediaById(mediaItem?.id ?: -1L, true)
        }
    }

    /** Add play items by query */
    private suspend fun loadQueueByQuery(
        query: Map<SearchType, String>,
        startPlay: Boolean,
    ) {
        // Items are always appended here, so this is the existing queue size; exceptions from the
        // insert are not caught in this function.
        val previousCount = queueRepository.countAll()

        // Insert queue
        val size = queueRepository.addQueueByQuery(query, null, false)

        when {
            size < 0 -> {
                toast(R.string.error_main_queue_insert_failed)
                return
            }
            size == 0 -> {
                toast(R.string.error_main_queue_insert_none)
                return
            }
            else -> {
                // next
            }
        }

        // Set shuffle
        if (sequenceOrder == SequenceOrder.SHUFFLE) {
            setQueueOrder()
        }

        if (!preferences.hideInsertActionMessage) {
            toast(R.string.message_search_items_insert, size.toString())
        }

        notifyStateChange(SendingChangedState.QUEUE)

        // Start play
        if (startPlay) {
            val mediaItem = if (sequenceOrder != SequenceOrder.NORMAL) {
                queueRepository.getNextQueue(previousCount, sequenceOrder, sequencePlayed)
            } else {
                queueRepository.getQueueByPosition(previousCount)
            }
            setCurrentMediaById(mediaItem?.id ?: -1L, true)
        }
    }

    suspend fun getPlaylistAll(): List<PlaylistItem> = queueRepository.getPlaylistAll()

}
