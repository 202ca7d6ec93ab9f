package com.selmenia.android.medoly.presentation.player

internal class MediaSessionCallbackRunnable(private val callback: MediaSessionCallback): Runnable {

    /**
     * Process multi tapping.
     */
    override fun run() {
        // One tap toggles play/pause, two skip to next, three or more skip to previous, and zero
        // does nothing. The count always resets afterwards.
        when {
            callback.playPauseTapCount == 1 -> {
                callback.onPlayPause()
            }
            callback.playPauseTapCount == 2 -> {
                callback.onSkipToNext()
            }
            callback.playPauseTapCount >= 3 -> {
                callback.onSkipToPrevious()
            }
        }
        callback.playPauseTapCount = 0
    }

}
