/*
 * Runs once a burst of media-button presses ends. It maps the tap count shared on KeyMediaControl
 * to play/pause, next or previous, and shows an error toast when the queue cannot move.
 */
package com.selmenia.android.medoly.player

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.toast

class KeyMediaControlTapTask(
    private val control: MediaPlayerService.KeyMediaControl
) : Runnable {

    override fun run() {
        when {
            control.tapCount == 1 -> {
                control.service.playPausePlayer(false)
            }
            control.tapCount == 2 -> {
                if (!control.service.nextMediaPlayer()) {
                    toast(control.service.applicationContext, R.string.error_queue_next)
                }
            }
            control.tapCount >= 3 -> {
                if (!control.service.prevMediaPlayer()) {
                    toast(control.service.applicationContext, R.string.error_queue_prev)
                }
            }
        }
        // Resets the shared count so the next burst starts from zero; a count of zero or less only
        // reaches this reset.
        control.tapCount = 0
    }

}
