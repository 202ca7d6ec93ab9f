/*
 * Drives the pre-Lollipop lock screen and media-button controls through the deprecated
 * RemoteControlClient API, and does nothing on API 21 and above. The constructor builds the client
 * only on older devices. register() attaches the client and the media-button receiver to
 * AudioManager. updateMedia() and updateState() then copy the current queue item's tags, duration,
 * artwork, play state and position from StateData into it. isRegistered decides what is shown:
 * while it is false, updateMedia clears the metadata and updateState reports paused, so updates
 * should follow register().
 */
package com.selmenia.android.medoly.presentation.remote

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.RemoteControlClient
import android.os.Build

import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.StateData
import com.selmenia.android.medoly.library.MediaProperty.ALBUM
import com.selmenia.android.medoly.library.MediaProperty.ALBUM_ARTIST
import com.selmenia.android.medoly.library.MediaProperty.ARTIST
import com.selmenia.android.medoly.library.MediaProperty.COMPOSER
import com.selmenia.android.medoly.library.MediaProperty.DISC
import com.selmenia.android.medoly.library.MediaProperty.GENRE
import com.selmenia.android.medoly.library.MediaProperty.LYRICIST
import com.selmenia.android.medoly.library.MediaProperty.TITLE
import com.selmenia.android.medoly.library.MediaProperty.TRACK

/**
 * The whole class is built on deprecated AudioManager and RemoteControlClient calls, so the
 * warning is silenced at class level.
 */
@Suppress("DEPRECATION")
class LegacyLockController(context: Context, private val stateData: StateData): RemoteInterface {

    /** Component name of receiver */
    private val componentName: ComponentName = ComponentName(context.packageName, RemoteControlReceiver::class.java.name)

    /** Audio manager */
    private val audioManager: AudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Preferences */
    private val prefs: AppPreferences = stateData.prefs

    /**
     * Stays null on API 21 and above, because init creates it only below LOLLIPOP.
     */
    private var lockScreenClient: RemoteControlClient? = null

    /**
     * Set by register() and cleared by unregister(); the update methods read it to choose between
     * real data and a blank or paused display.
     */
    private var isRegistered = false

    init {
        // Setup for under API 21
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            // Media-button broadcasts are aimed at the same RemoteControlReceiver component that
            // register() hands to AudioManager.
            val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
            intent.component = componentName
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            val client = RemoteControlClient(pendingIntent).apply {
                // These flags decide which transport buttons the lock screen offers; any key not
                // listed here is not shown.
                setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                            or RemoteControlClient.FLAG_KEY_MEDIA_REWIND
                            or RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                            or RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            or RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD
                            or RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                )
            }
            lockScreenClient = client
        }
    }

    /**
     * Register media button receiver and remote control client.
     */
    override fun register() {
        // Uses the same version test as init, so the null client on newer versions never reaches
        // AudioManager.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return

        audioManager.registerMediaButtonEventReceiver(componentName)
        audioManager.registerRemoteControlClient(this.lockScreenClient)

        isRegistered = true
    }

    /**
     * Unregister media button receiver and remote control client.
     */
    override fun unregister() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return

        audioManager.unregisterMediaButtonEventReceiver(componentName)
        audioManager.unregisterRemoteControlClient(this.lockScreenClient)

        // From here on, updateMedia writes empty metadata and updateState reports paused.
        isRegistered = false
    }

    /**
     * Update media information.
     */
    override fun updateMedia() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        if (this.lockScreenClient == null) return

        val currentQueueItem = stateData.currentQueueItem

        lockScreenClient?.run {
            // If the client is unregistered or the queue has no current item, the else branch
            // blanks the display instead.
            if (isRegistered && currentQueueItem != null) {
                // Passing true starts from empty metadata, so a field the new item lacks, such as
                // a disc number, does not keep the previous track's value.
                val editor = this.editMetadata(true)
                // Album artist falls back to the artist when missing, and the lyricist fills both
                // the writer and author keys.
                editor
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentQueueItem.getPropertyValue(TITLE))
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentQueueItem.getPropertyValue(ARTIST))
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentQueueItem.getPropertyValue(ALBUM))
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, currentQueueItem.getPropertyValue(ALBUM_ARTIST) ?: currentQueueItem.getPropertyValue(ARTIST))
                    .putString(MediaMetadataRetriever.METADATA_KEY_GENRE, currentQueueItem.getPropertyValue(GENRE))
                    .putString(MediaMetadataRetriever.METADATA_KEY_COMPOSER, currentQueueItem.getPropertyValue(COMPOSER))
                    .putString(MediaMetadataRetriever.METADATA_KEY_WRITER, currentQueueItem.getPropertyValue(LYRICIST))
                    .putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, currentQueueItem.getPropertyValue(LYRICIST))

                // Disc and track are read as text and sent only when the whole string parses as a
                // Long: "3" is sent, while "3/12" is skipped.
                currentQueueItem.getPropertyValue(DISC)?.toLongOrNull()?.also {
                    editor.putLong(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, it)
                }
                currentQueueItem.getPropertyValue(TRACK)?.toLongOrNull()?.also {
                    editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, it)
                }
                editor
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, stateData.duration)

                // Only the artwork depends on this preference; text tags and duration are sent
                // either way.
                if (!prefs.isRemoteControlDisabled) {
                    // Add image
                    currentQueueItem.albumArt?.screenImage?.also {
                        // A recycled bitmap has freed pixels, so it is left out rather than
                        // attached.
                        if (!it.isRecycled) {
                            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, it)
                        }
                    }
                }

                // None of the edits above reach the lock screen until this commit.
                editor.apply()
            }
            else {
                // An empty edit with clearing on wipes the previous track's metadata.
                this.editMetadata(true).apply()
            }
        }
    }

    /**
     * Update player state information.
     */
    override fun updateState() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        try {
            // Reports playing only when registered and playing; any other combination shows
            // paused.
            val playbackState = if (this.isRegistered && stateData.isPlaying) RemoteControlClient.PLAYSTATE_PLAYING else RemoteControlClient.PLAYSTATE_PAUSED
            // Passing the position and speed with the state lets the system show playback progress
            // from this single update.
            this.lockScreenClient?.setPlaybackState(playbackState, stateData.position, stateData.mediaSpeed)
        } catch (e: Exception) {
            // Failures are logged and swallowed, so a state update never throws to the caller.
            e.logE()
        }
    }

}
