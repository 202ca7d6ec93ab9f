package com.selmenia.android.medoly.domain

import android.content.Context
import android.os.Handler
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.PluginOperationCategory

class PlayerUseCase(
    context: Context,
) {

    val paramRepository = PlaybackParamRepository(context)

    private val queueRepository = QueueRepository(context)

    private var stopAutoPlay = false

    private val mediaPlayerHandler = Handler(context.mainLooper) // MediaPlayer Handler

    /** A-Bループタイマー */
    private val abLoopTimer = AbLoopTimer(mediaPlayerHandler)

    private var requiredQueueScrolling = false

    /**
     * 準備済みメディアをセットする
     */
    internal suspend fun setPreparedMedia() {
        // A non-negative reserved queue ID means an interrupt is already prepared, so it must not
        // be overwritten.
        if (reservedQueueId >= 0) {
            // 割り込みセット済みの場合はセットしない
            return
        }
        val currentQueue = currentQueueItem?.entity
        if (currentQueue != null) {
            // キューからメディアを取得
            var queueItem: QueueEntity? = queueRepository.getNextQueue(currentQueue.orderNo, sequenceOrder, sequencePlayed)
            // Each item that fails to prepare is marked as an error and the next item is tried, so
            // one broken entry doesn't stop playback. The loop ends on success or when the queue
            // has no next item (null).
            while (true) {
                val isSet = playerAdapter.setPreparedMedia(queueItem)
                if (!isSet) {
                    setPlayState(queueItem?.id ?: -1, isPlayed = null, isError = true)  // キューエラー
                }
                if (isSet || queueItem == null) {
                    break
                }
                // キューからメディアを取得（再読み込み）
                queueItem = queueRepository.getNextQueue(queueItem.orderNo, sequenceOrder, sequencePlayed)
            }
        }
        // Looping is reapplied after each prepare, even when no item was prepared.
        if (paramRepository.isLooping()) {
            playerAdapter.setLoopMedia()
        }
    }

    /**
     * ループカウントをクリア
     */
    private fun clearLoopCount() {
        paramRepository.resetLoopCount()
        exitManager.cancelLoopCount()
    }

    /**
     * メディアプレイヤーの解放
     */
    @Synchronized
    internal suspend fun clearMedia(): Boolean {
        // Any exception skips the remaining reset steps and returns false.
        return try {
            // Plugin stop and close events run while the player state is still intact, before the
            // adapter clears it.
            if (isPlaying) { // 再生中の場合は、停止イベント実行
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            if (currentQueueItem != null) { // 再生中メディアがある場合は、クローズイベント実行
                runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)
            }
            playerAdapter.clearPreparedMedia()
            playerAdapter.clearCurrentMedia()
            playerAdapter.resetParameter()
            clearLoopCount()
            actionPluginManager.clearTask()
            resetVolumeDown()
            resetAudioAborted()
            paramRepository.resetApplied()
            notifyStateChange(SendingChangedState.MEDIA)
            true
        } catch (e: Exception) {
            logE(e)
            false
        }
    }

    /**
     * メディアプレイヤの再生開始
     */
    @JvmOverloads
    @Synchronized
    suspend fun startMediaPlayer(isManually: Boolean = false): Boolean {
        return try {
            logD("startMediaPlayer: isManually=$isManually")

            // A manual start overrides a pending auto-play stop. Because the finally block clears
            // the flag on every exit, including this one, only the first automatic start after the
            // flag is set is skipped.
            if (stopAutoPlay && !isManually) {
                // 自動再生停止中の場合、自動再生は行わない（優先度の高い手動再生は行う）
                return false
            }

            // 再生可能判定
            if (!deviceParamMap.provideMediaPlayable(currentDeviceId)) {
                // 再生不可設定の場合、エラー
                toast(R.string.message_device_playback_disabled)
                return false
            }

            if (queueRepository.isEmpty()) {
                // キューが空の場合、エラー
                toast(R.string.error_read_queue)
                return false
            }

            if (currentQueueItem == null) {
                // 再生中メディア無しの場合、準備
                val ready = setCurrentMedia(null)
                // If no media can be prepared, playback is abandoned without a toast.
                if (!ready) {
                    return false
                }
            }

            if (playerAdapter.availableCurrent) {
                if (playerAdapter.playPlayer()) {
                    // 再生中ステータスに設定
                    setPlayState(playerAdapter.currentQueueId, isPlayed = true, isError = false)
                    // Queue scrolling is requested only for automatic starts, not manual ones.
                    requiredQueueScrolling = !isManually
                    requestAudioFocus(AudioFocusEvent.AT_MEDIA_PLAYING)  // Focusを取得
                    addRecentlyPlayedMedia(currentQueueItem) // 再生履歴に追加
                }
            } else {
                // エラー
                val name = currentQueueItem?.entity?.title
                if (name != null) {
                    toast(R.string.error_read_media_name, name)
                } else {
                    toast(R.string.error_read_media)
                }
                return false
            }
            true
        } catch (e: Exception) {
            logE(e)
            // After an exception the player is paused rather than left running in an unknown
            // state.
            pauseMediaPlayer()
            false
        } finally {
            resetAudioAborted()
            stopAutoPlay = false
        }
    }

    /**
     * メディアをループ再生
     */
    internal suspend fun loopMediaPlayer(): Boolean {
        return try {
            if (SequenceLoop.LOOP_AB == paramRepository.loopType) {
                // ABループ
                mediaPlayerHandler.removeCallbacks(abLoopTimer)
                abLoopTimer.run()
            } else {
                // 通常ループ
                playerAdapter.switchLoopMedia()
            }
            notifyStateChange(SendingChangedState.LOOP)
            true
        } catch (e: Exception) {
            settleError(currentQueueItem)
            false
        }
    }

    /**
     * メディアプレイヤを一時停止
     */
    @Synchronized
    fun pauseMediaPlayer(): Boolean {
        logD("pauseMediaPlayer")
        try {
            if (playerAdapter.pausePlayer()) {
                return true
            }
        } catch (e: Exception) {
            logE(e)
        }
        return false
    }

}
