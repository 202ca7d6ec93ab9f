package com.selmenia.android.medoly.presentation.player

suspend fun onPrepareFromMediaId(callback: MediaSessionCallback, id: Long) {
    // Unlike the play handlers, this passes false and never starts the remote controller.
    callback.service.useCase.setCurrentMediaById(id, false)
}
