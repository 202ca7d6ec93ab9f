/*
 * Plays queue items through an ExoPlayer built with audio-only renderers. It keeps a single
 * ConcatenatingMediaSource as the player's source: index 0 holds the current item's source, and
 * index 1, if present, holds what plays next (the prepared item, or the current source again when
 * looping), so ExoPlayer moves on by itself. Player callbacks take a snapshot of playing state,
 * duration and position under timeLock; the getters extrapolate from that snapshot and report
 * through updatePlaybackState. Callers set the current media before the prepared media, and call
 * switchPreparedMedia or switchLoopMedia after a transition to drop index 0. On each track change,
 * lyrics are read from embedded ID3 or Vorbis metadata.
 */
package com.selmenia.android.medoly.data.player

import android.content.Context
import android.os.Handler
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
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
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer
import com.google.android.exoplayer2.ext.flac.LibflacAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.flac.VorbisComment
import com.google.android.exoplayer2.metadata.id3.BinaryFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.Lyrics
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.library.LyricsResourceType
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * PlayerAdapter for ExoPlayer
 */
@Suppress("TooManyFunctions")
class ExoPlayerAdapter(override val context: Context, override val paramRepository: PlaybackParamRepository) : PlayerAdapter(context, paramRepository) {
    /** Handler */
    private val handler = Handler()

    /** Media source factory */
    private val mediaSourceFactory = ProgressiveMediaSource.Factory(
        DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
    )
    /** Buffered media source */
    private var bufferedMediaSource: ConcatenatingMediaSource = ConcatenatingMediaSource()
    /** Current media source */
    private var currentMediaSource: MediaSource? = null
    /** Next media source */
    private var preparedMediaSource: MediaSource? = null
    /** ExoPlayer */
    private val player: SimpleExoPlayer
    /** Audio Session ID */
    override val audioSessionId:Int get() = player.audioSessionId

    /** Stored time */
    private var storedPositionUpdateTime: Long = 0L
    /** Stored current media position */
    private var storedCurrentMediaPosition: Long = 0L
    /** Stored duration */
    private var storedDuration: Long = 0L
    /** Stored isPlaying */
    private var storedIsPlaying: Boolean = false

    /**
     * The player is built, given its listeners and attributes, then attached to the still-empty
     * concatenating source and prepared, so later addMediaSource calls feed a prepared player;
     * volume and speed are applied last.
     */
    init {
        player = SimpleExoPlayer.Builder(context, AudioOnlyRendererFactory(context)).build()
        // WAKE_MODE_NETWORK makes ExoPlayer hold a wake lock and a Wi-Fi lock while it plays.
        player.setWakeMode(C.WAKE_MODE_NETWORK)
        player.addAudioListener(object: AudioListener {
            override fun onVolumeChanged(volume: Float) {
                // Do nothing
            }
            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
                // Do nothing
            }
        })
        // Every callback below calls updatePosition before reporting, so the getters read a fresh
        // snapshot when the base class reacts to the new state.
        player.addListener(object: Player.EventListener {

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                logD("onPlaybackParametersChanged")
                updatePosition()
                updatePlaybackState(Const.STATE_SYNC)
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                logD("onPlayWhenReadyChanged playWhenReady=$playWhenReady")
                updatePosition()
                // Only the playWhenReady flag decides between playing and paused; buffering is
                // reported separately from onPlayerStateChanged.
                if (playWhenReady) updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                else updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                logD("onPlaybackParametersChanged")
                updatePosition()
                // Besides the immediate snapshot, a second one is taken 500 ms later on the
                // handler's thread and reported as STATE_SYNC.
                handler.postDelayed(object: Runnable{
                    override fun run() {
                        updatePosition()
                        updatePlaybackState(Const.STATE_SYNC)
                    }
                }, 500)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                logD("onPlayerStateChanged: playWhenReady=$playWhenReady playbackState=$playbackState")
                updatePosition()
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        // An ended state counts as a completion only when some position was
                        // reached and play was requested; an ended state with nothing played
                        // reports nothing.
                        if (currentMediaPosition > 0 && isPlaying) {
                            updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                            updatePosition()
                        }
                    }
                    Player.STATE_IDLE -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                    }
                    Player.STATE_BUFFERING -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                    }
                    // READY sends no state here; playing or paused comes from
                    // onPlayWhenReadyChanged.
                    Player.STATE_READY -> {} // Do nothing.
                    else -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                logD("onPositionDiscontinuity: reason=$reason")
                // An automatic transition means ExoPlayer moved from index 0 to index 1 by itself,
                // which counts as completing the current item; seeks and other reasons are
                // ignored.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && isPlaying) {
                    updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                    updatePosition()
                }
            }

            override fun onSeekProcessed() {
                logD("onSeekProcessed")
                updatePosition()
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                logD("onPlayerError")
                // Only a SecurityException two causes deep gets a user-facing message; any other
                // error is reported with a null message.
                val message = if (error.cause?.cause is SecurityException) {
                    // ACCESS DENIED
                    context.getString(R.string.error_read_access)
                } else {
                    null
                }
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR, message)
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                // get metadata
                try {
                    // Embedded lyrics are only read when the current item has no INTERNAL lyrics;
                    // each matching entry calls setLyrics and overwrites lyricsIndex, so with
                    // several entries the index of the last one remains.
                    val internalLyrics = currentQueueItem?.lyricsList?.find { it.resourceType == LyricsResourceType.INTERNAL }
                    if (currentQueueItem != null && internalLyrics == null) {
                        val meta = getMetadata(trackGroups)
                        if (meta != null) for (j in 0 until meta.length()) {
                            val entry = meta[j]
                            val lyrics = getLyrics(entry) ?: continue
                            currentQueueItem?.apply { lyricsIndex = setLyrics(Lyrics(context, lyrics.second, lyrics.first)) }
                        }
                    }
                } catch (e: Exception) {
                    // A parsing failure is logged and swallowed, so the load-completed state below
                    // is still reported.
                    logE(e)
                }

                updatePosition()
                updatePlaybackState(Const.STATE_LOAD_COMPLETED)
            }
        })
        // The false argument means the player does not handle audio focus itself.
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).build(), false)
        player.setMediaSource(bufferedMediaSource)
        player.prepare()

        // Routes through the setVolume override below, so the value chosen by the base class
        // reaches the player.
        setVolume(-1f, false)
        updateMediaSpeed()
        storedPositionUpdateTime = System.currentTimeMillis()
    }

    /**
     * Current media
     */
    override var currentQueueItem: QueueItem?
        get() = super.currentQueueItem
        set(value) {
            // Assigning an item also builds a progressive source from its URI, and null clears it;
            // the source is not put into the buffer here, which callers do.
            super.currentQueueItem = value
            currentMediaSource = value?.let { mediaSourceFactory.createMediaSource(MediaItem.fromUri(it.uri)) }
            updatePosition()
        }

    /**
     * Next media
     */
    override var preparedQueueItem: QueueItem?
        get() = super.preparedQueueItem
        set(value) {
            super.preparedQueueItem = value
            // The source is built here but enters the buffer only through updateNextMedia.
            preparedMediaSource = value?.let { mediaSourceFactory.createMediaSource(MediaItem.fromUri(it.uri)) }
        }

    private val positionUpdateTime: Long get() {
        timeLock.read {
            return storedPositionUpdateTime
        }
    }

    /**
     * Extrapolates from the snapshot while playing: a stored position of 10000 ms, 2000 ms elapsed
     * and speed 1.5 give 13000 ms. Nested reads of the reentrant read lock are allowed.
     */
    override val currentMediaPosition: Long get() {
        timeLock.read {
            // Get current play time
            val position = if (isPlaying) {
                storedCurrentMediaPosition + ((System.currentTimeMillis() - positionUpdateTime) * paramRepository.mediaSpeed).toLong()
            } else {
                storedCurrentMediaPosition
            }
            // A duration below 1 means it is unknown, and the position is then returned unclamped.
            return if (duration >= 1 && (position > duration)) duration else position
        }
    }

    override val duration: Long get() {
        timeLock.read {
            return storedDuration
        }
    }

    override val isPlaying: Boolean get() {
        timeLock.read {
            return storedIsPlaying
        }
    }

    /** Update time information. */
    private fun updatePosition() {
        // The write lock keeps readers from seeing a half-updated snapshot; each player read falls
        // back to false or 0 if it throws.
        timeLock.write {
            storedIsPlaying = try {
                player.playWhenReady
            } catch (e: Exception) {
                false
            }

            storedDuration = try {
                // While unknown, player.duration is C.TIME_UNSET, which is negative, so the queue
                // item's stored duration wins.
                maxOf(player.duration, currentQueueItem?.media?.duration ?: 0L)
            } catch (e: Exception) {
                0
            }

            storedCurrentMediaPosition = try {
                player.currentPosition
            } catch (e: Exception) {
                0
            }
            storedPositionUpdateTime = System.currentTimeMillis()

            // The getters take the read lock while this thread holds the write lock, which a
            // ReentrantReadWriteLock permits.
            logD("updatePosition: isPlaying=$isPlaying duration=$duration currentMediaPosition=$currentMediaPosition ")
        }
    }

    /**
     * Set the volume.
     * @param inputVolume the volume level
     * @param isTemporary true – Temporary Process, false – Continuous Process.
     * @return current volume
     */
    override fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        val volume = super.setVolume(inputVolume, isTemporary)
        player.volume = volume
        return volume
    }

    /**
     * Set current media.
     * @param entity queue
     * @param initialize Whether to initialize
     * @return Whether it is possible to reproduce
     */
    override fun setCurrentMedia(entity: QueueEntity?, initialize: Boolean): Boolean {
        try {
            // Even on this early return, the finally block below still runs updateNextMedia and
            // re-prepares the player.
            val newItem = QueueItem.createQueueItem(context, entity) ?: return false
            // Initializing clears everything, including the prepared source; otherwise only the
            // buffer is emptied, so updateNextMedia can add the prepared source again.
            if (initialize) {
                clearCurrentMedia()
            } else {
                removeMediaSource(true)
            }
            // The setter builds currentMediaSource, which becomes index 0 of the emptied buffer.
            currentQueueItem = newItem
            currentMediaSource?.also {
                bufferedMediaSource.addMediaSource(it)
            }
        } catch (e: Exception) {
            // On failure, both current and prepared state are cleared and false is returned; the
            // finally block still attaches the buffer.
            logE(e)
            clearCurrentMedia()
            clearPreparedMedia()
            return false
        } finally {
            // Update next media
            updateNextMedia()
            // The buffer is attached again and prepared on every call, so playback restarts from
            // the new index 0.
            player.setMediaSource(bufferedMediaSource)
            player.prepare()
        }
        return true
    }

    /**
     * Set next media.
     * @param entity queue
     * @return Whether it is possible to reproduce
     */
    override fun setPreparedMedia(entity: QueueEntity?): Boolean {
        try {
            // Drops everything after index 0 and closes the old prepared item before replacing it;
            // updateNextMedia in finally then decides whether the new source goes into index 1.
            removeMediaSource()
            preparedQueueItem?.close()
            preparedQueueItem = QueueItem.createQueueItem(context, entity)
        } catch (e: Exception) {
            logE(e)
            clearPreparedMedia()
            return false
        } finally {
            updateNextMedia()
        }
        return true
    }

    /**
     * Set loop media.
     * @return Whether it is possible to reproduce
     */
    override fun setLoopMedia(): Boolean {
        // Only rebuilds index 1 from the current loop and sequence settings.
        updateNextMedia() // Update next media
        return true
    }

    /**
     * Switch media.
     */
    override fun switchPreparedMedia() {
        // Add next media to buffer
        if (paramRepository.isLooping && bufferedMediaSource.size >= 2 && preparedMediaSource != bufferedMediaSource.getMediaSource(1)) {
            // When looping and index 1 holds something other than the prepared source (the current
            // source queued again), the prepared source is forced into index 1 before switching.
            updateNextMedia(true)
        }
        // Release current media
        currentQueueItem?.close()
        currentQueueItem = null

        // Switch media
        currentQueueItem = preparedQueueItem
        preparedQueueItem = null
        resetParameter()

        try {
            // Removing index 0 leaves the source ExoPlayer has already moved to at the front; on
            // an empty buffer the prepared media is cleared and the exception is rethrown to the
            // caller.
            bufferedMediaSource.removeMediaSource(0)
            preparedMediaSource?.also {
                bufferedMediaSource.addMediaSource(it)
                player.setMediaSource(bufferedMediaSource)
                player.prepare()
            }
        } catch (e: IndexOutOfBoundsException) {
            clearPreparedMedia()
            throw e
        }
    }

    /**
     * Switch media.
     */
    override fun switchLoopMedia() {
        try {
            // Next media is already in buffer. Only remove first
            bufferedMediaSource.removeMediaSource(0)
            updateNextMedia()
        } catch (e: IndexOutOfBoundsException) {
            // An empty buffer throws here, and then only entries after index 0 are removed.
            clearLoopMedia()
        }
    }

    /**
     * Update next media.
     */
    override fun updateNextMedia(forceNext: Boolean) {
        // Starts by removing everything after index 0, so at most one next source is ever queued.
        removeMediaSource()

        // A reserved pause without looping leaves index 1 empty, so playback stops after the
        // current item.
        if (paramRepository.reservedPause && !paramRepository.isLooping) {
            // Do nothing.
            return
        }
        // Read as forceNext || (!isLooping && sequenceCompleted != SINGLE). The prepared source is
        // queued when forced, or when not looping and not in SINGLE completion mode. Otherwise
        // only looping with LOOP type queues the current source again, and SINGLE without looping
        // queues nothing.
        if (forceNext || !paramRepository.isLooping && SequenceCompleted.SINGLE != paramRepository.sequenceCompleted) {
            // Next
            preparedMediaSource?.also {
                bufferedMediaSource.addMediaSource(it)
            }
        } else {
            // Repeat
            if (paramRepository.isLooping) {
                if (paramRepository.loopType == SequenceLoop.LOOP) {
                    currentMediaSource?.also {
                        bufferedMediaSource.addMediaSource(it)
                    }
                }
            }
        }
    }

    /**
     * Remove media source
     */
    private fun removeMediaSource(includeCurrent: Boolean = false) {
        if (includeCurrent) {
            // includeCurrent empties the whole buffer; otherwise index 0 is kept.
            bufferedMediaSource.clear()
        } else {
            val max = bufferedMediaSource.size
            // Remove from the end so that indices do not shift
            for (i in max - 1 downTo 1) {
                try {
                    bufferedMediaSource.removeMediaSource(i)
                } catch (e: Exception) {
                    logE(e)
                }
            }
        }
    }

    /**
     * Clear current
     */
    override fun clearCurrentMedia() {
        // Also resets the stored position and duration, so the getters return 0 until the next
        // snapshot.
        removeMediaSource(true)
        preparedMediaSource = null
        currentMediaSource = null
        storedCurrentMediaPosition = 0L
        storedDuration = 0L
        super.clearCurrentMedia()
    }

    /** Clear next */
    override fun clearPreparedMedia() {
        // Only the reference is dropped; a source already in the buffer stays there.
        preparedMediaSource = null
        super.clearPreparedMedia()
    }

    /** Clear loop */
    override fun clearLoopMedia() {
        // Keeps index 0, so the current item plays to its end without a queued repeat.
        removeMediaSource()
    }

    /** Update media speed */
    override fun updateMediaSpeed() {
        // withSpeed keeps the current pitch and changes only the speed.
        player.playbackParameters = player.playbackParameters.withSpeed(paramRepository.mediaSpeed)
    }

    /** Play */
    override fun playPlayer(): Boolean {
        // When the position equals the duration, the item rewinds to 0 before playing; with
        // nothing loaded both are 0, so it also seeks to 0.
        if (currentMediaPosition == duration) {
            seekPlayer(0)
        }
        player.playWhenReady = true
        // The repository speed is applied again on every play request.
        updateMediaSpeed() // Update media speed
        return true
    }

    /** Pause */
    override fun pausePlayer(): Boolean {
        player.playWhenReady = false
        setVolumeDown(false)
        return true
    }

    /** Seek */
    override fun seekPlayer(milliseconds: Long) {
        try {
            // Seek failures are logged and not passed to the caller.
            player.seekTo(milliseconds)
        } catch (e: Exception) {
            logE(e)
        }
    }

    /**
     * Get metadata
     */
    private fun getMetadata(trackGroups: TrackGroupArray): Metadata? {
        // Returns the metadata of the first track whose sample MIME type is audio, even when that
        // metadata is null; returns null when there is no audio track.
        for (i in 0 until trackGroups.length) {
            val group = trackGroups[i]
            for (j in 0 until group.length) {
                val track = group.getFormat(j)
                if (track.sampleMimeType != null && MimeTypes.isAudio(track.sampleMimeType)) {
                    return track.metadata

                }
            }
        }
        return null
    }

    /**
     * Get lyrics
     * @return Pair of set(key, value)
     */
    private fun getLyrics(meta: Metadata.Entry): Pair<String, String>? {
       // Matches a USLT text frame or a TXXX frame described as USLT; the returned key is USLT_KEY
       // in both cases.
       if (meta is TextInformationFrame && (meta.id == USLT_KEY || (meta.id == "TXXX" && meta.description == USLT_KEY)))
           return Pair(USLT_KEY, meta.value)
       if (meta is BinaryFrame && meta.id == USLT_KEY) {
           // A USLT frame has an encoding byte, a three-byte language code, a zero-terminated
           // descriptor, then the text. For example [enc,l,a,n,'d',0,'L','a'] becomes
           // ['d',0,'L','a'] after drop(4), [0,'L','a'] after the first dropWhile, and ['L','a']
           // after the second.
           val b = meta.data.drop(4).dropWhile { it != 0.toByte() }.dropWhile { it == 0.toByte() }.toByteArray()
           // The ID3v2 encoding byte selects the charset; unknown values fall back to ISO-8859-1
           // analysis.
           val value = when (meta.data[0].toInt()) {
               0x00 -> MedolyUtils.analyzeEncoding(b, Charsets.ISO_8859_1.name()) // ISO-8859-1
               // With a BOM, Charsets.UTF_16 reads the byte order from it; without one,
               // little-endian is assumed.
               0x01 -> String(b, if (b.size >= 2 && ((b[0] == 0xFE.toByte() && b[1] == 0xFF.toByte()) || (b[0] == 0xFF.toByte() && b[1] == 0xFE.toByte()))) Charsets.UTF_16 else Charsets.UTF_16LE) // UTF-16 with BOM
               0x02 -> String(b, Charsets.UTF_16BE) // UTF-16BE
               0x03 -> String(b, Charsets.UTF_8) // UTF-8
               else -> MedolyUtils.analyzeEncoding(b, Charsets.ISO_8859_1.name())
           }
           return Pair(USLT_KEY, value)
       }
       // The Vorbis key must equal LYRICS exactly as written.
       if (meta is VorbisComment && meta.key == LYRICS_KEY)
           return Pair(LYRICS_KEY, meta.value)
        return null
    }

    /**
     * Audio only RenderersFactory
     */
    private class AudioOnlyRendererFactory(private val context: Context) : RenderersFactory {
        /**
         * Only audio renderers are created, so video, text and metadata outputs get none; the
         * array order gives the FLAC extension precedence, then FFmpeg, then the platform
         * MediaCodec.
         */
        override fun createRenderers(eventHandler: Handler, videoRendererEventListener: VideoRendererEventListener, audioRendererEventListener: AudioRendererEventListener, textRendererOutput: TextOutput, metadataRendererOutput: MetadataOutput): Array<Renderer> {
            return arrayOf(
                LibflacAudioRenderer(eventHandler, audioRendererEventListener),
                FfmpegAudioRenderer(eventHandler, audioRendererEventListener),
                MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener)
            )
        }
    }

    /**
     * These keys are compared against metadata entries in getLyrics and are also returned as the
     * lyrics type.
     */
    companion object {
        /** ID3 unsynchronised lyrics frame id */
        const val USLT_KEY = "USLT"

        /** Lyrics field key in OGG Vorbis Comment */
        const val LYRICS_KEY = "LYRICS"
    }
}
