package com.selmenia.android.medoly.domain

import android.content.Context
import android.media.AudioManager
import android.media.session.PlaybackState
import android.os.Handler
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.plugin.ActionPluginManager
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.library.PropertyData
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

class PlayerUseCase(
    private val context: Context,
    private val paramRepository: PlaybackParamRepository,
    private val queueRepository: QueueRepository,
    private val preferences: AppPreferences,
    private val outputDeviceManager: OutputDeviceManager,
) {

    companion object {
        /** Long press head seek time */
        const val MEDIA_SEEK_HEAD_TIME = 4000
        /** Long press head (loop start) seek time */
        const val MEDIA_SEEK_LOOP_HEAD_TIME = 2000
        /** Long press head (lyrics) seek time */
        const val MEDIA_SEEK_LYRICS_HEAD_TIME = 1000
    }

    private var isAudioAborted = false

    /**
     * Delayed SCROLL_QUEUE after starting playing the media
     */
    private var requiredQueueScrolling = false

    private var stopAutoPlay = false

    /**
     * With replay 0, events emitted while nobody collects are lost. Once 20 events are buffered
     * for a slow collector, tryEmit returns false and emit suspends.
     */
    private val _eventFlow = MutableSharedFlow<SendingChangedState>(
        replay = 0,
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    /** Change event flow */
    val eventFlow: SharedFlow<SendingChangedState> = _eventFlow

    /**
     * StateFlow drops a value equal to its current one, so resetting to empty after each delivery
     * lets a repeated identical message be delivered again.
     */
    private val _messageFlow = MutableStateFlow(MessageData.emptyData)
    /** Message flow; each emitted message is reset to empty so it is shown only once */
    val messageFlow: Flow<MessageData> = _messageFlow
        .filter { it != MessageData.emptyData }
        .onEach { _messageFlow.value = MessageData.emptyData }

    /**
     * The no-argument constructor binds to the Looper of the constructing thread, so this class
     * must be created on a thread that has one.
     */
    private val mediaPlayerHandler = Handler()

    /**
     * Created lazily so pluginListener, declared further down, has already been initialised when
     * setPluginListener runs; an eager initialiser here would read it before its own initialiser.
     */
    private val actionPluginManager by lazy {
        ActionPluginManager(context).apply {
           setPluginListener(pluginListener)
        }
    }
    /**
     * Holding the Lazy itself rather than delegating with "by" allows isInitialized() to be
     * checked without creating the instance.
     */
    private val exitManagerDelegate = lazy { ExitManager(this@PlayerUseCase) }
    private val playerAdapterDelegate = lazy { PlayerAdapter(this@PlayerUseCase) }

    private val audioFocusChangeListener: (Int) -> Unit = { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Set even when playback is already paused; only an active player is paused.
                isAudioAborted = true
                if (isPlaying) {
                    pauseMediaPlayer()
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
            }
        }
    }

    /** Playback state listener */
    private val playbackStateListener: suspend (state: Int, errorMsg: String?) -> Unit = { state, errorMsg ->
        when (state) {
            Const.STATE_SYNC -> {
                // S-SYNC State
                notifyStateChange(null)
            }
            PlaybackState.STATE_PLAYING -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)
                // SCROLL_QUEUE goes out after PLAY, and the flag is cleared either way so the
                // scroll happens only for the first start after it was requested.
                if (requiredQueueScrolling) {
                    notifyStateChange(SendingChangedState.SCROLL_QUEUE)
                }
                requiredQueueScrolling = false
            }
            PlaybackState.STATE_PAUSED -> {
                reservedPause = false
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            PlaybackState.STATE_ERROR -> {
                logD("STATE_ERROR")
                settleError(getCurrentQueueItem())
                // A null or empty message produces no toast, but the error is still settled.
                if (!errorMsg.isNullOrEmpty()) {
                    toast(errorMsg)
                }
            }
            Const.STATE_LOAD_COMPLETED -> {
                // -1 means no queue item is reserved; a reserved load suppresses the MEDIA event
                // once and then clears the reservation.
                if (reservedQueueId == -1L) {
                    notifyStateChange(SendingChangedState.MEDIA)
                } else {
                    reservedQueueId = -1L
                }
            }
            Const.STATE_PLAY_COMPLETED -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_COMPLETE)
                notifyStateChange(SendingChangedState.COMPLETE)
                // Captured before nextMediaPlayer runs, so the removal below targets the item that
                // just finished rather than the one that follows.
                val completedQueueId = playerAdapter.currentQueueId

                // Process at complete
                when {
                    // Once reserved pause
                    paramRepository.reservedPause -> {
                        pauseMediaPlayer()
                        // Leaves the position at the end so the finished track is not replayed
                        // from where it stopped.
                        seekTo(getDuration())
                    }
                    // Not loop
                    !paramRepository.isLooping -> {
                        val isSingle = SequenceCompleted.SINGLE == sequenceCompleted
                        if (isSingle || !playerAdapter.availableCurrent) {
                            // Pause
                            pauseMediaPlayer()
                            seekTo(getDuration())
                            // Check exit by queue count
                            if (exitManager.exitByQueueCount()) {
                                notifyStateChange(SendingChangedState.EXIT)
                            } else if (completedQueueId >= 0L && preferences.isQueueAutoRemovePlayed) {
                                removeQueueById(completedQueueId)
                            }
                        } else {
                            // Goto next
                            if (exitManager.exitByQueueCount()) {
                                notifyStateChange(SendingChangedState.EXIT)
                            } else {
                                val isNext = nextMediaPlayer()
                                if (isNext) {
                                    startMediaPlayer()
                                }
                                // Removal runs after the next item has been selected and started.
                                if (completedQueueId >= 0L && preferences.isQueueAutoRemovePlayed) {
                                    removeQueueById(completedQueueId)
                                }
                            }
                        }
                    }
                    // Loop
                    else -> {
                        // Add count
                        paramRepository.incrementCount()
                        // Check exit by loop count
                        if (exitManager.exitByLoopCount(paramRepository.loopCount)) {
                            notifyStateChange(SendingChangedState.EXIT)
                        } else {
                            val isLoop = loopMediaPlayer()
                            if (!isLoop) {
                                // Can't loop
                                pauseMediaPlayer()
                            }
                        }
                    }
                }
            }
        }
    }

    /** Timer Function */
    private val abLoopTimer: Runnable = object : Runnable {
        override fun run() {
            // Drops any other pending run of this timer, so at most one is queued on the handler.
            mediaPlayerHandler.removeCallbacks(this)
            // Check exit by loop count
            if (paramRepository.isLooping && SequenceLoop.LOOP_AB == paramRepository.loopType && isPlaying) {
                paramRepository.incrementCount()
                if (exitManager.exitByLoopCount(paramRepository.loopCount)) {
                    notifyStateChange(SendingChangedState.EXIT)
                    // Returns before seeking so exiting does not jump back to the loop start.
                    return
                }
                playerAdapter.seekPlayer(paramRepository.loopStartMillis)
                notifyStateChange(SendingChangedState.LOOP)
            }
        }
    }

    /** Plugin Manager Listener */
    private val pluginListener = object : ActionPluginManager.PluginListener {
        override fun onProcess(sentIntent: MediaPluginIntent) {
            notifyStateChange(SendingChangedState.REQUEST)
        }
        override fun onReceived(category: PluginTypeCategory, receivedIntent: MediaPluginIntent) {
            val received = receivedIntent.propertyData
            val extra = receivedIntent.extraData
            when(category) {
                PluginTypeCategory.TYPE_GET_PROPERTY -> {
                    // Properties arrive in the extra data, while album art and lyrics come from
                    // the property data.
                    receivePluginProperty(extra, receivedIntent.actionLabel)
                    playerAdapter.currentPropertyData
                    notifyStateChange(SendingChangedState.PROPERTY_LOADED)
                }
                PluginTypeCategory.TYPE_GET_ALBUM_ART -> {
                    receivePluginAlbumArt(received)
                    playerAdapter.currentPropertyData
                    notifyStateChange(SendingChangedState.ALBUM_ART_LOADED)
                }
                PluginTypeCategory.TYPE_GET_LYRICS -> {
                    receivePluginLyrics(received)
                    playerAdapter.currentPropertyData
                    notifyStateChange(SendingChangedState.LYRICS_LOADED)
                }
                else -> { }
            }
        }
        override fun onRequest(sentIntent: MediaPluginIntent) {
            // No action
        }
        override fun onPropertyLoaded() {
            notifyStateChange(SendingChangedState.PROPERTY_LOADED)
        }
        override fun onAlbumArtLoaded() {
            notifyStateChange(SendingChangedState.ALBUM_ART_LOADED)
        }
        override fun onLyricsLoaded() {
            notifyStateChange(SendingChangedState.LYRICS_LOADED)
        }
    }

    /** Main Counter */
    private var queueCounterMain = ""
    /** Widget Counter */
    private var queueCounterWidget = ""


    /**
     * Toast message
     */
    private fun toast(message: String?) {
        // MutableStateFlow.tryEmit always succeeds; it only replaces the current value.
        _messageFlow.tryEmit(MessageData(message))
    }
    /**
     * Print toast
     */
    private fun toast(id: Int) {
        _messageFlow.tryEmit(MessageData(id))
    }
    /**
     * Print toast
     */
    private fun toast(id: Int, vararg param: String) {
        _messageFlow.tryEmit(MessageData(id, *param))
    }

    //region Getters

    /**
     * Get Current Queue
     */
    fun getCurrentQueueItem(): QueueItem {
        return playerAdapter.currentQueueItem
    }


    /**
     * Get prepared queue
     */
    fun getPreparedQueueItem(): QueueItem {
        return playerAdapter.preparedQueueItem
    }

    /**
     * Get current property data
     */
    fun getCurrentPropertyData(): PropertyData {
        return playerAdapter.currentPropertyData
    }

    /** Get current track position */
    fun getMediaPosition(): Long {
        return playerAdapter.currentMediaPosition
    }
    /** Get duration */
    fun getDuration(): Long {
        return playerAdapter.duration
    }

    /** Playing state */
    val isPlaying: Boolean
        get() = playerAdapter.isPlaying

    /**
     * Apply param ID
     */
    fun applyParamId(id: Long) {
        // Stored before notifying so listeners reading the applied ID see the new value.
        paramRepository.appliedParamId = id
        notifyStateChange(SendingChangedState.PARAM)
    }

    //endregion

}
