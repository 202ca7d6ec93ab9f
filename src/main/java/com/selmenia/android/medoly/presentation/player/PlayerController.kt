package com.selmenia.android.medoly.presentation.player

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.media.session.MediaButtonReceiver

import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.getPlayPausePendingIntent

/**
 * Player controller
 */
class PlayerController(private val context: Context) {

    // MediaBrowser
    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val token = mediaBrowser.sessionToken
            logD("onConnected: token=${token}")
            mediaController = MediaControllerCompat(context, token)
            // A search request made before the connection goes to the session now.
            pendingSearch?.let { (query, bundle) -> controller?.playFromSearch(query, bundle) }
            pendingSearch = null
        }
    }

    /** Media browser  */
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(
            context,
            ComponentName(context, MediaPlayerService::class.java),
            mediaBrowserConnectionCallback,
            null)

    /** Media controller  */
    private var mediaController: MediaControllerCompat? = null

    /** Search request waiting for the connection  */
    private var pendingSearch: Pair<String?, Bundle?>? = null

    /** Controller  */
    private val controller: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    /**
     * Register to service
     */
    fun register() {
        if (!mediaBrowser.isConnected) {
            mediaBrowser.connect()
        }
    }

    /**
     * Unregister from service
     */
    fun unregister() {
        if (mediaBrowser.isConnected) {
            mediaBrowser.disconnect()
        }
    }

    /**
     * Select and play queue at the position.
     * @param position the position of queue item.
     */
    fun selectAndPlay(position: Int) {
        MediaPlayerService.start(context)
        controller?.playFromSearch(position.toString(), null)
    }

    /**
     * Player search request.
     * @param bundle Arguments
     * @param query Query
     */
    fun queryAndPlay(query: String?, bundle: Bundle?) {
        MediaPlayerService.start(context)
        if (controller == null) pendingSearch = query to bundle
        controller?.playFromSearch(query, bundle)
    }

    /**
     * Pause or play.
     */
    fun playPause() {
        getPlayPausePendingIntent(context).send()
    }

    /**
     * Play.
     */
    @Throws(PendingIntent.CanceledException::class)
    fun play() {
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY).send()
    }

    /**
     * Pause.
     */
    @Throws(PendingIntent.CanceledException::class)
    fun pause() {
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE).send()
    }

    /**
     * Play the next.
     */
    fun skipToNext() {
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT).send()
    }

    /**
     * Play the previous.
     */
    fun skipToPrevious() {
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).send()
    }

    /**
     * Fast forward. ( CAUTION !! this is not RELEASED event )
     * @param isDown true if start; false if end
     * @see rewind
     */
    fun fastForward(isDown: Boolean) {
        dispatchKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, isDown)
    }

    /**
     * Rewind. ( CAUTION !! this is not RELEASED event )
     * @param isDown true if start; false if end
     * @see fastForward
     */
    fun rewind(isDown: Boolean) {
        dispatchKey(KeyEvent.KEYCODE_MEDIA_REWIND, isDown)
    }

    /**
     * Set fast forward / rewind rate.
     * @param rate rate
     * @see fastForward
     * @see rewind
     */
    fun setFastMoveRate(rate: Float) {
        controller?.setPlaybackSpeed(rate)
    }

    /**
     * Reset fast forward / rewind rate.
     * @see setFastMoveRate
     */
    fun resetFastMove() {
        controller?.setPlaybackSpeed(-1f)
    }

    /**
     * Move position.
     * @param position seek position (msec)
     */
    fun seekTo(position: Long) {
        controller?.seekTo(position)
    }

    /**
     * Dispatch key event.
     * @param keyCode key code
     * @return true if success, false otherwise.
     */
    private fun dispatchKey(keyCode: Int, isDown: Boolean = true): Boolean {
        return mediaController?.dispatchMediaButtonEvent(KeyEvent(if (isDown) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, keyCode)) ?: false
    }

}
