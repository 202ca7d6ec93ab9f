/*
 * Connects the main screen to PlayerUseCase and AppPreferences. Each event from the use case's
 * event flow passes through updateProgressAnimation before observers get it. That function
 * restarts a looping ValueAnimator, which copies the current media position into positionLiveData
 * on every frame while playback runs. Several getters wrap suspend calls in runBlocking, so they
 * block the calling thread. Queue, parameter and history writes are launched on the
 * MainCoroutineScope this class delegates to.
 */
package com.selmenia.android.medoly.presentation.ui

import android.animation.ValueAnimator
import android.net.Uri
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.presentation.MainCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 共通 ViewModel
 */
class CommonViewModel(
    private val preferences: AppPreferences,
    private val useCase: PlayerUseCase,
) : ViewModel(),
    CoroutineScope by MainCoroutineScope() {

    /** イベント LiveData */
    val eventLiveData = useCase.eventFlow.asLiveData().map {
        // This is a side effect run once per event. It only does something while positionLiveData
        // has observers, and the event itself is passed on unchanged.
        updateProgressAnimation(it)
        it
    }

    /** ポジション LiveData */
    private val _positionLiveData = MutableLiveData(0)
    val positionLiveData: LiveData<Int> = _positionLiveData

    /** プログレスアニメータ */
    private val progressAnimator = ValueAnimator().apply {
        // The animated values 0 to 10 are never read. The linear, one-second, infinitely repeating
        // animation only serves as a frame tick, and its listener polls useCase.mediaPosition on
        // each frame.
        interpolator = LinearInterpolator()
        duration = 1000L
        setIntValues(0, 10)
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { _positionLiveData.value = useCase.mediaPosition.toInt() }
    }

    /** オリジナルタイトル */
    var originalTitle: String = ""

    /** 音量ボタンによるメディア音量の変更 */
    var toggleVolumeButton: Boolean
        get() = useCase.toggleVolumeButton
        set(value) {
            useCase.toggleVolumeButton = value
        }

    /** 現在の音量を取得 */
    val currentVolume: Float
        get() = useCase.paramSetDefault.state?.mediaVolume?.toFloat() ?: 1f

    /** 現在のメディア音量を取得 */
    val appliedVolume: Float?
        get() = if (useCase.isAppliedParam(PlaybackParamCheck.MEDIA_VOLUME)) {
            // Returns null when the MEDIA_VOLUME parameter is not applied, so callers can tell "no
            // applied volume" apart from a real value.
            useCase.appliedVolume
        } else {
            null
        }

    /** キュー数を取得 */
    val queueCount: Int
        get() = runBlocking {
            // Blocks the caller until the use case returns the count, then narrows the result to
            // Int.
            useCase.countAll()
        }.toInt()

    /** 再生中の Queue のポジションを取得 */
    val currentQueuePosition: Int
        get() = runBlocking {
            useCase.getCurrentQueuePosition()
        }.toInt()

    /** 再生中のプロパティデータを取得 */
    val currentPropertyData: PropertyData?
        get() = useCase.currentPropertyData

    /** プレイリストを全て取得 */
    val playlistAll: List<PlaylistItem> get() = runBlocking {
        useCase.getPlaylistAll()
    }

    /** 音量用の出力デバイスパラメータを取得 */
    val deviceParamForVolume: OutputDeviceParamEntity
        get() = useCase.deviceParamForVolume

    /** 画面の向き固定を取得 */
    val screenOrientation: ScreenOrientation
        get() = useCase.screenOrientation

    /** 画面常時ONの条件 */
    val isScreenKeep: Boolean
        get() {
            // ALWAYS keeps the screen on unconditionally. The other modes combine playback with
            // lyrics presence. For example, ON_PLAYING_LYRICS while playing a queue item whose
            // lyrics are null gives false. Any other ScreenKeep value gives false.
            val screenKeep = useCase.screenKeep
            val always = (screenKeep == ScreenKeep.ALWAYS)
            val isPlaying = useCase.isPlaying
            val isLyricsVisible = useCase.currentQueueItem?.lyrics != null
            return always ||
                    ((screenKeep == ScreenKeep.ON_PLAYING) && isPlaying) ||
                    ((screenKeep == ScreenKeep.ON_DISPLAY_LYRICS) && (isLyricsVisible)) ||
                    ((screenKeep == ScreenKeep.ON_PLAYING_LYRICS) && isPlaying && isLyricsVisible)
        }

    /** 終了時刻情報を取得 */
    val exitData: ExitData
        get() {
            return useCase.exitData
        }

    /** メイン画面が開いた */
    fun openScreen() {
        return useCase.openScreen()
    }

    /** メイン画面が閉じた */
    fun closeScreen() = useCase.closeScreen()

    /** ロケールの変更があるかのハンドリング用フラグを設定 */
    fun setLocaleChanged() {
        preferences.setLocaleChanged(true)
    }

    /** ロケールの変更フラグをリセットし、変更があったかを返す */
    fun resetLocaleChanged(): Boolean {
        // Reads the flag and clears it in one step. After a single setLocaleChanged call, the
        // first call here returns true and later calls return false.
        return preferences.isLocaleChanged().also {
            if (it) {
                preferences.setLocaleChanged(false)
            }
        }
    }

    /**
     * プログレスアニメーションの更新
     * @param event イベント
     */
    private fun updateProgressAnimation(event: SendingChangedState?) {
        // When no UI observes the position, the animator is not started, so no frames are spent
        // polling.
        if (!positionLiveData.hasObservers()) {
            return
        }

        when (event) {
            // Only media, play, seek and loop changes, or a null event, move the position. Every
            // other event leaves the animator as it is.
            SendingChangedState.MEDIA, SendingChangedState.PLAY, SendingChangedState.SEEK, SendingChangedState.LOOP, null -> {
                if (!positionLiveData.hasObservers()) {
                    return
                }
                // Cancelling first lets a running animation restart cleanly. The position is set
                // right away so the UI jumps to the new value before the next frame.
                progressAnimator.cancel()
                _positionLiveData.value = useCase.mediaPosition.toInt()
                // The animator runs only during playback. While paused, the last value stays in
                // place.
                if (useCase.isPlaying) {
                    progressAnimator.start()
                }
            }
            else -> {
            }
        }
    }

    /** プログレスアニメーションのサイクルを開始 */
    fun startProgressCycle() {
        // Null takes the refresh path in updateProgressAnimation, so this does nothing when
        // positionLiveData has no observers.
        updateProgressAnimation(null)
    }

    /** プログレスアニメーションのサイクルを停止 */
    fun stopProgressCycle() {
        progressAnimator.cancel()
    }

    /**
     * キューに追加
     * @param selection セレクション
     * @param selectionArgs セレクション引数
     * @param mediaOrder メディア順序
     * @param insertAction キュー追加位置
     * @param queueTitle キュータイトル
     */
    fun addQueueBySelection(
        selection: String,
        selectionArgs: ArrayList<String>,
        mediaOrder: QueueSortOrder?,
        insertAction: InsertAction?,
        queueTitle: String?
    ) {
        // Fire-and-forget. The call returns before the queue has been updated.
        launch {
            useCase.addQueueBySelection(
                selection,
                selectionArgs,
                mediaOrder,
                insertAction,
                queueTitle
            )
        }
    }

    /**
     * URI からキューに追加
     * @param uri リストする内部音声のURI
     * @param insertAction キュー追加位置
     * @param queueTitle キュータイトル
     */
    fun addQueueByUri(uri: List<Uri>?, insertAction: InsertAction?, queueTitle: String?) {
        launch {
            useCase.loadQueueByUri(uri, insertAction, queueTitle)
        }
    }

    /** プログレスアニメーションを停止 */
    override fun onCleared() {
        // Cancelling stops the update listener from writing positions after the ViewModel is
        // cleared.
        stopProgressCycle()
    }

    /** 音量を設定 */
    fun setVolume(inputVolume: Float) {
        useCase.setVolume(inputVolume)
    }

    /** パラメータをIDで適用 */
    fun applyParamId(paramId: Long) {
        useCase.applyParamId(paramId)
    }

    /** 音声フォーカスを取得 */
    fun requestAudioFocus() {
        useCase.requestAudioFocus()
    }

    /** ウィジェットを更新 */
    fun updateWidget() {
        // Only sends the APP_WIDGET state change. The use case decides what is actually refreshed.
        useCase.notifyStateChange(SendingChangedState.APP_WIDGET)
    }

    /** ParamSet を更新 */
    fun updateParamSet(paramId: Long) {
        // Runs asynchronously, so currentVolume may still show the old parameter set right after
        // this call.
        launch {
            useCase.updateParamSet(paramId)
        }
    }

    /** 端末パラメータを更新 */
    fun updateDeviceParam() {
        useCase.notifyStateChange(SendingChangedState.DEVICE)
    }

    /** ParamSet にデフォルト値として保存 */
    fun saveDefault() {
        useCase.saveMediaStatus()
    }

    /** タイマーを設定 */
    fun setExitTimer(exitData: ExitData) {
        useCase.setExitTimer(exitData)
    }

    /** メディア再生を終了 */
    fun exitApp() {
        // Exiting reuses the timer path, with an exit time set to take effect immediately.
        useCase.setExitTimer(ExitData.createImmediately())
    }

    /** 直近の再生履歴を整理する */
    fun truncateRecentlyPlayed(count: Long? = null) {
        launch {
            // A null count falls back to the stored preference. For example, with no argument and
            // a preference of 50, it truncates with 50.
            val originCount = count ?: preferences.recentlyPlayedCount
            // The truncation runs on the IO dispatcher so the coroutine's main-scope thread is not
            // held up by it.
            withContext(Dispatchers.IO) {
                useCase.truncateRecentlyPlayed(originCount)
            }
        }
    }

}
