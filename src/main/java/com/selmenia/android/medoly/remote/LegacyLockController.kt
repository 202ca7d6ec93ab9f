/*
 * Drives the pre-Lollipop lock screen controls through RemoteControlClient, and does nothing on
 * API 21 and later, where no client is built and every method returns at once. The constructor
 * prepares a client whose media button broadcasts go to RemoteControlReceiver. register hooks both
 * the receiver and the client into the AudioManager and sets isRegistered, which updateState and
 * updateMedia read to decide whether to report playing and whether to publish track data.
 * Position, speed, duration and the current queue item all come from the shared StateData, so they
 * must be current before the update methods are called.
 */
package com.selmenia.android.medoly.remote

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataEditor
import android.media.MediaMetadataRetriever
import android.media.RemoteControlClient
import android.os.Build
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.player.StateData
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.prefs.Prefs

/**
 * Lock screen controller (Legacy)
 */
@Suppress("deprecation")
class LegacyLockController internal constructor(context: Context, private val stateData: StateData) :
    RemoteInterface {

    /** Component name  */
    private val componentName: ComponentName = ComponentName(context.packageName, RemoteControlReceiver::class.java.name)

    /** Audio manager  */
    private val audioManager: AudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Media client for lockscreen  */
    private var lockScreenClient: RemoteControlClient? = null

    /**
     * Set by register and cleared by unregister; while false, updateState reports paused and
     * updateMedia publishes empty metadata.
     */
    private var isRegistered = false

    /** Preferences  */
    private val prefs: Prefs = stateData.prefs

    init {
        // The client exists only below API 21, so on newer releases lockScreenClient stays null
        // and the version checks in the other methods return before it is touched.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            mediaButtonIntent.component = componentName
            val intent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0)
            lockScreenClient = RemoteControlClient(intent).apply {
                // These flags decide which transport buttons the lock screen offers; a key left
                // out here is not shown.
                setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                                or RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                                or RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                                or RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                                or RemoteControlClient.FLAG_KEY_MEDIA_REWIND
                                or RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD
                )
            }
        }
    }

    /**
     * Start controller
     */
    override fun register() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        audioManager.registerMediaButtonEventReceiver(componentName)
        audioManager.registerRemoteControlClient(lockScreenClient)
        isRegistered = true
    }

    /**
     * Stop controller
     */
    override fun unregister() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        audioManager.unregisterMediaButtonEventReceiver(componentName)
        audioManager.unregisterRemoteControlClient(lockScreenClient)
        isRegistered = false
    }

    /**
     * Update playback state and data
     */
    override fun updateState() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        try {
            // Reports paused whenever the controller is unregistered, even if StateData says
            // playback is running.
            val state = if (isRegistered && stateData.isPlaying) RemoteControlClient.PLAYSTATE_PLAYING else RemoteControlClient.PLAYSTATE_PAUSED
            lockScreenClient?.setPlaybackState(state, stateData.position, stateData.mediaSpeed)
        } catch (e: Exception) {
            e.logE()
        }
    }

    /**
     * Update playback media
     */
    override fun updateMedia() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) return
        val client = lockScreenClient ?: return
        val queueItem = stateData.currentQueueItem

        // Update the remote controls
        client.editMetadata(true).apply {
            // editMetadata(true) starts from an empty editor, so applying it with nothing added
            // clears the previous track's details. The return leaves updateMedia itself, not just
            // the block, because apply is inline.
            if (!isRegistered || queueItem == null) {
                // Media is not playing
                apply()
                return
            }

            // Set media properties
            putString(MediaMetadataRetriever.METADATA_KEY_TITLE, queueItem.getPropertyValue(MediaProperty.TITLE))
            putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, queueItem.getPropertyValue(MediaProperty.ALBUM))
            // Falls back to the artist when no album artist is stored.
            putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
                queueItem.getPropertyValue(MediaProperty.ALBUM_ARTIST)
                    ?: queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(MediaMetadataRetriever.METADATA_KEY_GENRE, queueItem.getPropertyValue(MediaProperty.GENRE))
            putString(MediaMetadataRetriever.METADATA_KEY_COMPOSER, queueItem.getPropertyValue(MediaProperty.COMPOSER))
            // Both the writer and the author keys are filled from the lyricist property.
            putString(MediaMetadataRetriever.METADATA_KEY_WRITER, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            // Disc and track numbers are stored only when the whole text parses as a number. "2"
            // gives 2, while "2/3" makes toLongOrNull return null and the key is left unset.
            queueItem.getPropertyValue(MediaProperty.DISC)?.let { discText ->
                discText.toLongOrNull()?.let { disc ->
                    putLong(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, disc)
                }
            }
            queueItem.getPropertyValue(MediaProperty.TRACK)?.let { trackText ->
                trackText.toLongOrNull()?.let { track ->
                    putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, track)
                }
            }
            // Duration comes from StateData, not from the queue item.
            putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, stateData.duration)

            // Set album art
            if (prefs.getBoolean(R.string.prefkey_remote_control_image_disable, false)) {
                // Disable album art
            } else {
                val queueArt = queueItem.getAlbumArt()
                if (queueArt != null) {
                    // Use queue album art
                    val bitmap = queueArt.screenImage
                    // A recycled bitmap can no longer be drawn, so it is skipped and the artwork
                    // key stays unset.
                    if (bitmap != null && !bitmap.isRecycled)
                        putBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, bitmap)
                }
            }
            // Commits every key set above in one step.
            apply()
        }
    }

}
