package com.selmenia.android.medoly.presentation.player

import java.util.TimerTask
import kotlinx.coroutines.launch

internal class MediaSessionCallbackFastMoveTask(private val callback: MediaSessionCallback, isForward: Boolean): TimerTask() {
    private val seekDirection = if (isForward) { 1 } else { -1 }

    override fun run() {
        // This tells the timer's cancel that a long press happened, so no single-tap seek runs.
        callback.isFastMoveRunning = true
        // Each tick seeks 2000 ms times the rate, so a rate of 1.5 backward gives -3000 ms.
        val seekPosition = (2000L * callback.fastMoveRate * seekDirection).toLong()
        callback.service.launch {
            callback.service.useCase.seekOffset(seekPosition)
        }
    }

}
