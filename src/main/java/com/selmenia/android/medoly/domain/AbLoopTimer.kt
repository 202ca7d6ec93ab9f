package com.selmenia.android.medoly.domain

import android.os.Handler
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceLoop

/**
 * A-B loop timer. Posted for the loop end (B), it seeks back to the loop start (A) while the loop
 * is A-B and playback is running.
 */
internal class AbLoopTimer(
    private val mediaPlayerHandler: Handler,
    private val puc: PlayerUseCase,
) : Runnable {

    override fun run() {
        // Drops any other pending run of this timer, so at most one is queued on the handler.
        mediaPlayerHandler.removeCallbacks(this)
        // Check exit by loop count
        if (puc.paramRepository.isLooping && SequenceLoop.LOOP_AB == puc.paramRepository.loopType && puc.isPlaying) {
            val currentPosition = puc.mediaPosition
            val endPosition = puc.paramRepository.loopEndMillis
            // Run before the loop end (e.g. at a slower speed), the timer posts itself again for
            // the rest of the way.
            if (endPosition > currentPosition) {
                mediaPlayerHandler.postDelayed(this, endPosition - currentPosition)
                return
            }
            puc.paramRepository.incrementCount()
            if (puc.exitManager.exitByLoopCount(puc.paramRepository.loopCount)) {
                puc.notifyStateChange(SendingChangedState.EXIT)
                // Returns before seeking so exiting does not jump back to the loop start.
                return
            }
            puc.playerAdapter.seekPlayer(puc.paramRepository.loopStartMillis)
            puc.notifyStateChange(SendingChangedState.LOOP)
        }
    }
}
