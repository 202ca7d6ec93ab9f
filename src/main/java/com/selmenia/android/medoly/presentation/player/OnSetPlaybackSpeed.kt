package com.selmenia.android.medoly.presentation.player

import com.selmenia.android.medoly.common.util.logD

suspend fun onSetPlaybackSpeed(callback: MediaSessionCallback, speed: Float) {
    logD("onSetPlaybackSpeed: speed=$speed")
    // Only the fast-move rate is stored; nothing else changes here.
    callback.fastMoveRate = speed
}
