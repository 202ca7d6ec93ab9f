/*
 * Lifecycle and update hooks for a remote UI controller; every hook defaults to doing nothing.
 */
package com.selmenia.android.medoly.remote

import android.content.Intent

/**
 * Remote UI controller.
 */
interface RemoteInterface {
    fun start(intent: Intent?) {}
    fun stop() {}
    fun register() {}
    fun unregister() {}
    fun updateMedia() {}
    fun updateState() {}
}
