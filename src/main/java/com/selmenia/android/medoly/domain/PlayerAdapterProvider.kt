package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.data.player.ExoPlayerAdapter
import com.selmenia.android.medoly.data.player.MediaPlayerAdapter
import com.selmenia.android.medoly.data.player.PlayerAdapter

private class PlayerAdapterProvider(
    private val puc: PlayerUseCase,
) : () -> PlayerAdapter {

    /**
     * Provides player adapter.
     */
    override fun invoke(): PlayerAdapter {
        // The preference is read on every call, so each new adapter follows the current setting;
        // both kinds get the same listeners.
        val adapter: PlayerAdapter = if (puc.preferences.useMediaPlayer) {
            MediaPlayerAdapter(puc.context, puc.paramRepository)
        } else {
            ExoPlayerAdapter(puc.context, puc.paramRepository)
        }

        adapter.setPlaybackStateListener(puc.playbackStateListener)
        adapter.setResetPreparedListener {
            // Only true sets the reserved queue id to -1; false leaves it unchanged.
            if (it) puc.setReservedQueueId(-1L)
        }

        return adapter
    }
}
