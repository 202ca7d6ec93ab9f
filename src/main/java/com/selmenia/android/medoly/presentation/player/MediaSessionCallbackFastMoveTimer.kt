package com.selmenia.android.medoly.presentation.player

import java.util.Timer
import kotlinx.coroutines.launch

internal class MediaSessionCallbackFastMoveTimer(private val callback: MediaSessionCallback, private val isForward: Boolean): Timer() {

    override fun cancel() {
        // If no fast-move tick ran before cancel, the press counts as a single tap. The flag is
        // then cleared for the next press.
        if (!callback.isFastMoveRunning) {
            // seek single tap
            callback.service.launch {
                callback.service.useCase.seekSingleTap(isForward)
            }
        }

        callback.isFastMoveRunning = false
        super.cancel()
    }

}
