package com.selmenia.android.medoly.presentation.player

/**
 * The queue item id goes the same way as a media ID and starts playback.
 */
suspend fun onSkipToQueueItem(callback: MediaSessionCallback, id: Long) {
    callback.service.remoteController.start()

    // キューからの再生
    callback.service.useCase.setCurrentMediaById(id, true)
}
