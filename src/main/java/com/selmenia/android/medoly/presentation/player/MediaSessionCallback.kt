package com.selmenia.android.medoly.presentation.player

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

/**
 * Media session callback. Each command goes to the use case of the service.
 */
class MediaSessionCallback(val service: MediaPlayerService) : MediaSessionCompat.Callback() {

    /** Fast move rate, set by the playback speed */
    var fastMoveRate = 1f
    /** true once a fast move tick ran during the press */
    var isFastMoveRunning = false
    /** Fast move timer of the current press */
    private var fastMoveTimer: FastMoveTimer? = null

    /** Taps of the play/pause button */
    var playPauseTapCount = 0
    /** Handler of the tap task */
    private val handler = Handler(Looper.getMainLooper())
    /** Tap task */
    private val tapTask = TapRunnable()

    override fun onPlay() {
        logD("onPlay")
        service.launch {
            // The remote controller starts first, so it is already active when playback begins.
            service.remoteController.start()
            service.useCase.startMediaPlayer()
        }
    }

    /**
     * Pausing goes only through the use case, and the remote controller is left running.
     */
    override fun onPause() {
        logD("onPause")
        service.useCase.pauseMediaPlayer()
    }

    /**
     * Stop pauses, and the track and its position are kept.
     */
    override fun onStop() {
        logD("onStop")
        onPause()
    }

    /**
     * Pause or play.
     */
    fun onPlayPause() {
        if (service.useCase.isPlaying) onPause() else onPlay()
    }

    override fun onSkipToNext() {
        logD("onSkipToNext")
        service.launch {
            // 次へスキップ
            val isEnabled = service.useCase.nextMediaPlayer()
            // False means there is no next item, so the user gets a toast.
            if (!isEnabled) {
                service.toast(R.string.error_queue_next)
            }
        }
    }

    override fun onSkipToPrevious() {
        logD("onSkipToPrevious")
        service.launch {
            // 前へスキップ
            val isEnabled = service.useCase.prevMediaPlayer()
            // False means there is no previous item, so the user gets a toast.
            if (!isEnabled) {
                service.toast(R.string.error_queue_prev)
            }
        }
    }

    override fun onSeekTo(pos: Long) {
        logD("onSeekTo: $pos")
        service.useCase.seekTo(pos)
    }

    /**
     * The session reports fast-forward as one call, so it counts as a single tap.
     */
    override fun onFastForward() {
        logD("onFastForward")
        fastMove(true, true)
        fastMove(true, false)
    }

    override fun onRewind() {
        logD("onRewind")
        fastMove(false, true)
        fastMove(false, false)
    }

    /**
     * Play/pause and headset taps are counted (1 = play/pause, 2 = next, 3 or more = previous)
     * when the device has the button extension; fast forward and rewind move while held.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        val keyEvent: KeyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) ?: return false
        logD("onMediaButtonEvent: $keyEvent")
        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val useCase = service.useCase
                    if (useCase.deviceParamMap.provideButtonExtension(useCase.currentDeviceId)) {
                        ++playPauseTapCount
                        handler.removeCallbacks(tapTask)
                        handler.postDelayed(tapTask, ViewConfiguration.getDoubleTapTimeout().toLong())
                    } else {
                        onPlayPause()
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                fastMove(keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, keyEvent.action == KeyEvent.ACTION_DOWN)
                return true
            }
        }
        return super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        logD("onPlayFromSearch: query=$query, extras=$extras")
        service.launch {
            service.remoteController.start()

            // 拡張検索
            val queryMap = getExtraQueryMap(extras ?: Bundle.EMPTY)
            // Extended queries from the extras take priority, and the plain query is then ignored.
            if (queryMap.isNotEmpty()) {
                service.useCase.addQueueByQuery(queryMap)
                return@launch
            }

            // 簡易検索
            if (query.isNullOrEmpty()) {
                // 無指定の場合
                onPlay()
                return@launch
            }

            // インデックス指定
            query.toIntOrNull()?.also {
                // A query that parses as an integer is a queue position, never a title.
                service.useCase.setCurrentMediaByPosition(it, true)
                return@launch
            }

            // タイトル名での検索
            service.useCase.addQueueByQuery(mapOf(SearchType.TITLE_NAME to query))
        }
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        logD("onPlayFromMediaId: mediaId=$mediaId, extras=$extras")
        service.launch {
            service.remoteController.start()

            // IDからのMedia再生
            val id = if (mediaId?.toLongOrNull() == null) -1L else mediaId.toLong()
            // A null or non-numeric media ID becomes -1 and is still passed on to start playback.
            service.useCase.setCurrentMediaById(id, true)
        }
    }

    override fun onPrepareFromMediaId(mediaId: String?, extras: Bundle?) {
        logD("onPrepareFromMediaId: mediaId=$mediaId, extras=$extras")
        val id = mediaId?.toLongOrNull() ?: -1L
        service.launch {
            // Unlike the play handlers, this passes false and never starts the remote controller.
            service.useCase.setCurrentMediaById(id, false)
        }
    }

    /**
     * The queue item id goes the same way as a media ID and starts playback.
     */
    override fun onSkipToQueueItem(id: Long) {
        logD("onSkipToQueueItem: id=$id")
        service.launch {
            service.remoteController.start()

            // キューからの再生
            service.useCase.setCurrentMediaById(id, true)
        }
    }

    override fun onSetRepeatMode(repeatMode: Int) {
        logD("onSetRepeatMode: repeatMode=$repeatMode")
        // リピートモード設定
        service.useCase.repeatMode = repeatMode
        // Stored first, then mirrored to the media session so controllers show it.
        service.mediaSession.setRepeatMode(repeatMode)
    }

    override fun onSetShuffleMode(shuffleMode: Int) {
        logD("onSetShuffleMode: shuffleMode=$shuffleMode")
        service.launch {
            // シャッフルモード設定
            service.useCase.setShuffleMode(shuffleMode)
            // Stored first, then mirrored to the media session so controllers show it.
            service.mediaSession.setShuffleMode(shuffleMode)
        }
    }

    override fun onSetPlaybackSpeed(speed: Float) {
        logD("onSetPlaybackSpeed: speed=$speed")
        // Only the fast-move rate is stored; nothing else changes here.
        fastMoveRate = speed
    }

    /**
     * Search conditions from the extras of a play-from-search request.
     */
    fun getExtraQueryMap(extras: Bundle): Map<SearchType, String> {
        return listOf(
            SearchType.TITLE_NAME to MediaStore.EXTRA_MEDIA_TITLE,
            SearchType.ARTIST_NAME to MediaStore.EXTRA_MEDIA_ARTIST,
            SearchType.ALBUM_NAME to MediaStore.EXTRA_MEDIA_ALBUM,
        ).mapNotNull { (type, key) -> extras.getString(key)?.takeIf { it.isNotEmpty() }?.let { type to it } }.toMap()
    }

    /**
     * Starts the fast move on the press and ends it on the release.
     */
    private fun fastMove(isForward: Boolean, isDown: Boolean) {
        if (isDown) {
            // Key repeat sends more down events while the key is held. Only the first one starts
            // the timer, and every press starts at rate 1.
            if (fastMoveTimer == null) {
                fastMoveRate = 1f
                fastMoveTimer = FastMoveTimer(isForward).apply {
                    schedule(FastMoveTask(isForward), ViewConfiguration.getKeyRepeatTimeout().toLong(), Const.FAST_MOVE_INTERVAL)
                }
            }
        } else {
            fastMoveTimer?.cancel()
            fastMoveTimer = null
        }
    }

    private inner class FastMoveTimer(private val isForward: Boolean): Timer() {

        override fun cancel() {
            // If no fast-move tick ran before cancel, the press counts as a single tap. The flag is
            // then cleared for the next press.
            if (!isFastMoveRunning) {
                // seek single tap
                service.launch {
                    service.useCase.seekSingleTap(isForward)
                }
            }

            isFastMoveRunning = false
            super.cancel()
        }

    }

    private inner class FastMoveTask(isForward: Boolean): TimerTask() {
        private val seekDirection = if (isForward) { 1 } else { -1 }

        override fun run() {
            // This tells the timer's cancel that a long press happened, so no single-tap seek runs.
            isFastMoveRunning = true
            // A rate of 0 or below (the service resets it when the media changes) moves nothing.
            if (fastMoveRate <= 0f) return
            // Each tick seeks 2000 ms times the rate, so a rate of 1.5 backward gives -3000 ms.
            val seekPosition = (Const.FAST_MOVE_OFFSET * fastMoveRate * seekDirection).toLong()
            service.launch {
                service.useCase.seekOffset(seekPosition)
            }
        }

    }

    private inner class TapRunnable: Runnable {

        /**
         * Process multi tapping.
         */
        override fun run() {
            // One tap toggles play/pause, two skip to next, three or more skip to previous, and zero
            // does nothing. The count always resets afterwards.
            when {
                playPauseTapCount == 1 -> {
                    onPlayPause()
                }
                playPauseTapCount == 2 -> {
                    onSkipToNext()
                }
                playPauseTapCount >= 3 -> {
                    onSkipToPrevious()
                }
            }
            playPauseTapCount = 0
        }

    }
}
