package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository

class PlayerUseCase(
    private val paramRepository: PlaybackParamRepository,
    private val queueRepository: QueueRepository,
    private val preferences: AppPreferences
) {
    /** Remove queue item by queue position. */
    @Synchronized
    suspend fun removeQueueByPosition(queueIndex: Int) {
        // An unknown position returns without notifying.
        val queueEntity =
            queueRepository.getQueueByPosition(queueIndex) ?: return

        removeQueueById(queueEntity.id)
    }

    /** Remove queue item by queue ID. */
    @Synchronized
    suspend fun removeQueueById(queueId: Long) {
        queueRepository.removeQueue(queueId)
        // True when the removed item is not the current one, so the current media is kept.
        val isCurrentExists = (queueId != playerAdapter.currentQueueId)
        updateRemovedStatus(isCurrentExists)
    }

    /** Remove queue before current queue. */
    @Synchronized
    suspend fun removeQueueBefore() {
        val isIncludes = preferences.isQueueRemoveIncludes()
        val queueNo = playerAdapter.currentQueueNo
        // A negative number means there is no current item, so nothing is removed and nothing is
        // sent.
        if (queueNo < 0) return
        queueRepository.removeQueueBefore(queueNo, isIncludes)
        // Including the current item in the removal means it is gone, so the media is cleared.
        updateRemovedStatus(!isIncludes)
    }

    /** Remove queue after current queue. */
    @Synchronized
    suspend fun removeQueueAfter() {
        val isIncludes = preferences.isQueueRemoveIncludes()
        val queueNo = playerAdapter.currentQueueNo
        if (queueNo < 0) return
        queueRepository.removeQueueAfter(queueNo, isIncludes)
        updateRemovedStatus(!isIncludes)
    }

    /** Remove played queue. */
    @Synchronized
    suspend fun removeQueuePlayed() {
        val isRemoveCurrent = preferences.isQueueRemoveIncludes()
        // -1L keeps no item; otherwise the current item is kept.
        val queueId = if (isRemoveCurrent) -1L else playerAdapter.currentQueueId
        queueRepository.removeQueuePlayed(queueId)

        // Rechecks the kept ID after removal; if it is gone, the media is cleared.
        val isCurrentExists = queueRepository.getQueueById(queueId) != null
        updateRemovedStatus(isCurrentExists)
    }

    /** Remove all queue. */
    @Synchronized
    suspend fun removeQueueAll(clear: Boolean = false) {
        val isRemoveCurrent = clear || preferences.isQueueRemoveIncludes()
        val queueId = if (isRemoveCurrent) -1L else playerAdapter.currentQueueId
        queueRepository.removeQueueAll(queueId)

        val isCurrentExists = queueRepository.getQueueById(queueId) != null
        updateRemovedStatus(isCurrentExists)
    }

    /**
     * The state change is sent after every removal, even when the media is kept.
     */
    private suspend fun updateRemovedStatus(isCurrentExists: Boolean) {
        // Clear queue title if no queue
        if (queueRepository.isEmpty()) {
            paramRepository.setQueueTitle("")
        }

        if (!isCurrentExists) {
            // Clear if current queue is removed
            clearMedia()
        }

        // Notify state change
        notifyStateChange(SendingChangedState.QUEUE)
    }

}
