/*
 * Plays queue items through Android MediaPlayer, keeping up to three players: the current one, a
 * prepared one for the next queue entry, and a loop one that replays the current item.
 * createMediaPlayer builds each player with its source, wake lock, audio attributes, volume and
 * speed, and prepares it synchronously. updateNextMedia chains the current player to the prepared
 * player, the loop player or none via setNextMediaPlayer, based on the loop, sequence and
 * reserved-pause flags in stateData. Each set and switch method calls it in a finally block, so
 * the chain is refreshed after every change. Queue items are stored in stateData through the base
 * class properties.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.support.v4.media.session.PlaybackStateCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.StateData
import com.selmenia.android.medoly.domain.queue.QueueItem

/**
 * MediaPlayer adapter
 */
class MediaPlayerAdapter(override val context: Context, override val stateData: StateData) : PlayerAdapter(context, stateData) {
    
    /** Current media player */
    private var currentMediaPlayer: MediaPlayer? = null
    /** Prepared media player */
    private var preparedMediaPlayer: MediaPlayer? = null
    /** Loop media player */
    private var loopMediaPlayer: MediaPlayer? = null

    /** Current playback position */
    override val currentMediaPosition: Long
        get() {
            // Falls back to 0 when there is no player or the MediaPlayer call throws, for example
            // on a released player.
            return try {
                (currentMediaPlayer?.currentPosition?.toLong() ?: 0)
            } catch (ignore: Exception) {
                0
            }
        }

    /** Current playback duration */
    override val duration: Long
        get() {
            // Takes the larger of the player's duration and the stored media duration. For
            // example, a player reporting -1 (unknown) and a stored 180000 gives 180000.
            return try {
                (currentMediaPlayer?.duration ?: 0).toLong().coerceAtLeast(stateData.currentMedia?.duration ?: 0)
            } catch (ignore: Exception) {
                0
            }
        }

    /** Is playing */
    override val isPlaying: Boolean
        get() {
            return try {
                currentMediaPlayer?.isPlaying ?: false
            } catch (ignore: Exception) {
                false
            }
        }
    
    /** On prepared listener */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        logD("onPrepared")
    }
    /** On seek complete listener */
    private val seekCompleteListener = MediaPlayer.OnSeekCompleteListener {
        logD("onSeekComplete")
    }
    /** On complete listener */
    private val completionListener = MediaPlayer.OnCompletionListener {
        logD("onCompletion")
        // Only reports the state through the base listener; this listener does not start another
        // player.
        updatePlaybackState(Const.STATE_PLAY_COMPLETED)
    }
    /** On error listener */
    private val errorListener = MediaPlayer.OnErrorListener { _, what, _ ->
        logD("onError")
        // Only I/O errors get a readable message; every other error code sends null.
        val message = when (what) {
            MediaPlayer.MEDIA_ERROR_IO -> context.getString(R.string.error_read_access)
            else -> null
        }
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR, message)
        // Returning true marks the error as handled, so MediaPlayer does not also invoke the
        // completion listener.
        true
    }

    /** Create media player */
    private fun createMediaPlayer(uri: Uri?): MediaPlayer? {
        // A null URI gives no player, the same result as a failed load, and callers treat both
        // alike.
        if (uri == null)
            return null
        val mp = MediaPlayer()
        try {
            mp.apply {
                // Set data source
                setDataSource(context, uri)
                // Set type
                setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
                // AudioAttributes need API 21; older systems fall back to the legacy stream type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val attributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    setAudioAttributes(attributes)
                } else {
                    @Suppress("DEPRECATION")
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // Set volume
                val v = volume
                // Uses the base volume, which is clamped to 0-1 and multiplied by 0.2 while the
                // volume is turned down.
                setVolume(v, v)
                // Set speed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var speed = stateData.param.mediaSpeed
                    if (speed == 1f) {
                        // Use a value slightly off exactly 1.0
                        speed = 1.0001f
                    }
                    // PlaybackParams need API 23, so on older systems the player keeps its default
                    // speed.
                    playbackParams = PlaybackParams().setSpeed(speed)
                }
                // Prepare player
                prepare()
                // prepare() is synchronous, so the player is ready here. Inside apply, isPlaying
                // is this player's own flag; if it already plays, it is paused and rewound to 0.
                if (isPlaying) {
                    // Stop and rewind if playback already started
                    pause()
                    seekTo(0)
                }
                // Set listener
                setOnPreparedListener(preparedListener)
                setOnSeekCompleteListener(seekCompleteListener)
                setOnCompletionListener(completionListener)
                setOnErrorListener(errorListener)
            }
        } catch (e: Exception) {
            // Any failure releases the half-built player and returns null, so a bad source yields
            // no player rather than an exception.
            logE(e)
            mp.release()
            return null
        }
        return mp
    }

    /** Set current media in play queue. Returns true if successful. */
    override fun setCurrentMedia(entity: QueueEntity, clearCurrent: Boolean): Boolean {
        try {
            // A null queue item leaves a null URI, so the method returns false and the current
            // player stays untouched.
            val queueItem = QueueItem.createQueueItem(context, entity)
            val mp = createMediaPlayer(queueItem?.media?.dataUri) ?: return false
            // Switch play queue
            if (clearCurrent) {
                // The old player is cleared only after the new one is built, so a failed load
                // keeps what is playing. The base clear also resets stateData's current media and
                // the loop player.
                clearCurrentMedia()
            }
            currentMediaPlayer = mp
            currentQueueItem = queueItem
            // Show result
            updatePlaybackState(Const.STATE_LOAD_COMPLETED)
            if (currentMediaPlayer?.isPlaying == true) {
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            }
            return true
        } catch (e: Exception) {
            // An exception drops both the current and the prepared media.
            logE(e)
            clearCurrentMedia()
            clearPreparedMedia()
            return false
        } finally {
            // Runs even after the early return false, so the chain always matches the current
            // fields.
            updateNextMedia()
        }
    }

    /** Set prepared queue. Returns true if successful. */
    override fun setPreparedMedia(entity: QueueEntity): Boolean {
        try {
            val queueItem = QueueItem.createQueueItem(context, entity)
            // A null player, from a missing item or a failed load, is stored as is, and the method
            // still returns true.
            val mp = createMediaPlayer(queueItem?.media?.dataUri)
            // Switch play queue
            preparedMediaPlayer = mp
            preparedQueueItem = queueItem
            return true
        } catch (e: Exception) {
            logE(e)
            clearPreparedMedia()
            return false
        } finally {
            updateNextMedia()
        }
    }

    /** Set loop queue. Returns true if successful. */
    override fun setLoopMedia(): Boolean {
        try {
            // The loop player is a separate, freshly prepared player on the current item's URI.
            val mp = createMediaPlayer(currentQueueItem?.media?.dataUri) ?: return false
            loopMediaPlayer = mp
            return true
        } catch (e: Exception) {
            logE(e)
            clearPreparedMedia()
            return false
        } finally {
            updateNextMedia()
        }
    }

    /** Switch prepared media */
    override fun switchPreparedMedia() {
        // Releases the current player and closes its queue item, then promotes the prepared pair
        // to current. The prepared slot stays empty until setPreparedMedia runs again. On failure
        // the prepared media is cleared and the exception is rethrown.
        try {
            // Switch media player
            currentMediaPlayer?.release()
            currentQueueItem?.close()

            currentMediaPlayer = preparedMediaPlayer
            currentQueueItem = preparedQueueItem

            preparedMediaPlayer = null
            preparedQueueItem = null

            stateData.resetParameter()
            // Apply parameters
            updateMediaSpeed()
        } catch (e: Exception) {
            clearPreparedMedia()
            throw e
        } finally {
            updateNextMedia()
        }

    }

    /** Switch loop media */
    override fun switchLoopMedia() {
        try {
            // A fresh player is built first, so after the swap another loop player is waiting for
            // the next pass. The old loop player becomes current, and the queue item does not
            // change.
            val mp = createMediaPlayer(currentQueueItem?.media?.dataUri)
            // Switch media player
            currentMediaPlayer?.release()
            currentMediaPlayer = loopMediaPlayer
            loopMediaPlayer = mp

            // Apply parameters
            updateMediaSpeed()
        } catch (e: Exception) {
            clearLoopMedia()
            throw e
        } finally {
            updateNextMedia()
        }
    }

    /** Update media to play next
     * @param forceNext Update as next play mode
     */
    override fun updateNextMedia(forceNext: Boolean) {
        currentMediaPlayer?.apply {
            // The first matching case wins. When not looping, reservedPause overrides even
            // forceNext. For example, isLooping with SequenceLoop.LOOP and forceNext false chains
            // the loop player; the same state with forceNext true chains the prepared player.
            when {
                stateData.reservedPause && !stateData.isLooping -> {
                    // Pause after single play completed
                    setNextMediaPlayer(null)
                }
                !forceNext && (stateData.isLooping || SequenceCompleted.SINGLE == stateData.sequenceCompleted) -> {
                    if (stateData.isLooping && SequenceLoop.LOOP == stateData.sequenceLoop) {
                        // Single loop
                        setNextMediaPlayer(loopMediaPlayer)
                    } else {
                        // Single play / Auto loop (need to manual loop)
                        setNextMediaPlayer(null)
                    }
                }
                else -> {
                    // Loop Playlist / Shuffle / Loop Shuffle
                    setNextMediaPlayer(preparedMediaPlayer)
                }
            }
        }
    }
    
    /** Clear current media. */
    override fun clearCurrentMedia() {
        // Release errors are ignored so the field is still nulled and the base clear still runs.
        try {
            currentMediaPlayer?.release()
        } catch (ignore: RuntimeException) { }
        currentMediaPlayer = null
        super.clearCurrentMedia()
    }

    /** Clear prepared media. */
    override fun clearPreparedMedia() {
        // The link is dropped only when not looping, since while looping the current player may be
        // chained to the loop player instead.
        currentMediaPlayer?.apply {
            if (!stateData.isLooping) {
                try {
                    setNextMediaPlayer(null)
                } catch (e: Exception) {
                    logE(e)
                }
            }
        }
        try {
            preparedMediaPlayer?.release()
        } catch (e: Exception) {
            logE(e)
        }
        preparedMediaPlayer = null
        // The base closes the prepared queue item and sets reservedQueueId to -1.
        super.clearPreparedMedia()
    }

    /** Clear loop media. */
    override fun clearLoopMedia() {
        // The mirror of clearPreparedMedia: the link is dropped only while looping.
        currentMediaPlayer?.apply {
            if (stateData.isLooping) {
                try {
                    setNextMediaPlayer(null)
                } catch (e: Exception) {
                    logE(e)
                }
            }
        }
        loopMediaPlayer?.release()
        loopMediaPlayer = null
    }

    /** Set player volume. (0.0-1.0) */
    override fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // The base clamps the input, stores it unless temporary, then applies the 0.2 down rate
        // and volumeRate. For example, 0.5 with the volume down and a rate of 1 gives 0.1. All
        // three players get the value, so a later switch keeps the level.
        val v = super.setVolume(inputVolume, isTemporary)
        // Apply
        currentMediaPlayer?.setVolume(v, v)
        preparedMediaPlayer?.setVolume(v, v)
        loopMediaPlayer?.setVolume(v, v)
        // Result
        return v
    }

    /** Update media speed. */
    override fun updateMediaSpeed() {
        // PlaybackParams need API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return
        // Does nothing unless playing; playPlayer calls this again right after start().
        if (!isPlaying)
            return
        // Set parameter to current player
        currentMediaPlayer?.apply {
            playbackParams = playbackParams.setSpeed(stateData.mediaSpeed)
            // STATE_SYNC only notifies the listener; the base class leaves currentState unchanged
            // for it.
            updatePlaybackState(Const.STATE_SYNC)
        }
    }

    /** Start playback. (wait prepared) */
    override fun playPlayer(): Boolean {
        // Returns false without a player and true at once if it is already playing.
        val mp = currentMediaPlayer ?: return false
        if (isPlaying)
            return true
        // Seek to start
        if (currentMediaPosition == duration) {
            seekPlayer(0L)
        }
        // Start playback
        mp.start()
        // The state is reported first, then the speed is applied, since updateMediaSpeed needs the
        // player to be playing.
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        updateMediaSpeed()
        return true
    }

    /** Pause playback. */
    override fun pausePlayer(): Boolean {
        // A chained player starts by itself when the current one completes. These are paused too
        // in case that handoff has happened before a switch method moved it into current.
        preparedMediaPlayer?.apply {
            if (isPlaying) {
                pause()
            }
        }
        loopMediaPlayer?.apply {
            if (isPlaying) {
                pause()
            }
        }
        
        val mp = currentMediaPlayer ?: return false
        // Outside apply, isPlaying is the adapter's own flag for the current player.
        if (!isPlaying)
            return true
        // Pause
        mp.pause()
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        // After pausing, the turned-down volume is restored and a reserved pause is consumed.
        setVolumeDown(false)
        stateData.reservedPause = false
        return true
    }

    /** Seek to new position */
    override fun seekPlayer(milliseconds: Long) {
        try {
            currentMediaPlayer?.apply {
                // The label is needed because a bare duration inside apply would resolve to
                // MediaPlayer.duration rather than the adapter's merged value.
                val dur = this@MediaPlayerAdapter.duration
                if (milliseconds == currentMediaPosition) {
                    return
                }
                // Out-of-range targets are clamped: 200000 with a 180000 duration seeks to 180000,
                // and -5 seeks to 0.
                val seek = when {
                    milliseconds > dur -> dur
                    milliseconds < 0 -> 0
                    else -> milliseconds
                }
                this.seekTo(seek.toInt())
            }
        } catch (e: Exception) {
            // Seek failures are only logged; the position stays where it was.
            logE(e)
        }
    }



}
