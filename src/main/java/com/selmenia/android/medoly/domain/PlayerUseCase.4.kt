package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.PluginOperationCategory

class PlayerUseCase  constructor(
    private val queueRepository: QueueRepository,
) {

    /** 次メディアに切り替え（未準備の場合は失敗） */
    @Synchronized
    suspend fun switchMedia(): Boolean {
        // With nothing current, fall back to choosing a queue item from scratch instead of
        // switching to a prepared one.
        if (currentQueueItem == null)
            return setCurrentMedia(null)

        // Fail before any plugin event fires, so state is left untouched when nothing is prepared.
        if (!playerAdapter.availablePrepared)
            return false

        // Stop and start bracket the switch, so plugins see stop, close, open, start in that order
        // while playing.
        if (isPlaying)
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)

        if (currentQueueItem != null)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)

        playerAdapter.switchPreparedMedia()
        clearLoopCount()
        actionPluginManager.clearTask()

        // Checked again because the switch may leave no current item.
        if (currentQueueItem != null)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)

        if (isPlaying)
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)

        notifyStateChange(SendingChangedState.PARAM)
        notifyStateChange(SendingChangedState.MEDIA)
        notifyStateChange(SendingChangedState.SCROLL_QUEUE)
        return true
    }

    /**
     * メディアをキューID指定で設定
     * @param queueId 設定するキューID
     * @param startPlay メディア設定後に再生開始するかどうか
     * @return 設定の成否
     */
    suspend fun setCurrentMediaById(queueId: Long, startPlay: Boolean): Boolean {
        val entity = queueRepository.getQueueById(queueId)
        return setCurrentMedia(entity, startPlay)
    }

    /**
     * メディアをポジション指定で設定
     * @param queuePosition 設定するキューの位置
     * @param startPlay メディア設定後に再生開始するかどうか
     * @return 設定の成否
     */
    suspend fun setCurrentMediaByPosition(queuePosition: Int, startPlay: Boolean): Boolean {
        val entity = queueRepository.getQueueByPosition(queuePosition)
        return setCurrentMedia(entity, startPlay)
    }

    /** メディア設定（エンティティ指定） */
    private suspend fun setCurrentMedia(entity: QueueEntity?, startPlay: Boolean): Boolean {
        if (!setCurrentMedia(entity))
            return false

        return if (startPlay) startMediaPlayer() else true
    }

    /** メディア設定（内部） */
    private suspend fun setCurrentMedia(entity: QueueEntity?): Boolean {
        var currentEntity: QueueEntity? = entity
        try {
            if (currentEntity == null) {
                // -1 asks for the next queue item from the start of the sequence.
                currentEntity = queueRepository.getNextQueue(-1, sequenceOrder, sequencePlayed)
                if (currentEntity == null) {
                    settleError(null as QueueItem?)
                    clearMedia()
                    return false
                }
            }

            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)

            var target: QueueEntity = currentEntity
            // Keep trying the following queue items until one sets, settleError asks to stop, or
            // the queue runs out.
            do {
                if (playerAdapter.setCurrentMedia(target)) {
                    playerAdapter.resetParameter()
                    clearLoopCount()
                    actionPluginManager.clearTask()
                    runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
                    break
                }
                if (settleError(target))
                    return false
                // Advances from the current item's order, or from the start if there is none.
                val tmp = queueRepository.getNextQueue(currentQueueItem?.orderNo ?: -1, sequenceOrder, sequencePlayed) ?: return false
                target = tmp
                currentEntity = tmp
            } while (true)

            notifyStateChange(SendingChangedState.PARAM)
            notifyStateChange(SendingChangedState.MEDIA)
            notifyStateChange(SendingChangedState.SCROLL_QUEUE)
            return true
        } catch (e: Exception) {
            // Report the entity being set when the failure occurred
            settleError(currentEntity)
            return false
        }
    }
}
