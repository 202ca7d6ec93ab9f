package com.selmenia.android.medoly.presentation.player

internal class MediaSessionCallbackOnPlay(private val callback: MediaSessionCallback) {
    suspend operator fun invoke() {
        // The remote controller starts first, so it is already active when playback begins.
        callback.service.remoteController.start()
        callback.service.useCase.startMediaPlayer()
    }
}
