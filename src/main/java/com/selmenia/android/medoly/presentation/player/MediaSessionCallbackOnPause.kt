package com.selmenia.android.medoly.presentation.player

internal class MediaSessionCallbackOnPause(private val callback: MediaSessionCallback) {
    /**
     * Pausing goes only through the use case, and the remote controller is left running.
     */
    suspend operator fun invoke() {
        callback.service.useCase.pauseMediaPlayer()
    }
}
