package com.selmenia.android.medoly.presentation.player

suspend fun onPlayFromMediaId(callback: MediaSessionCallback, mediaId: String?) {
    callback.service.remoteController.start()

    // IDからのMedia再生
    val id = if (mediaId?.toLongOrNull() == null) -1L else mediaId.toLong()
    // A null or non-numeric media ID becomes -1 and is still passed on to start playback.
    callback.service.useCase.setCurrentMediaById(id, true)
}
