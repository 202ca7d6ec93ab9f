package com.selmenia.android.medoly.presentation.player

suspend fun onSetRepeatMode(callback: MediaSessionCallback, repeatMode: Int) {
    // リピートモード設定
    callback.service.useCase.setRepeatMode(repeatMode)
    // Stored first, then mirrored to the media session so controllers show it.
    callback.service.mediaSession.setRepeatMode(repeatMode)
}
