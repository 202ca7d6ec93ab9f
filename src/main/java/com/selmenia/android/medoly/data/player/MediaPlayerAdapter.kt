/*
 * Drives audio playback through Android MediaPlayer objects held in three slots: the current
 * player, a prepared player for the next queue item, and a loop player built again from the
 * current item's URI. The set and switch methods build or swap players, and each one then calls
 * updateNextMedia in a finally block. updateNextMedia chains the loop player, the prepared player
 * or nothing onto the current player with setNextMediaPlayer. Listeners attached at creation
 * report completion and errors through updatePlaybackState. Volume and speed come from the
 * inherited realVolume and paramRepository, and are pushed to each player when it is created or
 * when they change.
 */
package com.selmenia.android.medoly.data.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.session.PlaybackState.STATE_ERROR
import android.media.session.PlaybackState.STATE_PAUSED
import android.media.session.PlaybackState.STATE_PLAYING
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const.STATE_LOAD_COMPLETED
import com.selmenia.android.medoly.common.value.Const.STATE_PLAY_COMPLETED
import com.selmenia.android.medoly.common.value.Const.STATE_SYNC
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository

/**
 * MediaPlayer adapter
 */
class MediaPlayerAdapter(
    /** Context  */
    override val context: Context,
    /** PlaybackParamRepository  */
    override val paramRepository: PlaybackParamRepository,
) : PlayerAdapter(context, paramRepository) {

    /** 現在のMediaPlayer  */
    private var currentMediaPlayer: MediaPlayer? = null
    /** 予備のMediaPlayer  */
    private var preparedMediaPlayer: MediaPlayer? = null
    /** Loop MediaPlayer */
    private var loopMediaPlayer: MediaPlayer? = null

    /**
     * Falls back to 0 while no current player exists.
     */
    override val audioSessionId: Int
        get() = currentMediaPlayer?.audioSessionId ?: 0

    /**
     * Any exception thrown while reading the position is swallowed, and the getter returns 0
     * instead.
     */
    override val currentMediaPosition: Long
        get() = try {
            currentMediaPlayer?.currentPosition?.toLong() ?: 0
        } catch (e: Exception) {
            0
        }

    override val duration: Long
        get() = try {
            // Takes the larger of the stored media duration and the player's own value. For
            // example, a stored 180000 ms and a player value of 179950 ms yield 180000.
            val dbDuration = currentQueueItem?.media?.duration ?: 0
            val playerDuration = (currentMediaPlayer?.duration ?: 0).toLong()
            maxOf(dbDuration, playerDuration)
        } catch (e: Exception) {
            0
        }

    override val isPlaying: Boolean
        get() = try {
            // An exception from the player reads as not playing, so callers such as playPlayer and
            // updateMediaSpeed never see it thrown.
            currentMediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            false
        }

    /**
     * Prepare completed
     */
    private val preparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener {
            logD("onPrepared")
        }

    /**
     * Seek completed
     */
    private val seekCompleteListener: MediaPlayer.OnSeekCompleteListener =
        MediaPlayer.OnSeekCompleteListener {
            logD("onSeekComplete")
        }

    /**
     * Play completed
     */
    private val completionListener: MediaPlayer.OnCompletionListener =
        object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer) {
                logD("onCompletion")
                // The state is reported from whichever player finished, because this one listener
                // object is shared by every player this class creates.
                updatePlaybackState(STATE_PLAY_COMPLETED)
            }
        }

    /**
     * Error detection
     */
    private val errorListener: MediaPlayer.OnErrorListener =
        object : MediaPlayer.OnErrorListener {
            override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
                logD("onError")
                // Only I/O errors get a user-facing message, and every other error code passes
                // null to updatePlaybackState.
                val message =
                    if (what == MediaPlayer.MEDIA_ERROR_IO) context.getString(R.string.error_read_access)
                    else null
                updatePlaybackState(STATE_ERROR, message)
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true
            }
        }

    /**
     * create MediaPlayer
     */
    private fun createMediaPlayer(uri: Uri?): MediaPlayer? {
        // A null URI returns null without allocating a player.
        uri ?: return null
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            // Starts at the inherited realVolume, so a player created later matches the volume
            // already applied to the existing players.
            mediaPlayer.setVolume(realVolume, realVolume)

            // Set playback speed (exactly 1 is replaced by 1.0001)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // PlaybackParams is only set on API 23 and above, and older devices keep the
                // default speed.
                val speed = paramRepository.mediaSpeed
                mediaPlayer.playbackParams = PlaybackParams().setSpeed(
                    if (speed == 1f) 1.0001f else speed
                )
            }

            // This prepare call is synchronous and blocks until the source is ready. If it throws,
            // control jumps to the catch block below.
            mediaPlayer.prepare()
            // Pause and rewind if already playing after prepare.
            if(mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                mediaPlayer.seekTo(0)
            }

            // The listeners are attached only after prepare() has returned.
            mediaPlayer.setOnPreparedListener(preparedListener)
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener)
            mediaPlayer.setOnCompletionListener(completionListener)
            mediaPlayer.setOnErrorListener(errorListener)
        } catch (e: Exception) {
            logE(e)
            // The partly built player is released, so a failed source does not keep its native
            // resources, and the caller receives null.
            mediaPlayer.release()
            return null
        }
        return mediaPlayer
    }

    /**
     * The old current player is cleared only when initialize is true, and only after the new
     * player was built. Returns false when no player could be created; any exception clears both
     * the current and prepared slots.
     */
    override fun setCurrentMedia(entity: QueueEntity?, initialize: Boolean): Boolean {
        try {
            val item = QueueItem.createQueueItem(context, entity)

            createMediaPlayer(item?.media?.dataUri)?.let { player ->
                if (initialize) clearCurrentMedia()
                // The player and its queue item are assigned together, so duration and the other
                // getters read from the same media.
                currentMediaPlayer = player
                currentQueueItem = item

                // Update state
                updatePlaybackState(STATE_LOAD_COMPLETED)

                // Update state by playing status
                if (currentMediaPlayer?.isPlaying == true) {
                    updatePlaybackState(STATE_PLAYING)
                } else {
                    updatePlaybackState(STATE_PAUSED)
                }
            } ?: return false
        } catch (e: Exception) {
            logE(e)
            clearCurrentMedia()
            clearPreparedMedia()
            return false
        } finally {
            updateNextMedia()
        }

        // 成功
        return true
    }

    /**
     * Builds a second player for the current item's URI. When the loop type is LOOP,
     * updateNextMedia chains it after the current player.
     */
    override fun setLoopMedia(): Boolean {
        try {
            // Create MediaPlayer
            createMediaPlayer(currentQueueItem?.media?.dataUri)?.let { player ->
                loopMediaPlayer = player
            } ?: return false
            // success
            return true
        } catch (e: Exception) {
            logE(e)
            clearLoopMedia()
            return false
        } finally {
            updateNextMedia()
        }
    }

    /**
     * A null entity gives a null item and a null player, and the method returns true with an empty
     * slot. Returns false only when a real item failed to load.
     */
    override fun setPreparedMedia(entity: QueueEntity?): Boolean {
        try {
            // Create MediaPlayer
            val item = QueueItem.createQueueItem(context, entity)
            // The old prepared player and item are released before they are replaced.
            clearPreparedMedia()
            preparedMediaPlayer = createMediaPlayer(item?.media?.dataUri)
            preparedQueueItem = item

            // For example, an entity whose file cannot be read gives an item but no player, so
            // this returns false while preparedQueueItem still holds the item.
            if (item != null && preparedMediaPlayer == null) return false
            return true
        } catch (e: Exception) {
            logE(e)
            clearPreparedMedia()
            return false
        } finally {
            updateNextMedia()
        }
    }

    /**
     * Releases the current player and moves the prepared one into its place. The prepared slot is
     * then nulled, so a later clearPreparedMedia cannot release the player that is now current.
     */
    override fun switchPreparedMedia() {
        try {
            currentMediaPlayer?.release()
            currentQueueItem?.close()

            currentMediaPlayer = preparedMediaPlayer
            currentQueueItem = preparedQueueItem

            preparedMediaPlayer = null
            preparedQueueItem = null

            // Update variables
            resetParameter()
            updateMediaSpeed()
        } catch (e: Exception) {
            // reset media
            clearPreparedMedia()
            // The exception is rethrown after the prepared slot has been cleared, and the finally
            // block still re-chains whatever player is now current.
            throw e
        } finally {
            updateNextMedia()
        }
    }

    /**
     * The replacement loop player is built before the current player is released. The old loop
     * player becomes current, and currentQueueItem stays the same because both players share one
     * media item.
     */
    override fun switchLoopMedia() {
        try {
            val newLoopPlayer = createMediaPlayer(currentQueueItem?.media?.dataUri)
            currentMediaPlayer?.release()
            currentMediaPlayer = loopMediaPlayer
            loopMediaPlayer = newLoopPlayer
            updateMediaSpeed()
        } catch (e: Exception) {
            // reset loop media
            clearLoopMedia()
            throw e
        } finally {
            updateNextMedia()
        }
    }

    /**
     * Chooses the next player in this order. A reserved pause without looping chains null. If not
     * forced, looping or SINGLE completion chains the loop player only when looping with type
     * LOOP, and null otherwise. Everything else chains the prepared player. For example, looping
     * with forceNext true chains the prepared player.
     */
    override fun updateNextMedia(forceNext: Boolean) {
        currentMediaPlayer?.apply {
            if (paramRepository.reservedPause && !paramRepository.isLooping) {
                // Reserve pause
                setNextMediaPlayer(null)
            } else if ((!forceNext) && (paramRepository.isLooping || SequenceCompleted.SINGLE == paramRepository.sequenceCompleted)) {
                if (paramRepository.isLooping && SequenceLoop.LOOP == paramRepository.loopType) {
                    // Looping
                    setNextMediaPlayer(loopMediaPlayer)
                } else {
                    // Reserve pause
                    setNextMediaPlayer(null)
                }
            } else {
                // Next item
                setNextMediaPlayer(preparedMediaPlayer)
            }
        }
    }

    override fun clearCurrentMedia() {
        try {
            // Release failures are ignored, so the slot is always nulled and the base class state
            // is always cleared.
            currentMediaPlayer?.release()
        } catch(e: RuntimeException) {
        }
        currentMediaPlayer = null
        super.clearCurrentMedia()
    }

    override fun clearPreparedMedia() {
        // The current player is unchained only when not looping, because only then can the
        // prepared player be its chained next player.
        if (currentMediaPlayer != null && (!paramRepository.isLooping)) {
            try {
                currentMediaPlayer?.setNextMediaPlayer(null)
            } catch(e: Exception) {
                logE(e)
            }
        }
        try {
            preparedMediaPlayer?.release()
        } catch(e: Exception) {
            logE(e)
        }
        preparedMediaPlayer = null
        super.clearPreparedMedia()
    }

    override fun clearLoopMedia() {
        // When looping, the chained next player may be the loop player, so the current player is
        // unchained before the loop player is released.
        if (currentMediaPlayer != null && paramRepository.isLooping) {
            try {
                currentMediaPlayer?.setNextMediaPlayer(null)
            } catch(e: Exception) {
                logE(e)
            }
        }
        loopMediaPlayer?.release()
        loopMediaPlayer = null
    }

    override fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // The base class works out the effective volume, and the result is applied to all three
        // players so a swapped-in player already matches it.
        val resultVolume = super.setVolume(inputVolume, isTemporary)
        currentMediaPlayer?.setVolume(resultVolume, resultVolume)
        preparedMediaPlayer?.setVolume(resultVolume, resultVolume)
        loopMediaPlayer?.setVolume(resultVolume, resultVolume)
        return resultVolume
    }

    /**
     * Speed is applied only while playing. playPlayer calls this again after start, so a speed
     * changed while paused takes effect when playback resumes.
     */
    override fun updateMediaSpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        if (!isPlaying) {
            return
        }
        currentMediaPlayer?.apply {
            // Updates the player's existing params with the new speed, then reports STATE_SYNC.
            playbackParams = playbackParams.setSpeed(paramRepository.mediaSpeed)
            updatePlaybackState(STATE_SYNC)
        }
    }

    /**
     * Returns false with no player, and returns true without changes if playback is already
     * running.
     */
    override fun playPlayer(): Boolean {
        if (currentMediaPlayer == null) {
            return false
        }
        if (isPlaying) {
            return true
        }
        // Auto rewind when MediaPlayer finishes playing.
        if (currentMediaPosition == duration) {
            seekPlayer(0)
        }

        // After a rewind, for example a position of 180000 equal to a duration of 180000, playback
        // starts again from 0.
        currentMediaPlayer?.start()
        updatePlaybackState(STATE_PLAYING)

        updateMediaSpeed()

        return true
    }

    override fun pausePlayer(): Boolean {
        // Prepared stop
        preparedMediaPlayer?.apply {
            // A chained player can already be running, so the prepared and loop players are paused
            // first, before the current player.
            if (isPlaying) {
                pause()
            }
        }
        // Loop stop
        loopMediaPlayer?.apply {
            if (isPlaying) pause()
        }

        // Current stop
        if (currentMediaPlayer == null) {
            // Returns false with no player, and returns true unchanged if it is already paused.
            return false
        }
        if (!isPlaying) {
            return true
        }
        currentMediaPlayer?.pause()
        updatePlaybackState(STATE_PAUSED)

        setVolumeDown(false)

        return true
    }

    /**
     * The return inside apply leaves seekPlayer entirely when the target equals the current
     * position. Exceptions are logged and not rethrown.
     */
    override fun seekPlayer(milliseconds: Long) {
        try {
            currentMediaPlayer?.apply {
                val duration = this@MediaPlayerAdapter.duration
                // Check if seek is valid.
                if (milliseconds == currentMediaPosition) return
                // Limit the range of seeks.
                val result =
                    if (milliseconds > duration) {
                        // Clamps the target into the range 0 to duration. For example, with a
                        // duration of 180000, a target of 200000 becomes 180000 and a target of
                        // -500 becomes 0.
                        duration
                    } else if (milliseconds < 0) {
                        0L
                    } else {
                        milliseconds
                    }
                seekTo(result.toInt())
            }
        } catch (e: Exception) {
            logE(e)
        }
    }

}
