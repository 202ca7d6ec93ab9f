package com.selmenia.android.medoly.presentation.player

suspend fun onSetShuffleMode(callback: MediaSessionCallback, shuffleMode: Int) {
    // シャッフルモード設定
    callback.service.useCase.setShuffleMode(shuffleMode)
    // Stored first, then mirrored to the media session so controllers show it.
    callback.service.mediaSession.setShuffleMode(shuffleMode)
}
