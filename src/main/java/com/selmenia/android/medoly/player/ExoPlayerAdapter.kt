/*
 * Wraps an ExoPlayer instance built with audio renderers only, turns its events into
 * updatePlaybackState calls and reads lyrics from ID3 tags. Playback runs through one
 * ConcatenatingMediaSource that is prepared once: index 0 holds the current item and the entry
 * after it is the item to play next. That entry is either the prepared item or the current item
 * again for looping. Assigning currentQueueItem or preparedQueueItem also rebuilds that item's
 * MediaSource, which setCurrentMedia, setPreparedMedia and updateNextMedia then place in the list.
 * switchPreparedMedia and switchLoopMedia drop index 0 once playback has moved on. The mediaReady
 * flag is shared between setCurrentMedia and the listener, so the load-completed state is sent
 * once per new current item.
 */
package com.selmenia.android.medoly.player

import android.content.Context
import android.os.Build
import android.os.Handler
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.audio.AudioListener
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.id3.BinaryFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.Lyrics
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.library.LyricsResourceType
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import java.nio.charset.Charset
import kotlin.math.max

/**
 * PlayerAdapter for ExoPlayer2.
 */
class ExoPlayerAdapter(override val context: Context,
                       override val stateData: StateData)
    : PlayerAdapter(context, stateData) {

    /** Handler */
    private val handler = Handler()

    /** Exo Player main instance */
    private val player = SimpleExoPlayer.Builder(context, AudioOnlyRendererFactory(context)).build().apply {
        // Lets ExoPlayer hold a wake lock while it plays, so the CPU keeps decoding with the
        // screen off.
        setHandleWakeLock(true)
        addAudioListener(object : AudioListener {
            override fun onAudioSessionId(audioSessionId: Int) { }
            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) { }
            override fun onVolumeChanged(volume: Float) { }
        })
        addListener(object : Player.EventListener {

            // Last play state this listener reported, so PLAYING and PAUSED are each sent once per
            // real change rather than on every isPlaying flip.
            var playingState: Boolean = this@apply.playWhenReady

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                logD("onIsPlayingChanged: isPlaying=$isPlaying p=${player.isPlaying}")
                // Example: when the player stalls to rebuffer with playWhenReady still true and
                // mediaReady true, isPlaying turns false but no PAUSED is sent. PAUSED goes out
                // only after a user pause or while the media is still loading.
                when {
                    // Playback start
                    isPlaying && !playingState && player.playWhenReady -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                        playingState = true
                    }
                    // Playback paused
                    !isPlaying && playingState && (!player.playWhenReady || !mediaReady) -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                        playingState = false
                    }
                }
            }

            // Maps ExoPlayer's four playback states onto the session states plus the custom Const
            // states.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                logD("onPlayerStateChanged: playWhenReady=$playWhenReady playbackState=$playbackState")
                when (playbackState) {
                    // Idle
                    Player.STATE_IDLE ->
                        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                    // Loading or buffering
                    Player.STATE_BUFFERING ->
                        updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                    // Buffering Completed
                    Player.STATE_READY -> {
                        // Send completion process only during the first buffering
                        // (For avoiding multiple processing on buffering)
                        if (!mediaReady) {
                            // playingState is reset so that the first isPlaying=true after loading
                            // reports STATE_PLAYING. mediaReady is only set back to false by
                            // setCurrentMedia, so READY after a later rebuffer sends nothing.
                            updatePlaybackState(Const.STATE_LOAD_COMPLETED)
                            playingState = false
                            mediaReady = true
                        }
                    }
                    // Playback end
                    Player.STATE_ENDED -> {
                        // For play completion (Exclude process at the first playback)
                        if (getCurrentMediaPosition() > 0 && this@ExoPlayerAdapter.isPlaying) {
                            updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                        }
                    }
                    // Other
                    else -> updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                logD("onPositionDiscontinuity: reason=$reason")
                // Playback completed on transition to the next period
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    if (this@ExoPlayerAdapter.isPlaying) updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                }
            }

            override fun onSeekProcessed() {
                logD("onSeekProcessed")
            }

            override fun onPlaybackParametersChanged(
                playbackParameters: PlaybackParameters) {
                logD("onPlaybackParametersChanged")
                // STATE_SYNC is posted 500 ms later on this handler and never cancelled, so each
                // speed change queues its own sync.
                handler.postDelayed({
                    updatePlaybackState(Const.STATE_SYNC)
                }, 500)
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                logD("onPlaybackParametersChanged")
                // Adding or removing concatenated sources changes the timeline, so listeners
                // resync position and duration.
                updatePlaybackState(Const.STATE_SYNC)
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray,
                                         trackSelections: TrackSelectionArray) {
                // Skip if internal lyrics already exist
                if (currentQueueItem?.lyricsList?.any { it.resourceType == LyricsResourceType.INTERNAL } == true) {
                    return
                }
                // Search lyrics from tags
                for (trackIndex in 0 until trackGroups.length) {
                    val trackGroup = trackGroups.get(trackIndex)
                    for (formatIndex in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(formatIndex)
                        if (MimeTypes.isAudio(format.sampleMimeType)) {
                            format.metadata?.let {
                                for (index in 0 until it.length()) {
                                    val entry = it.get(index)
                                    if (entry is TextInformationFrame && entry.id == "USLT") {
                                        val lyrics = Lyrics(context, entry.value, "USLT")
                                        currentQueueItem?.setLyrics(lyrics)
                                        return
                                    }
                                    if (entry is BinaryFrame && entry.id == "USLT") {
                                        // Raw frame bytes carry no declared charset here, so the
                                        // encoding name is detected from the data before decoding.
                                        val encoding = MedolyUtils.analyzeEncoding(entry.data)
                                        val value = String(entry.data, Charset.forName(encoding))
                                        val lyrics = Lyrics(context, value, "USLT")
                                        currentQueueItem?.setLyrics(lyrics)
                                        return
                                    }
                                }
                            }
                            // Only the first audio format found is examined; the scan stops after
                            // it whether or not lyrics were found.
                            return
                        }
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                logD("onPlayerError")
                // Only a SecurityException nested exactly two causes deep gets the read-access
                // message; every other error is reported with a null message.
                val message = if (error.cause?.cause is SecurityException) {
                    context.getString(R.string.error_read_access)
                } else {
                    null
                }
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR, message)
            }

        })
        // Marks the stream as media music and allows other apps to capture the output on platforms
        // that support capture policies.
        setAudioAttributes(AudioAttributes.Builder()
                .setUsage(com.google.android.exoplayer2.C.USAGE_MEDIA)
                .setContentType(com.google.android.exoplayer2.C.CONTENT_TYPE_MUSIC)
                .setAllowedCapturePolicy(com.google.android.exoplayer2.C.ALLOW_CAPTURE_BY_ALL)
                .build())
    }
    /** Data Source Factory  */
    private val mediaSourceFactory = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, context.packageName))
    )

    /** Current media source  */
    override var currentQueueItem : QueueItem?
        get() = super.currentQueueItem
        /**
         * Every assignment rebuilds currentMediaSource from the item's uri, and null clears it.
         * The new source is not put into bufferedMediaSource here; callers add it.
         */
        set (value) {
            super.currentQueueItem = value
            currentMediaSource = value?.let {
                mediaSourceFactory.createMediaSource(it.uri)
            }
        }
    /**
     * The instance placed at index 0 of bufferedMediaSource and re-appended by updateNextMedia for
     * loop playback.
     */
    private var currentMediaSource : MediaSource? = null

    /** Prepared media source  */
    override var preparedQueueItem : QueueItem?
        get() = super.preparedQueueItem
        /**
         * Same pattern as currentQueueItem: the prepared source is rebuilt on each assignment and
         * left for updateNextMedia to append.
         */
        set (value) {
            super.preparedQueueItem = value
            preparedMediaSource = value?.let {
                mediaSourceFactory.createMediaSource(it.uri)
            }
        }
    /**
     * Compared by equality with the entry at index 1 in switchPreparedMedia to tell whether the
     * prepared item is already queued.
     */
    private var preparedMediaSource : MediaSource? = null

    /** Concatenating media source */
    private val bufferedMediaSource = ConcatenatingMediaSource()

    /** Whether media is ready. */
    private var mediaReady = false

    /**
     * Initializer.
     */
    init {
        // The empty concatenation is prepared once up front, so later addMediaSource and
        // removeMediaSource calls edit the playlist the player is already using.
        player.apply {
            // Init playlist
            prepare(bufferedMediaSource)
            // Init volume
            setVolume(-1f, false)
            // Update speed
            updateMediaSpeed()
        }
    }

    /**
     * Get the current playing position.
     */
    override fun getCurrentMediaPosition(): Long {
        // Any exception from the player is reported as position 0.
        return try { player.currentPosition } catch (e: Exception) { 0L }
    }

    /**
     * Get the current media duration.
     */
    override fun getDuration(): Long {
        // Before ExoPlayer knows the length, player.duration is C.TIME_UNSET, a large negative
        // number. Example: with TIME_UNSET and a stored duration of 180000, max gives 180000, or 0
        // when no media is stored.
        return try { max(player.duration, stateData.currentMedia?.duration ?: 0L) } catch (e: Exception) { 0L }
    }

    /**
     * Get playing state.
     */
    override val isPlaying: Boolean
        get() = try { player.playWhenReady } catch (e: Exception) { false }

    /**
     * Set media source.
     */
    override fun setCurrentMedia(entity: QueueEntity, initialize: Boolean): Boolean {
        // An unusable entity returns false early, but the finally block still runs updateNextMedia
        // and re-prepares the player.
        return try {
            val newItem = QueueItem.createQueueItem(context, entity) ?: return false

            // Remove all old MediaSource
            if (initialize) {
                clearCurrentMedia()
            } else {
                // Without initialize only the playlist is emptied, so preparedMediaSource survives
                // and updateNextMedia can append it again after the new current source.
                removeMediaSource(true)  // Remove all
            }
            // Update next MediaSource
            currentQueueItem = newItem
            bufferedMediaSource.addMediaSource(currentMediaSource)  // Add itself
            // Re-arms the one-time STATE_LOAD_COMPLETED report in onPlayerStateChanged for this
            // new item.
            mediaReady = false

            true
        } catch (e: Exception) {
            logE(e)
            clearCurrentMedia()
            clearPreparedMedia()
            false
        } finally {
            // Runs on success, on early return and on failure: the following entry is rebuilt,
            // then the player is re-prepared on the edited list.
            updateNextMedia()
            player.prepare(bufferedMediaSource)
        }
    }

    /**
     * Set prepared media source.
     */
    override fun setPreparedMedia(entity: QueueEntity): Boolean {
        return try {
            // Only the entries after index 0 are removed, so current playback continues.
            removeMediaSource()
            // When createQueueItem yields null, preparedQueueItem and its source become null and
            // the method still returns true.
            preparedQueueItem = QueueItem.createQueueItem(context, entity)
            true
        } catch (e: java.lang.Exception) {
            logE(e)
            clearPreparedMedia()
            false
        } finally {
            // Appends the new prepared source, or the loop source, after the current one.
            updateNextMedia()
        }
    }

    /**
     * Set prepared media to loop mode.
     */
    override fun setLoopMedia(): Boolean {
        // Add next media
        updateNextMedia()

        return true
    }

    /**
     * Switch to prepared media.
     */
    override fun switchPreparedMedia() {
        // Remove old next (for logical)
        if (stateData.isLooping && bufferedMediaSource.size >= 2) {
            // When looping left something other than the prepared source at index 1, forceNext
            // replaces it with the prepared source.
            if (preparedMediaSource != bufferedMediaSource.getMediaSource(1)) {
                updateNextMedia(true)
            }
        }

        // Push current and prepared media
        currentQueueItem?.close()
        currentQueueItem = null
        currentQueueItem = preparedQueueItem
        preparedQueueItem = null
        stateData.resetParameter()

        // Removing index 0 makes the source now playing the new head of the list.
        try {
            // Remove old source
            bufferedMediaSource.removeMediaSource(0)

            // Add next source
            preparedMediaSource?.let {
                bufferedMediaSource.addMediaSource(it)
                player.prepare(bufferedMediaSource)
            }
        } catch (e: IndexOutOfBoundsException) {
            // An empty list has no index 0; prepared state is cleared and the exception is still
            // passed to the caller.
            clearPreparedMedia()
            throw e
        }
    }

    /**
     * Switch to loop media.
     */
    override fun switchLoopMedia() {
        // Called once the repeated copy at index 1 has started: the finished copy is dropped and
        // updateNextMedia appends another one for the next pass.
        try {
            // Remove old source
            bufferedMediaSource.removeMediaSource(0)

            // Add next media
            updateNextMedia()
        } catch (e: IndexOutOfBoundsException) {
            // On an empty list only the entries after index 0 are cleared; nothing is thrown to
            // the caller.
            clearLoopMedia()
        }
    }

    /**
     * Update next MediaSource.
     */
    override fun updateNextMedia(forceNext: Boolean) {
        // Remove old next
        removeMediaSource()

        // Pause is reserved and not looping
        if (stateData.reservedPause && !stateData.isLooping) return

        // Example: looping with SequenceLoop.LOOP appends the current source again. Looping
        // without LOOP, or SINGLE completion without looping, appends nothing, so playback ends
        // after this track. forceNext or any other case appends the prepared source.
        if (!forceNext && (stateData.isLooping || SequenceCompleted.SINGLE == stateData.sequenceCompleted)) {
            // Current media for looping mode
            if (stateData.isLooping && SequenceLoop.LOOP == stateData.sequenceLoop) {
                currentMediaSource?.let {
                    bufferedMediaSource.addMediaSource(it)
                }
            }
        } else {
            // Next media
            preparedMediaSource?.let {
                bufferedMediaSource.addMediaSource(it)
            }
        }
    }

    /**
     * Remove next item from concatenating mediaSource.
     * @param includeCurrent If true, remove current media
     */
    private fun removeMediaSource(includeCurrent: Boolean = false) {
        // Clearing also removes index 0, which stops the current media.
        if (includeCurrent) {
            // Remove all MediaSources
            bufferedMediaSource.clear()
        }
        else {
            val size = bufferedMediaSource.size
            // Exclude itself
            for (i in 1 until size) {
                try {
                    bufferedMediaSource.removeMediaSource(i)
                } catch (e : Exception) {
                    logE(e)
                }
            }
        }
    }

    /**
     * Clear current media.
     */
    override fun clearCurrentMedia() {
        // The list is emptied before the sources are dropped, then the base class clears the
        // items.
        removeMediaSource(true)
        currentMediaSource = null
        preparedMediaSource = null
        super.clearCurrentMedia()
    }

    /**
     * Clear prepared media.
     */
    override fun clearPreparedMedia() {
        // Only the prepared source reference is dropped here; any copy already in the list stays
        // until removeMediaSource runs.
        preparedMediaSource = null
        super.clearPreparedMedia()
    }

    /**
     * Clear loop media.
     */
    override fun clearLoopMedia() {
        // Removes whatever follows the current source, leaving current playback untouched.
        removeMediaSource()
    }

    /**
     * Set volume.
     */
    override fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        // The base class works out the effective volume; the player is given that value, not the
        // raw input.
        val volume = super.setVolume(inputVolume, isTemporary)
        player.volume = volume
        return volume
    }

    /**
     * Media speed changed.
     */
    override fun updateMediaSpeed() {
        // Not available under API 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // If not playing, wait playback start
        if (!isPlaying) return
        // Set speed
        player.setPlaybackParameters(PlaybackParameters(stateData.mediaSpeed))
    }

    /**
     * Play player core process.
     */
    override fun playPlayer(): Boolean {
        // Back to top for playback completion
        if (getCurrentMediaPosition() == getDuration()) seekPlayer(0L)
        // playWhenReady must be set before updateMediaSpeed, because that method returns early
        // unless isPlaying, which reads playWhenReady, is true.
        player.playWhenReady = true
        updateMediaSpeed()
        return true
    }

    /**
     * Stop player core process.
     */
    override fun pausePlayer(): Boolean {
        // Setting the volume down after pausing and clearing reservedPause means a later
        // updateNextMedia queues the next source again.
        player.playWhenReady = false
        setVolumeDown(false)
        stateData.reservedPause = false
        return true
    }

    /**
     * Seek reproduction position (ms).
     */
    override fun seekPlayer(milliseconds: Long) {
        try {
            // Example: with a duration of 200000, a request of 250000 seeks to 200000, -100 seeks
            // to 0, and a request equal to the current position does nothing.
            if (milliseconds == getCurrentMediaPosition()) {
                return
            }
            val seek = if (milliseconds > getDuration()) {
                getDuration()
            } else if (milliseconds < 0) {
                0L
            } else {
                milliseconds
            }
            player.seekTo(seek)
        } catch (e: java.lang.Exception) {
            logE(e)
        }
    }

    /**
     * Create media source.
     */
    private fun mediaSource(item: QueueItem) {
        mediaSourceFactory.createMediaSource(item.uri)
    }

    /**
     * Custom RenderersFactory.
     */
    private class AudioOnlyRendererFactory(private val context: Context) : RenderersFactory {
        /**
         * Only an audio renderer is created, so video, text and metadata outputs are unused. ID3
         * lyrics still arrive through Format.metadata in onTracksChanged.
         */
        override fun createRenderers(
            eventHandler: Handler,
            videoRendererEventListener: VideoRendererEventListener,
            audioRendererEventListener: AudioRendererEventListener,
            textRendererOutput: TextOutput,
            metadataRendererOutput: MetadataOutput,
            drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?
        ): Array<Renderer> {
            return arrayOf(
                MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener)
            )
        }
    }

}
