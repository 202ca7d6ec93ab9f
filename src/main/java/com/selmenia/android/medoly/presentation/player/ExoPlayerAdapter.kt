/*
 * Wraps a single ExoPlayer instance, built with audio-only renderers, behind the PlayerAdapter
 * contract and turns its events into updatePlaybackState calls. Playback runs through one
 * ConcatenatingMediaSource: index 0 holds the current track and index 1, when present, holds the
 * next one, which is either the prepared item or the current item again for looping. The
 * queue-item setters rebuild the matching MediaSource whenever an item is assigned. Callers set
 * the current media first, then the prepared media. A switch method runs when the next track takes
 * over and shifts index 1 into index 0. When tracks change, the listener also reads embedded USLT,
 * TXXX:USLT or FLAC LYRICS tags into the current item's lyrics.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.Context
import android.os.Build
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
import com.selmenia.android.medoly.domain.StateData
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.LyricsResourceType
import kotlin.math.max

/**
 * ExoPlayer アダプター
 */
class ExoPlayerAdapter(
    override val context: Context,
    override val stateData: StateData
) : PlayerAdapter(context, stateData) {

    /**
     * Set to false whenever new current media is installed and to true on the first STATE_READY
     * after that. It makes STATE_LOAD_COMPLETED fire once per track, and it also stops a pause
     * being reported while the player still wants to play.
     */
    private var mediaReady: Boolean = false

    /**
     * Builds progressive (single-file) sources from a URI. The data source's user agent comes from
     * the app's package name.
     */
    private val mediaSourceFactory: ProgressiveMediaSource.Factory = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
    )

    /**
     * Rebuilt from currentQueueItem.uri every time that property is assigned, and null when the
     * item is null.
     */
    private var currentMediaSource: MediaSource? = null
    /**
     * Rebuilt from preparedQueueItem.uri every time that property is assigned. Assigning null to
     * preparedQueueItem sets this to null as well.
     */
    private var preparedMediaSource: MediaSource? = null
    /**
     * The playlist handed to the player. Slot 0 is the current track and slot 1 is the next one.
     * It is edited in place, so the player sees additions and removals without a new source being
     * built.
     */
    private var bufferedMediaSource: ConcatenatingMediaSource = ConcatenatingMediaSource()

    /**
     * Only the audio renderers from AudioOnlyRendererFactory are installed, so video and text
     * tracks have no renderer.
     */
    private val player = SimpleExoPlayer.Builder(context, AudioOnlyRendererFactory(context)).build()
    /**
     * The no-argument Handler binds to the looper of the thread that creates this adapter. The
     * delayed sync callbacks run on that thread.
     */
    private val handler: Handler = Handler()

    init {
        // Keeps the CPU and Wi-Fi awake during playback, so streamed URIs keep loading with the
        // screen off.
        player.setWakeMode(C.WAKE_MODE_NETWORK)

        val audioListener = object : AudioListener {
            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
            }

            override fun onAudioSessionId(audioSessionId: Int) {
            }

            override fun onVolumeChanged(volume: Float) {
            }
        }
        player.addAudioListener(audioListener)

        player.addListener(object : Player.EventListener {

            // The last playing or paused state this listener reported. It prevents repeated
            // isPlaying toggles from sending duplicate STATE_PLAYING or STATE_PAUSED updates.
            var playingState: Boolean = player.playWhenReady

            private val USLT_KEY = "USLT"
            private val LYRICS_KEY = "LYRICS"

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                logD("onPlaybackParametersChanged")
                updatePlaybackState(Const.STATE_SYNC)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                logD("onIsPlayingChanged: isPlaying=$isPlaying p=${player.isPlaying}")
                // STATE_PLAYING is reported only on a change from not-reported to playing, and
                // only while playback is requested.
                if (isPlaying && !playingState && player.playWhenReady) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    playingState = true
                } else if (!isPlaying && playingState && !(player.playWhenReady && mediaReady)) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                    playingState = false
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                logD("onPlaybackParametersChanged")
                // The sync is posted 500 ms later instead of running immediately.
                handler.postDelayed({
                    updatePlaybackState(Const.STATE_SYNC)
                }, 500)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                logD("onPlayerStateChanged: playWhenReady=$playWhenReady playbackState=$playbackState")
                when (playbackState) {
                    Player.STATE_IDLE -> { // 1 停止状態
                        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                    }
                    Player.STATE_BUFFERING -> { // 2 バッファリング状態
                        updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                    }
                    Player.STATE_READY -> { // 3 再生の準備ができた状態
                        // READY also fires again after every seek or rebuffer. The flag limits
                        // STATE_LOAD_COMPLETED to the first READY per track. Resetting
                        // playingState lets the next isPlaying=true report STATE_PLAYING.
                        if (!mediaReady) {
                            updatePlaybackState(Const.STATE_LOAD_COMPLETED)
                            playingState = false
                            mediaReady = true
                        }
                    }
                    Player.STATE_ENDED -> { // 4 再生終了
                        // ENDED arrives only when there is no next slot. It counts as a completion
                        // only if the position is past 0 and playback was still requested;
                        // isPlaying here is the adapter's playWhenReady.
                        if (currentMediaPosition > 0 && isPlaying) {
                            updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                        }
                    }
                    else -> {
                        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                logD("onPositionDiscontinuity: reason=$reason")
                // A period transition means the player moved on its own from slot 0 to the
                // buffered slot 1, which is how track completion shows up when a next item exists.
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    // 完了時
                    if (isPlaying) {
                        updatePlaybackState(Const.STATE_PLAY_COMPLETED)
                    }
                }
            }

            override fun onSeekProcessed() {
                logD("onSeekProcessed")
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                logD("onPlayerError")
                // Only a SecurityException nested two causes deep produces the read-access
                // message. Every other error is reported with a null message.
                val errorMessage: String? = if (error.cause?.cause is SecurityException) {
                    context.getString(R.string.error_read_access)
                } else {
                    null
                }
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR, errorMessage)
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // Embedded lyrics never replace lyrics the item already marks as internal. When
                // several entries match, the last one wins because each match overwrites the
                // previous one. Any exception is only logged.
                try {
                    // 内部歌詞があればスキップ
                    val internalLyrics = currentQueueItem?.lyricsList?.find { it.resourceType == LyricsResourceType.INTERNAL }
                    if (internalLyrics != null) return

                    // メタデータを取得
                    val metadata = getMetadata(trackGroups) ?: return

                    for (i in 0 until metadata.length()) {
                        val entry = metadata.get(i)
                        val lyrics = getLyrics(entry)
                        if (lyrics != null) {
                            // Lyrics takes the text first and the tag key second, which reverses
                            // the order of the pair.
                            currentQueueItem?.lyrics = Lyrics(context, lyrics.second, lyrics.first)
                        }
                    }
                } catch (e: Exception) {
                    logE(e)
                }
            }

            // Returns the metadata of the first track whose sample MIME type is audio. It stops at
            // that format even if its metadata is null, and returns null when no audio format
            // exists.
            private fun getMetadata(trackGroups: TrackGroupArray): Metadata? {
                for (i in 0 until trackGroups.length) {
                    val trackGroup = trackGroups.get(i)
                    for (f in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(f)
                        if (MimeTypes.isAudio(format.sampleMimeType)) {
                            return format.metadata
                        }
                    }
                }
                return null
            }

            /**
             * MP3タグの歌詞を自動検索
             */
            private fun getLyrics(meta: Metadata.Entry): Pair<String, String>? {
                // Matches a USLT text frame, or a user-defined TXXX frame whose description is
                // USLT. The pair is (tag key, lyrics text).
                if (meta is TextInformationFrame
                        && (meta.id == USLT_KEY || (meta.id == "TXXX" && meta.description == USLT_KEY))
                ) {
                    // ID3v2.3 USLT or TXXX:USLT
                    return Pair(USLT_KEY, meta.value)
                }
                // Handles a raw USLT frame delivered as bytes, which must be parsed by hand using
                // the layout below.
                if (meta is BinaryFrame
                        && meta.id == USLT_KEY
                ) {
                    // ID3v2 USLT from ffmpeg

                    // [0: Encoding][1-3: Language][4...: Description][0][Lyrics]
                    val lyrics1 = meta.data.drop(4).dropWhile { it != 0.toByte() }
                    // Worked example: data [2, l, a, n, d, 0, x, y] becomes [d, 0, x, y] after
                    // drop(4), then [0, x, y] after the description is skipped, then [x, y] after
                    // the zero bytes are skipped. That result is decoded as UTF-8.
                    val lyrics2 = lyrics1.dropWhile { it == 0.toByte() }.toByteArray()
                    // The first byte selects the encoding: 1 decodes as UTF-16LE and 2 as UTF-8.
                    // Any other value is passed to MedolyUtils.analyzeEncoding with ISO-8859-1
                    // given as its fallback name.
                    val lyrics = when (meta.data[0]) {
                        1.toByte() -> lyrics2.toString(Charsets.UTF_16LE)
                        2.toByte() -> lyrics2.toString(Charsets.UTF_8)
                        else -> MedolyUtils.analyzeEncoding(lyrics2, Charsets.ISO_8859_1.name())
                    }
                    return Pair(USLT_KEY, lyrics)
                }
                // FLAC files carry lyrics as a Vorbis comment with the key LYRICS.
                if (meta is VorbisComment
                        && meta.key == LYRICS_KEY
                ) {
                    // FLAC LYRICS
                    return Pair(LYRICS_KEY, meta.value)
                }
                return null
            }

        })

        // Audio attributes
        val audioAttributes2 = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .build()
        // Declares the stream as music media so the platform can route it and apply audio focus
        // rules to it.
        player.setAudioAttributes(audioAttributes2)
        player.setMediaSource(bufferedMediaSource)
        // Prepares the empty playlist, so later additions to bufferedMediaSource start loading
        // without another setup step.
        player.prepare()

        // Set default value
        setVolume(-1f, false)
        // At construction nothing is playing yet, so this returns before touching playback
        // parameters. The speed is applied again from playPlayer.
        updateMediaSpeed()
    }

    override var currentQueueItem: QueueItem?
        get() = super.currentQueueItem
        set(value) {
            // Assigning a value here also replaces currentMediaSource. Assigning null clears it.
            super.currentQueueItem = value
            currentMediaSource = if (value != null) {
                mediaSourceFactory.createMediaSource(MediaItem.fromUri(value.uri))
            } else {
                null
            }
        }

    override var preparedQueueItem: QueueItem?
        get() = super.preparedQueueItem
        set(value) {
            // The same pattern as currentQueueItem, applied to the next track's source.
            super.preparedQueueItem = value
            preparedMediaSource = if (value != null) {
                mediaSourceFactory.createMediaSource(MediaItem.fromUri(value.uri))
            } else {
                null
            }
        }

    override val currentMediaPosition: Long
        get() = try {
            // If the player throws, the position reads as 0.
            player.currentPosition
        } catch (e: Exception) {
            0L
        }

    override val duration: Long
        get() = try {
            // player.duration is C.TIME_UNSET, a large negative value, until the length is known.
            // In that case the stored media duration wins, for example max(TIME_UNSET, 180000)
            // gives 180000. If both are unknown the result is 0.
            max(player.duration, stateData.currentMedia?.duration ?: 0L)
        } catch (e: Exception) {
            0L
        }

    override val isPlaying: Boolean
        get() = try {
            // Reports whether playback is requested, not whether audio is actually being rendered.
            // A buffering player that should play reads as true.
            player.playWhenReady
        } catch (e: Exception) {
            false
        }

    /**
     * With initialize, everything including the prepared source is dropped. Otherwise only the
     * playlist is emptied. The new item goes into slot 0 and the finally block refills slot 1 and
     * re-prepares the player.
     */
    override fun setCurrentMedia(entity: QueueEntity, initialize: Boolean): Boolean {
        var result = true
        try {
            // Create queue item
            val queueItem = QueueItem.createQueueItem(context, entity)
            if (queueItem == null) {
                result = false
                // Returning inside try still runs the finally block, so the player is re-prepared
                // even when the item could not be created.
                return result
            }

            // Remove old media source
            if (initialize) {
                clearCurrentMedia()
            } else {
                removeMediaSource(true)
            }

            currentQueueItem = queueItem
            currentMediaSource?.also {
                bufferedMediaSource.addMediaSource(it)
            }
            // Arms STATE_LOAD_COMPLETED for the new track's first READY event.
            mediaReady = false

        } catch (e: Exception) {
            logE(e)
            // A failure leaves neither a current nor a prepared source behind, so the finally
            // block can only add nothing.
            clearCurrentMedia()
            clearPreparedMedia()
            result = false
        } finally {
            // Buffer next media
            updateNextMedia()

            // Replace source and prepare
            player.setMediaSource(bufferedMediaSource)
            player.prepare()
        }
        return result
    }

    /**
     * Only slots from index 1 up are removed, so the current track keeps playing. The
     * prepared-item setter builds the new source, and updateNextMedia decides whether that source
     * goes into slot 1.
     */
    override fun setPreparedMedia(entity: QueueEntity): Boolean {
        var result = true
        try {
            // Remove old media source
            removeMediaSource()

            // Create prepared queue item
            preparedQueueItem = QueueItem.createQueueItem(context, entity)
        } catch (e: Exception) {
            logE(e)
            clearPreparedMedia()
            result = false
        } finally {
            updateNextMedia()
        }
        return result
    }

    override fun setLoopMedia(): Boolean {
        // Re-evaluates slot 1 against the current loop settings. It always reports success.
        updateNextMedia()
        return true
    }

    override fun switchPreparedMedia() {
        // While looping, slot 1 may hold the repeated current track. In that case the prepared
        // source is forced into slot 1 before the switch.
        if (stateData.isLooping
                && bufferedMediaSource.size >= 2
                && preparedMediaSource != bufferedMediaSource.getMediaSource(1)) {
            updateNextMedia(true)
        }

        // Prepare new media
        currentQueueItem?.close()
        currentQueueItem = null
        // The setter builds a fresh MediaSource from the prepared item's URI. It does not reuse
        // the instance already sitting in the playlist.
        currentQueueItem = preparedQueueItem
        preparedQueueItem = null
        stateData.resetParameter()
        try {
            // Removing slot 0 shifts the next track into slot 0. On an empty playlist the prepared
            // state is cleared and the exception is rethrown to the caller.
            bufferedMediaSource.removeMediaSource(0)
            preparedMediaSource?.apply {
                bufferedMediaSource.addMediaSource(this)
                player.setMediaSource(bufferedMediaSource)
                player.prepare()
            }
        } catch (e: IndexOutOfBoundsException) {
            clearPreparedMedia()
            throw e
        }

    }

    override fun switchLoopMedia() {
        try {
            // The looped copy in slot 1 moves into slot 0, and a new next slot is then chosen. An
            // empty playlist only clears the next slots.
            bufferedMediaSource.removeMediaSource(0)
            updateNextMedia()
        } catch (e: IndexOutOfBoundsException) {
            clearLoopMedia()
        }
    }

    /**
     * Update next media
     */
    override fun updateNextMedia(forceNext: Boolean) {
        // Clear existing data
        removeMediaSource()

        // Load next media
        if (stateData.reservedPause && !stateData.isLooping) {
            // Pause
        } else {
            // A reserved pause without looping adds nothing, so playback stops after the current
            // track. When not forced, looping or SINGLE completion re-adds the current source only
            // under LOOP mode. SINGLE without looping leaves slot 1 empty. Every other case queues
            // the prepared source.
            if (!forceNext && (stateData.isLooping || SequenceCompleted.SINGLE == stateData.sequenceCompleted)) {
                // Current media
                if (stateData.isLooping && SequenceLoop.LOOP == stateData.sequenceLoop) {
                    currentMediaSource?.also {
                        bufferedMediaSource.addMediaSource(it)
                    }
                }
            } else {
                // Prepared media
                preparedMediaSource?.also {
                    bufferedMediaSource.addMediaSource(it)
                }
            }
        }
    }

    /**
     * Remove next media
     */
    private fun removeMediaSource(includeCurrent: Boolean = false) {
        // With includeCurrent the whole playlist is emptied. Otherwise removal runs from the last
        // index down to 1, so slot 0 survives and the remaining indices never shift during the
        // loop.
        if (includeCurrent) {
            bufferedMediaSource.clear()
        } else {
            for (i in bufferedMediaSource.size - 1 downTo 1) {
                try {
                    bufferedMediaSource.removeMediaSource(i)
                } catch (e: Exception) {
                    logE(e)
                }
            }
        }
    }
    /**
     * Clears the prepared source too, because the whole playlist is gone.
     */
    override fun clearCurrentMedia() {
        removeMediaSource(true)
        currentMediaSource = null
        preparedMediaSource = null
        super.clearCurrentMedia()
    }

    override fun clearPreparedMedia() {
        preparedMediaSource = null
        super.clearPreparedMedia()
    }

    /**
     * Only the next slots are dropped, so the current track keeps playing.
     */
    override fun clearLoopMedia() {
        removeMediaSource()
    }

    override fun setVolume(inputVolume: Float, isTemporary: Boolean): Float {
        val volume = super.setVolume(inputVolume, isTemporary)
        // The player gets whatever value the base class resolved, not the raw input.
        player.volume = volume
        return volume
    }

    override fun updateMediaSpeed() {
        // Speed is only changed on API 23 and above, and only while playback is requested. That is
        // why playPlayer calls this after setting playWhenReady.
        if (Build.VERSION.SDK_INT < 23) return
        if (!isPlaying) return
        player.playbackParameters = PlaybackParameters(stateData.mediaSpeed)
    }

    override fun playPlayer(): Boolean {
        // A track sitting exactly at its end, for example at 180000 of 180000 ms, is rewound to 0
        // before playback restarts.
        if (currentMediaPosition == duration) {
            seekPlayer(0)
        }
        player.playWhenReady = true
        updateMediaSpeed()
        return true
    }

    override fun pausePlayer(): Boolean {
        player.playWhenReady = false
        setVolumeDown(false)
        // Any pending reserved pause is cancelled once the player has actually paused.
        stateData.reservedPause = false
        return true
    }

    override fun seekPlayer(milliseconds: Long) {
        try {
            var seekMs = milliseconds
            // Seeking to the current position does nothing. Other targets are clamped to the range
            // 0 to duration, so 90000 with a duration of 60000 seeks to 60000.
            if (seekMs == currentMediaPosition) {
                return
            }
            if (seekMs > duration) {
                seekMs = duration
            } else if (seekMs < 0L) {
                seekMs = 0L
            }
            player.seekTo(seekMs)
        } catch (e: Exception) {
            logE(e)
        }
    }

    private fun mediaSource(queueItem: QueueItem) {
        mediaSourceFactory.createMediaSource(MediaItem.fromUri(queueItem.uri))
    }

    /**
     * Supplies only audio renderers: the FLAC extension, then FFmpeg, then the platform MediaCodec
     * decoder. ExoPlayer's default track selection favours earlier renderers when several support
     * a format equally.
     */
    private class AudioOnlyRendererFactory(private val context: Context) : RenderersFactory {
        override fun createRenderers(eventHandler: Handler, videoRendererEventListener: VideoRendererEventListener, audioRendererEventListener: AudioRendererEventListener, textRendererOutput: TextOutput, metadataRendererOutput: MetadataOutput): Array<Renderer> {
            return arrayOf<Renderer>(
                    LibflacAudioRenderer(eventHandler, audioRendererEventListener),
                    FfmpegAudioRenderer(eventHandler, audioRendererEventListener),
                    MediaCodecAudioRenderer(context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener)
            )
        }
    }


}
