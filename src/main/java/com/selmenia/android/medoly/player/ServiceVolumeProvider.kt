/*
 * Routes remote volume requests from the media session to one audio stream through the service's
 * AudioManager, keeping the provider's reported volume in step.
 */
package com.selmenia.android.medoly.player

import android.media.AudioManager
import androidx.media.VolumeProviderCompat

class ServiceVolumeProvider(
    private val service: MediaPlayerService,
    private val streamType: Int,
    private val initialMaxVolume: Int,
    private val initialCurrentVolume: Int,
    volumeControl: Int,
    maxVolume: Int,
    currentVolume: Int
) : VolumeProviderCompat(volumeControl, maxVolume, currentVolume) {

    override fun onSetVolumeTo(volume: Int) {
        super.onSetVolumeTo(volume)
        service.audioManager.setStreamVolume(streamType, volume, 0)
        // Reports the requested value directly instead of reading the stream back.
        currentVolume = volume
    }

    override fun onAdjustVolume(direction: Int) {
        super.onAdjustVolume(direction)
        when {
            direction > 0 -> {
                service.audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0)
            }
            direction < 0 -> {
                service.audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0)
            }
        }
        // Reads the stream back after a step, because one raise or lower moves by the stream's own
        // increment; a zero direction changes nothing but still refreshes the value.
        currentVolume = service.audioManager.getStreamVolume(streamType)
    }

}
