package com.selmenia.android.medoly.presentation.remote

/**
 * Remote controller interface.
 */
interface RemoteInterface {
    /**
     * Start this controller.
     */
    fun start() { }

    /**
     * Stop this controller.
     */
    fun stop() { }

    /**
     * Update media information.
     */
    suspend fun updateMedia() { }

    /**
     * Update playback state.
     */
    suspend fun updateState() { }

}
