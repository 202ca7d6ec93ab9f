package com.selmenia.android.medoly.domain

import android.media.AudioManager
import com.selmenia.android.medoly.R
import kotlinx.coroutines.runBlocking

private class AudioFocusChangeListener(
    private val puc: PlayerUseCase,
) : (Int) -> Unit {

    override fun invoke(focusChange: Int) {
        // Each loss kind runs its own configured off action; focus change values not listed here
        // do nothing.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (puc.preferences.audioFocusShowMessage)
                    puc.toast(R.string.message_audio_focus_loss)
                puc.runMediaOffAction(puc.preferences.audioFocusLossTransientDuckAction)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (puc.preferences.audioFocusShowMessage)
                    puc.toast(R.string.message_audio_focus_loss)
                puc.runMediaOffAction(puc.preferences.audioFocusLossTransientAction)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (puc.preferences.audioFocusShowMessage)
                    puc.toast(R.string.message_audio_focus_loss)
                puc.runMediaOffAction(puc.preferences.audioFocusLossAction)
            }
            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
            -> {
                if (puc.preferences.audioFocusShowMessage)
                    puc.toast(R.string.message_audio_focus_gain)
                // Runs before the gain action, so the action starts after resetVolumeDown.
                puc.resetVolumeDown()
                // runMediaOnAction suspends, so runBlocking holds this callback's thread until the
                // gain action finishes.
                runBlocking { puc.runMediaOnAction(puc.preferences.audioFocusGainAction) }
            }
        }
    }
}
