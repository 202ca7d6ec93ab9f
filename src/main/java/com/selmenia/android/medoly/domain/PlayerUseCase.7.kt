package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.MediaErrorAction
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import kotlinx.coroutines.runBlocking

class PlayerUseCase(
    private val queueRepository: QueueRepository,
    private val paramRepository: PlaybackParamRepository,
    private val preferences: AppPreferences,
) {

    /** 予約済みキュー ID */
    var reservedQueueId: Long
        get() = paramRepository.reservedQueueId
        set(value) {
            // Returning early on an unchanged ID skips the repository lookup, the adapter
            // reservation and the MEDIA notification.
            if (paramRepository.reservedQueueId == value) return
            val newEntity = runBlocking { queueRepository.getQueueById(value) }
            // If the adapter refuses the entity, that queue item is flagged as an error, but the
            // ID is still stored below.
            if (!playerAdapter.reserveNextMedia(newEntity)) {
                // 予約できない場合はエラーに設定
                runBlocking { setPlayState(value, null, true) }
            }
            paramRepository.reservedQueueId = value
            notifyStateChange(SendingChangedState.MEDIA)
        }

    /** Play state */
    suspend fun setPlayState(queueId: Long, isPlayed: Boolean?, isError: Boolean?) {
        queueRepository.updatePlayState(queueId, isPlayed, isError)
        // The adapter's state is updated only when this item is the current one (true) or the
        // prepared one (false); other items change only in the repository.
        if (queueId == playerAdapter.currentQueueId) {
            playerAdapter.setPlayState(true, isPlayed, isError)
        } else if (queueId == playerAdapter.preparedQueueId) {
            playerAdapter.setPlayState(false, isPlayed, isError)
        }
    }

    /** Play state */
    @Synchronized
    suspend fun changePlayState(queuePosition: Int) {
        // A negative position means "toggle every item" instead of one.
        if (queuePosition >= 0) {
            queueRepository.getQueueByPosition(queuePosition)?.also { // Queue item
                if (!it.isPlayed) {
                    // 再生済みに
                    setPlayState(it.id, true, null)
                } else {
                    // 未再生に
                    setPlayState(it.id, false, false)
                }
            }
            notifyStateChange(SendingChangedState.STATE)
        } else {
            // All
            if (!queueRepository.isAllUnplayed()) {
                queueRepository.changePlayStateAll(false, false)
                playerAdapter.setPlayState(true, false, null)
                playerAdapter.setPlayState(false, false, null)
            } else {
                queueRepository.changePlayStateAll(true)
                playerAdapter.setPlayState(true, true, null)
                playerAdapter.setPlayState(false, true, null)
            }
            notifyStateChange(SendingChangedState.STATE)
        }
    }

    /** Setting */
    var reservedPause: Boolean
        get() = paramRepository.reservedPause
        set(value) {
            // A reserved pause is kept only while playing; otherwise it is forced to false.
            val newValue = if (isPlaying()) value else false
            if (paramRepository.reservedPause == newValue) return
            playerAdapter.updateNextMedia()
            paramRepository.reservedPause = newValue
            notifyStateChange(SendingChangedState.PLAY)
        }

    /**
     * エラー発生時の対処.
     *
     * @return 終了の場合は true
     */
    @Synchronized
    suspend fun settleError(item: QueueItem?): Boolean {
        return settleError(item?.entity)
    }

    /**
     * エラー発生時の対処.
     *
     * @return 終了の場合は true
     */
    @Synchronized
    suspend fun settleError(mediaQueue: QueueEntity?): Boolean {
        // Null means there is no unreadable item, so playback is cleared and reported as finished.
        if (mediaQueue == null) {
            // 読み取り不可のメディアがない場合はメディアをクリアして抜ける
            clearMedia()
            return true
        }

        pauseMediaPlayer()
        val result = settleAction(mediaQueue.id)
        notifyStateChange(SendingChangedState.MEDIA)
        toast(R.string.error_read_media_name, mediaQueue.title)
        return result
    }

    /**
     * Returns true to stop or pause, false to advance and continue. Unknown actions, and any
     * exception (which also clears media), return true.
     */
    suspend fun settleAction(queueId: Long): Boolean {
        return try {
            when (preferences.mediaErrorAction) {
                MediaErrorAction.ERROR_PAUSE_WITH_PLAYED -> {
                    // 再生済にしてカーソルはそのままでpause
                    setPlayState(queueId, true, null)
                    true
                }
                MediaErrorAction.ERROR_PAUSE_WITH_BROKEN -> {
                    // 壊れたにしてカーソルはそのままでpause
                    setPlayState(queueId, true, true)
                    true
                }
                MediaErrorAction.ERROR_SKIP_WITH_BROKEN -> {
                    // 壊れたにしてカーソルをすすめて継続
                    setPlayState(queueId, true, true)
                    false
                }
                MediaErrorAction.ERROR_PAUSE_AND_REMOVE -> {
                    // 壊れたファイルを削除してカーソルはそのままでpause
                    removeQueueById(queueId)
                    true
                }
                MediaErrorAction.ERROR_SKIP_AND_REMOVE -> {
                    // 壊れたファイルを削除してカーソルをすすめて継続
                    removeQueueById(queueId)
                    false
                }
                else -> true
            }
        } catch (e: Exception) {
            clearMedia()
            e.logE()
            true
        }
    }
}
