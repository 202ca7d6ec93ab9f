/*
 * Coordinates media playback by tying a lazily built player adapter to the queue and parameter
 * repositories, the action plugin manager and the exit manager. User commands, audio focus
 * callbacks and player state callbacks all end up here and become queue moves, play state updates
 * and plugin events. Every change goes through notifyStateChange, which first runs a matching
 * update step and then emits the event on eventFlow. Update steps include refreshing the counters,
 * preparing the next item, rescheduling the A-B timer and saving the status. Events other than
 * INITIALIZED are ignored until INITIALIZED has been sent, so initialize restores the saved item
 * and position before observers see any updates. Messages for the user go through a separate flow
 * that is cleared after each delivery.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.webkit.MimeTypeMap
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.exception.StorageWritePermissionException
import com.selmenia.android.medoly.common.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ifNullOrEmpty
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.MediaErrorAction
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.PluginSaveAction
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.data.ExitManager
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.data.player.ExoPlayerAdapter
import com.selmenia.android.medoly.data.player.MediaPlayerAdapter
import com.selmenia.android.medoly.data.player.PlayerAdapter
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.plugin.ActionPlugin
import com.selmenia.android.medoly.domain.plugin.ActionPluginManager
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.library.QueueProperty
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

/**
 * The constructor dependencies are also read by the nested provider and listener classes below,
 * through the puc reference, when they build the adapter and the exit manager or react to focus
 * changes.
 */
class PlayerUseCase(
    /** Application context. */
    private val context: Context,
    /** Playback parameter manager */
    internal val paramRepository: PlaybackParamRepository,
    /** Playback queue manager */
    private val queueRepository: QueueRepository,
    /** Application preferences */
    private val preferences: AppPreferences,
    /** output device manager **/
    private val outputDeviceManager: OutputDeviceManager
) {

    /**
     * The public seek times are exposed for callers. The private thresholds drive prevMediaPlayer
     * and seekSingleTap. For example, pressing prev at 5000 ms restarts the track because 5000 >
     * 4000, while pressing it at 3000 ms moves to the previous queue item.
     */
    companion object {
        /** Long press head seek time */
        const val MEDIA_SEEK_HEAD_TIME = 4000
        /** Long press head (loop start) seek time */
        const val MEDIA_SEEK_LOOP_HEAD_TIME = 2000
        /** Long press head (lyrics) seek time */
        const val MEDIA_SEEK_LYRICS_HEAD_TIME = 1000

        /** Minimum time for prev move. */
        private const val MINIMUM_TIME_FOR_PREV_MOVE = 2000L

        /** Position after which prev returns to the beginning. */
        private const val RESET_POSITION_MILLISECONDS = 4000L

        /** Minimum duration for fast move. */
        private const val MINIMUM_DURATION_FOR_FAST_MOVE = 1000L

        /**
         * Start first service.
         */
        fun start(startContext: Context, bundle: Bundle?) {
            // The application context is used so the started service is not bound to the lifetime
            // of the calling component.
            val appContext = startContext.applicationContext
            val intent = Intent(appContext, MediaPlayerService::class.java).apply {
                bundle?.also { putExtras(it) }
            }

            // ContextCompat uses startForegroundService on Android 8.0 and later and startService
            // before that. With the foreground variant, the service must call startForeground soon
            // after it starts.
            ContextCompat.startForegroundService(appContext, intent)
        }

        /**
         * Start first service.
         */
        fun start(startContext: Context, intent: Intent?) {
            val appContext = startContext.applicationContext
            // The caller's intent is copied, keeping its action, data and extras, and then
            // retargeted to MediaPlayerService with setClass. A null intent becomes a bare service
            // intent.
            val serviceIntent = intent?.let{ Intent(it).apply {
                    setClass(appContext, MediaPlayerService::class.java)
                }
            } ?: run {
                Intent(appContext, MediaPlayerService::class.java)
            }
            ContextCompat.startForegroundService(appContext, serviceIntent)
        }

        /**
         * Stop player service.
         */
        fun stop(context: Context, connection: ServiceConnection? = null) {
            // Only unbinds; with a null connection nothing happens. unbindService throws
            // IllegalArgumentException when the connection is not bound, and that is swallowed
            // here as a RuntimeException.
            connection?.let {
                try {
                    context.applicationContext.unbindService(it)
                } catch (e: RuntimeException) {
                    // pass
                }
            }
        }
    }

    /**
     * Set only by the PAUSE_RESUME focus-loss action while playing. When set, the next
     * runMediaOnAction resumes playback whatever action it was given; many paths clear it through
     * resetAudioAborted.
     */
    private var isAudioAborted = false

    /**
     * Delayed SCROLL_QUEUE after starting playing the media
     */
    private var requiredQueueScrolling = false

    /**
     * When true, startMediaPlayer refuses non-manual starts. startMediaPlayer's finally block
     * resets it on every exit, including the early refusal, so it blocks only one start attempt.
     */
    var stopAutoPlay = false

    /**
     * replay = 0 means new subscribers get no past events. The extra buffer lets tryEmit succeed
     * while collectors lag by up to 20 events. With SUSPEND overflow, tryEmit returns false
     * instead of dropping the oldest, so the newest event is the one lost.
     */
    private val _eventFlow = MutableSharedFlow<SendingChangedState>(
        replay = 0,
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    /** Change event flow */
    val eventFlow: SharedFlow<SendingChangedState> = _eventFlow

    /**
     * A StateFlow conflates, so if two messages are set before the collector runs, only the later
     * one is delivered. onEach runs its reset before passing the value on, and the empty value
     * that reset produces is filtered out by NonEmptyMessageFlow.
     */
    private val _messageFlow = MutableStateFlow(MessageData.emptyData)
    /** Message flow; each emitted message is reset to empty so it is shown only once */
    val messageFlow: Flow<MessageData> = NonEmptyMessageFlow(_messageFlow)
        .onEach { _messageFlow.value = MessageData.emptyData }

    /** Media Player Handler */
    private val mediaPlayerHandler = Handler(Looper.getMainLooper())

    /**
     * Reading pluginListener is deferred until first access, which happens after construction.
     * Without lazy, the listener, which is declared further down in the class, would still be null
     * at this point.
     */
    private val actionPluginManagerDelegate = lazy {
        ActionPluginManager(context).apply {
           setPluginListener(pluginListener)
        }
    }
    /**
     * Both providers run once, on first access. The adapter type therefore follows
     * preferences.useMediaPlayer at that moment, and later preference changes do not replace an
     * existing adapter.
     */
    private val exitManagerDelegate = lazy(ExitManagerProvider(this))
    private val playerAdapterDelegate = lazy(PlayerAdapterProvider(this))

    /** Playback state listener */
    private val playbackStateListener: suspend (state: Int, errorMsg: String?) -> Unit = { state, errorMsg ->
        when (state) {
            // notifyStateChange(null) only logs, because it returns early on a null state.
            Const.STATE_SYNC -> {
                // S-SYNC State
                notifyStateChange(null)
            }
            // SCROLL_QUEUE is sent only when startMediaPlayer flagged an automatic start. The flag
            // is then consumed, so a later play state does not scroll again.
            PlaybackState.STATE_PLAYING -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)
                if (requiredQueueScrolling) {
                    notifyStateChange(SendingChangedState.SCROLL_QUEUE)
                }
                requiredQueueScrolling = false
            }
            // Clears a pending once-pause reservation. Because the player is now paused, the
            // reservedPause setter stores false whatever value it is given.
            PlaybackState.STATE_PAUSED -> {
                reservedPause = false
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            // settleError pauses, applies the configured error action and posts the item title as
            // a message. The player's own message is posted afterwards and, being set later on a
            // conflating flow, replaces the title message if neither has been collected yet.
            PlaybackState.STATE_ERROR -> {
                logD("STATE_ERROR")
                settleError(currentQueueItem)
                if (!errorMsg.isNullOrEmpty()) {
                    toast(errorMsg)
                }
            }
            // A load with a reservation pending belongs to the reserved item, so no MEDIA is sent
            // here. Writing -1 goes through the reservedQueueId setter, which looks up -1, passes
            // the result to reserveNextMedia, stores -1 and emits MEDIA itself.
            Const.STATE_LOAD_COMPLETED -> {
                if (reservedQueueId == -1L) {
                    notifyStateChange(SendingChangedState.MEDIA)
                } else {
                    reservedQueueId = -1L
                }
            }
            // The id is captured before any move, because nextMediaPlayer replaces the current
            // item. The auto-remove steps below must delete the item that just finished, not its
            // successor.
            Const.STATE_PLAY_COMPLETED -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_COMPLETE)
                notifyStateChange(SendingChangedState.COMPLETE)
                val completedQueueId = playerAdapter.currentQueueId

                // Process at complete
                when {
                    // Once reserved pause
                    paramRepository.reservedPause -> {
                        // Seeking to the duration leaves the finished item at its end. The
                        // reservation flag itself is cleared when the resulting STATE_PAUSED
                        // callback arrives.
                        pauseMediaPlayer()
                        seekTo(duration)
                    }
                    // Not loop
                    !paramRepository.isLooping -> {
                        // SINGLE completion stops after every item even when more are queued.
                        // Otherwise the player stops only when it has no current media, and in all
                        // other cases it advances.
                        val isSingle = SequenceCompleted.SINGLE == sequenceCompleted
                        if (isSingle || !playerAdapter.availableCurrent) {
                            // Pause
                            pauseMediaPlayer()
                            seekTo(duration)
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
                                // The startMediaPlayer call below is an automatic start. A pending
                                // stopAutoPlay therefore suppresses it, and a successful start
                                // asks for a queue scroll.
                                val isNext = nextMediaPlayer()
                                if (isNext) {
                                    startMediaPlayer()
                                }
                                // By now a different item may be current, so removing the captured
                                // id does not clear the media.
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
                            // The loop count is incremented and checked against the exit manager
                            // before looping again. If loopMediaPlayer fails, its own settleError
                            // has already run, and playback is then paused.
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

    /** Plugin Manager Listener */
    private val pluginListener = object : ActionPluginManager.PluginListener {
        // Reports that a plugin request was sent, as a REQUEST event.
        override fun onProcess(sentIntent: MediaPluginIntent) {
            notifyStateChange(SendingChangedState.REQUEST)
        }
        // Results are routed by category. Property results are stored as extra data keyed by the
        // action label. Album art and lyrics results are parsed from the property data, and each
        // branch then emits its matching loaded event.
        override fun onReceived(category: PluginTypeCategory, receivedIntent: MediaPluginIntent) {
            val received = receivedIntent?.propertyData
            val extra = receivedIntent?.extraData
            when(category) {
                PluginTypeCategory.TYPE_GET_PROPERTY -> {
                    receivePluginProperty(extra, receivedIntent?.actionLabel)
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
        // These callbacks only emit the loaded events and store nothing.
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

    /**
     * Toast message
     */
    private fun toast(message: String) {
        // tryEmit on a MutableStateFlow always succeeds; it replaces any pending message.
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
        // The format arguments are spread into MessageData together with the resource id.
        _messageFlow.tryEmit(MessageData(id, *param))
    }

    //region Getters

    /**
     * Get Current Queue
     */
    val currentQueueItem: QueueItem?
        get() = playerAdapter.currentQueueItem


    /**
     * Get prepared queue
     */
    val preparedQueueItem: QueueItem?
        get() = playerAdapter.preparedQueueItem

    /**
     * Get current property data
     */
    val currentPropertyData: PropertyData?
        get() = playerAdapter.currentPropertyData

    /** Get current track position */
    val mediaPosition: Long
        get() = playerAdapter.currentMediaPosition
    /** Get duration */
    val duration: Long
        get() = playerAdapter.duration

    /** Playing state */
    val isPlaying: Boolean
        get() = playerAdapter.isPlaying

    /**
     * Apply param ID
     */
    fun applyParamId(id: Long) {
        // Only records the id. The PARAM event that follows reschedules the A-B timer and undoes
        // any volume ducking.
        paramRepository.appliedParamId = id
        notifyStateChange(SendingChangedState.PARAM)
    }

    //endregion

    /**
     * Update playback parameter.
     */
    suspend fun updateParamSet (targetParamId: Long?) {
        // Snapshots are taken before and after the reload to tell whether the target set appeared
        // or vanished. A newly created set is applied if nothing is applied yet and it matches the
        // current property data. A deleted set that was applied causes a fresh match against the
        // current property data. Edits, where both snapshots exist, and a null target only emit
        // PARAM.
        val pre = targetParamId?.let { paramRepository.getParamSet(it) }
        paramRepository.reloadParamSet()
        val now = targetParamId?.let { paramRepository.getParamSet(it) }
        when {
            pre == null && now != null -> {
                if (!paramRepository.isApplied()) {
                    if (PlaybackParamRepository.matchesProperty(playerAdapter.currentPropertyData, now)) {
                        paramRepository.appliedParamId = now.paramId
                    }
                }
            }
            pre != null && now == null -> {
                if (paramRepository.appliedParamId == targetParamId) {
                    paramRepository.updateAppliedParamSet(playerAdapter.currentPropertyData)
                }
            }
        }

        notifyStateChange(SendingChangedState.PARAM)
    }

    /** Device parameter map. */
    val deviceParamMap: OutputDeviceParamMap
        get() = paramRepository.deviceParamMap

    /** Current device ID. */
    val currentDeviceId: String
        get() = paramRepository.currentDeviceId

    /** Screen orientation. */
    val screenOrientation: ScreenOrientation
        get() = deviceParamMap.provideScreenOrientation(currentDeviceId)

    /** Screen keep. */
    val screenKeep: ScreenKeep
        get() = deviceParamMap.provideScreenKeep(currentDeviceId)

    /** Output device parameters for volume settings. */
    val deviceParamForVolume: OutputDeviceParamEntity
        get() {
            // Falls back to the normal device parameters when the current device is not the normal
            // one and has volume disabled. Every read saves the chosen parameters, and runBlocking
            // blocks the calling thread while it does.
            val param = paramRepository.getCurrentDeviceParam().let {
                if (!it.isNormal && !it.volumeEnabled) deviceParamMap.normal else it
            }
            runBlocking {
                paramRepository.saveDeviceParam(param)
            }
            return param
        }

    /**
     * A null value uses the stored order. The current entity is passed to the repository's
     * reordering. RANDOM leaves the stored order unchanged.
     */
    internal suspend fun setQueueOrder(value: SequenceOrder? = null) {
        when (value ?: sequenceOrder) {
            SequenceOrder.NORMAL -> queueRepository.setOrder(currentQueueItem?.entity)
            SequenceOrder.SHUFFLE -> queueRepository.setOrderShuffle(currentQueueItem?.entity)
            SequenceOrder.RANDOM -> logD("Not sorting")
        }
    }

    /** Applied volume. */
    val appliedVolume: Float
        get() = paramRepository.mediaVolume

    /**
     * Set player volume.
     */
    fun setVolume(inputVolume: Float, isTemporary: Boolean = false) {
        playerAdapter.setVolume(inputVolume, isTemporary)
    }

    /**
     * Reset volume down.
     */
    internal fun resetVolumeDown() {
        // Undoes the volume reduction applied by the VOLUME_DOWN focus-loss action.
        playerAdapter.setVolumeDown(false)
    }

    /** Audio focus listener */
    val audioFocusChangeListener: (focusChange: Int) -> Unit = AudioFocusChangeListener(this)

    /**
     * Reset audio focus state.
     */
    private fun resetAudioAborted() {
        isAudioAborted = false
    }

    /**
     * Run media on action.
     */
    suspend fun runMediaOnAction(action: MediaOnAction) {
        // Resume if playback was paused by focus loss
        if (isAudioAborted) {
            // The resume runs before the action is handled. So if gain arrives with
            // STOP_AUTO_PLAYING after a PAUSE_RESUME loss, playback restarts first, and the flag
            // set afterwards only blocks the next automatic start. The startMediaPlayer call here
            // is automatic.
            if (!isPlaying) {
                startMediaPlayer()
            }
            resetAudioAborted()
        }

        when (action) {
            // Starts playback even when focus was not lost earlier. The call is automatic, so a
            // pending stopAutoPlay still blocks it.
            MediaOnAction.START_PLAYING -> {
                // Start playback
                if (!isPlaying) {
                    startMediaPlayer()
                }
                resetAudioAborted()
            }
            MediaOnAction.STOP_AUTO_PLAYING -> {
                // Stop auto playback
                stopAutoPlay = true
                resetAudioAborted() // Execute action regardless of playback status
            }
            else -> {}
        }
    }

    /**
     * Run media off action.
     */
    fun runMediaOffAction(action: MediaOffAction) {
        // PAUSE clears the abort flag, so a later focus gain does not resume. PAUSE_RESUME marks
        // for resume only when playback was running, so a loss while already paused never causes a
        // later start.
        when (action) {
            MediaOffAction.PAUSE -> {
                // Stop playback
                if (isPlaying) {
                    resetAudioAborted()
                    pauseMediaPlayer()
                }
            }
            MediaOffAction.PAUSE_RESUME -> {
                // Stop playback + continue after focus is back
                if (isPlaying) {
                    isAudioAborted = true
                    pauseMediaPlayer()
                }
            }
            MediaOffAction.VOLUME_DOWN -> {
                // Lower volume
                playerAdapter.setVolumeDown(true)
            }
            else -> {}
        }
    }

    /**
     * Request audio focus.
     */
    fun requestAudioFocus(request: AudioFocusEvent? = null) {
        // A null request skips the preference check. On a granted request the listener is called
        // directly with GAIN, so the configured gain action runs right away, as if the system had
        // sent GAIN.
        if (request == null || preferences.isAudioFocusRequestEvent(request)) {
            if (outputDeviceManager.requestAudioFocus()) {
                // The listener gets GAIN only when focus is granted.
                audioFocusChangeListener(AudioManager.AUDIOFOCUS_GAIN)
            }
        }
    }

    /**
     * Add queue by selection.
     */
    suspend fun addQueueBySelection(selection: String?, selectionArgs: Collection<String>?, mediaOrder: QueueSortOrder?, insertAction: InsertAction?, queueTitle: String?) {
        // When no order is given, the sort order stored in preferences is used. loadQueue rejects
        // a null insertAction before this block runs.
        loadQueue(insertAction, queueTitle) {
            val order = mediaOrder ?: QueueSortOrder.loadPreferenceSortOrder(context,false)
            queueRepository.addQueueBySelection(selection, selectionArgs, order, insertAction?.isExcludeOverlap == true)
        }
    }

    /**
     * Add queue by Uri.
     */
    suspend fun loadQueueByUri(uri: List<Uri>?, insertAction: InsertAction?, queueTitle: String?) {
        loadQueue(insertAction, queueTitle) {
            queueRepository.addQueueByUri(uri, insertAction?.isExcludeOverlap == true)
        }
    }

    /**
     * Search and add to queue.
     */
    suspend fun addQueueByQuery(query: Map<SearchType, String>) {
        // Query results always start playback when at least one item is added.
        loadQueueByQuery(query, true)
    }

    /** Remove queue item by queue position. */
    suspend fun removeQueueByPosition(queueIndex: Int) {
        // A position with no queue entry returns without removing anything and emits no event.
        val queueEntity =
            queueRepository.getQueueByPosition(queueIndex) ?: return

        removeQueueById(queueEntity.id)
    }

    /** Remove queue item by queue ID. */
    suspend fun removeQueueById(queueId: Long) {
        queueRepository.removeQueue(queueId)
        // The flag is true when the removed id is not the current one. For example, removing the
        // playing item gives false, so updateRemovedStatus clears the media.
        val isCurrentExists = (queueId != playerAdapter.currentQueueId)
        updateRemovedStatus(isCurrentExists)
    }

    /** Remove queue before current queue. */
    suspend fun removeQueueBefore() {
        // A negative queue number means there is no current item, and then nothing is removed.
        // When the preference includes the current item, it is removed too and the media is
        // cleared.
        val isIncludes = preferences.isQueueRemoveIncludes
        val queueNo = playerAdapter.currentQueueNo
        if (queueNo < 0) return
        queueRepository.removeQueueBefore(queueNo, isIncludes)
        updateRemovedStatus(!isIncludes)
    }

    /** Remove queue after current queue. */
    suspend fun removeQueueAfter() {
        val isIncludes = preferences.isQueueRemoveIncludes
        val queueNo = playerAdapter.currentQueueNo
        if (queueNo < 0) return
        queueRepository.removeQueueAfter(queueNo, isIncludes)
        updateRemovedStatus(!isIncludes)
    }

    /** Remove played queue. */
    suspend fun removeQueuePlayed() {
        val isRemoveCurrent = preferences.isQueueRemoveIncludes
        // With -1 nothing is kept. Afterwards the current item counts as present only if a lookup
        // of the kept id still finds an entry.
        val queueId = if (isRemoveCurrent) -1L else playerAdapter.currentQueueId
        queueRepository.removeQueuePlayed(queueId)

        val isCurrentExists = queueRepository.getQueueById(queueId) != null
        updateRemovedStatus(isCurrentExists)
    }

    /** Remove all queue. */
    suspend fun removeQueueAll(clear: Boolean = false) {
        // clear forces the current item to be removed as well; loadQueue uses this when it renews
        // the queue.
        val isRemoveCurrent = clear || preferences.isQueueRemoveIncludes
        val queueId = if (isRemoveCurrent) -1L else playerAdapter.currentQueueId
        queueRepository.removeQueueAll(queueId)

        val isCurrentExists = queueRepository.getQueueById(queueId) != null
        updateRemovedStatus(isCurrentExists)
    }

    /**
     * An empty queue clears the queue title, and a missing current item clears the media. The
     * QUEUE event then refreshes the counters, prepares the next item and saves the status.
     */
    private suspend fun updateRemovedStatus(isCurrentExists: Boolean) {
        // Clear queue title if no queue
        if (queueRepository.isEmpty()) {
            paramRepository.queueTitle = ""
        }

        if (!isCurrentExists) {
            // Clear if current queue is removed
            clearMedia()
        }

        // Notify state change
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /** 次メディアに切り替え（未準備の場合は失敗） */
    suspend fun switchMedia(): Boolean {
        // With no current item this falls back to selecting from the queue start. Without a
        // prepared item it fails, and nextMediaPlayer then handles the end of the queue.
        if (currentQueueItem == null)
            return setCurrentMedia(null)

        if (!playerAdapter.availablePrepared)
            return false

        // Plugin events bracket the switch: stop and close for the old item, then open and start
        // for the new one. isPlaying is read again after the switch.
        if (isPlaying)
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)

        if (currentQueueItem != null)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)

        // The loop count and pending plugin tasks belong to the old item, so both are cleared
        // after the switch.
        playerAdapter.switchPreparedMedia()
        clearLoopCount()
        actionPluginManager.clearTask()

        if (currentQueueItem != null)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)

        if (isPlaying)
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)

        // Besides notifying observers, MEDIA triggers setPreparedMedia, which prepares the item
        // after the new one.
        notifyStateChange(SendingChangedState.PARAM)
        notifyStateChange(SendingChangedState.MEDIA)
        notifyStateChange(SendingChangedState.SCROLL_QUEUE)
        return true
    }

    /**
     * メディアをキューID指定で設定
     * @param queueId 設定するキューID
     * @param startPlay メディア設定後に再生開始するかどうか
     * @return 設定の成否
     */
    suspend fun setCurrentMediaById(queueId: Long, startPlay: Boolean): Boolean {
        // An unknown id gives a null entity. setCurrentMedia treats null as "pick the next item
        // from the start" rather than as a failure.
        val entity = queueRepository.getQueueById(queueId)
        return setCurrentMedia(entity, startPlay)
    }

    /**
     * メディアをポジション指定で設定
     * @param queuePosition 設定するキューの位置
     * @param startPlay メディア設定後に再生開始するかどうか
     * @return 設定の成否
     */
    suspend fun setCurrentMediaByPosition(queuePosition: Int, startPlay: Boolean): Boolean {
        val entity = queueRepository.getQueueByPosition(queuePosition)
        return setCurrentMedia(entity, startPlay)
    }

    /** メディア設定（エンティティ指定） */
    private suspend fun setCurrentMedia(entity: QueueEntity?, startPlay: Boolean): Boolean {
        // Playback starts only after the media was set. The result is then startMediaPlayer's
        // result, which may still be false.
        if (!setCurrentMedia(entity))
            return false

        return if (startPlay) startMediaPlayer() else true
    }

    /** メディア設定（内部） */
    private suspend fun setCurrentMedia(entity: QueueEntity?): Boolean {
        // A null entity selects the first next item by searching from order -1. An empty result
        // clears the media and returns false.
        var currentEntity: QueueEntity? = entity
        try {
            if (currentEntity == null) {
                currentEntity = queueRepository.getNextQueue(-1, sequenceOrder, sequencePlayed)
                if (currentEntity == null) {
                    settleError(null as QueueItem?)
                    clearMedia()
                    return false
                }
            }

            // The close event for the previous item is sent once, before any candidate is tried.
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)

            // Candidates are tried in sequence. After a failure, settleError applies the error
            // action: pause actions return true and stop the search, while skip actions return
            // false and the search continues after target.orderNo. For example, if the item at
            // order 3 fails with SKIP_WITH_BROKEN, it is marked broken and the next item after 3
            // is tried.
            var target: QueueEntity = currentEntity
            do {
                if (playerAdapter.setCurrentMedia(target)) {
                    playerAdapter.resetParameter()
                    clearLoopCount()
                    actionPluginManager.clearTask()
                    runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
                    break
                }
                if (settleError(target))
                    return false
                // Advances from the order of the item that could not be set.
                val tmp = queueRepository.getNextQueue(target.orderNo, sequenceOrder, sequencePlayed) ?: return false
                // currentEntity follows the candidate, so the catch block reports the entity that
                // was being set when the exception was thrown.
                target = tmp
                currentEntity = tmp
            } while (true)

            notifyStateChange(SendingChangedState.PARAM)
            notifyStateChange(SendingChangedState.MEDIA)
            notifyStateChange(SendingChangedState.SCROLL_QUEUE)
            return true
        } catch (e: Exception) {
            // Report the entity being set when the failure occurred
            settleError(currentEntity)
            return false
        }
    }

    /** A-Bループタイマー */
    private val abLoopTimer = AbLoopTimer(mediaPlayerHandler, this)

    /**
     * 準備済みメディアをセットする
     */
    internal suspend fun setPreparedMedia() {
        // While a reservation is pending, the reserved item keeps the prepared slot.
        if (reservedQueueId >= 0) {
            // 割り込みセット済みの場合はセットしない
            return
        }
        val currentQueue = currentQueueItem?.entity
        if (currentQueue != null) {
            // キューからメディアを取得
            var queueItem: QueueEntity? = queueRepository.getNextQueue(currentQueue.orderNo, sequenceOrder, sequencePlayed)
            // Successive items after the current one are tried. Each one that fails to prepare is
            // marked as an error, keeping its played flag, and is skipped. The loop ends when one
            // is set or there is no next item; the null is still handed to the adapter before the
            // loop stops.
            while (true) {
                val isSet = playerAdapter.setPreparedMedia(queueItem)
                if (!isSet) {
                    setPlayState(queueItem?.id ?: -1, isPlayed = null, isError = true)  // キューエラー
                }
                if (isSet || queueItem == null) {
                    break
                }
                // キューからメディアを取得（再読み込み）
                queueItem = queueRepository.getNextQueue(queueItem.orderNo, sequenceOrder, sequencePlayed)
            }
        }
        // In loop mode the adapter's loop media is set up after the next item has been prepared.
        if (paramRepository.isLooping) {
            playerAdapter.setLoopMedia()
        }
    }

    /**
     * ループカウントをクリア
     */
    private fun clearLoopCount() {
        // Resets both the repository's count and the exit manager's loop-count exit, so they stay
        // in step.
        paramRepository.resetLoopCount()
        exitManager.cancelLoopCount()
    }

    /**
     * メディアプレイヤーの解放
     */
    internal suspend fun clearMedia(): Boolean {
        // The plugin stop and close events run while the item still exists. Then the prepared and
        // current slots, loop state, plugin tasks, ducking, the abort flag and the applied
        // parameters are all reset. Failures are logged and reported as false.
        return try {
            if (isPlaying) { // 再生中の場合は、停止イベント実行
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            if (currentQueueItem != null) { // 再生中メディアがある場合は、クローズイベント実行
                runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)
            }
            playerAdapter.clearPreparedMedia()
            playerAdapter.clearCurrentMedia()
            playerAdapter.resetParameter()
            clearLoopCount()
            actionPluginManager.clearTask()
            resetVolumeDown()
            resetAudioAborted()
            paramRepository.resetApplied()
            notifyStateChange(SendingChangedState.MEDIA)
            true
        } catch (e: Exception) {
            logE(e)
            false
        }
    }

    /**
     * メディアプレイヤの再生開始
     */
    @JvmOverloads
    suspend fun startMediaPlayer(isManually: Boolean = false): Boolean {
        // The checks run in a fixed order: auto-play suppression, whether the device may play, an
        // empty queue, then loading a current item if none is set. The finally block clears the
        // abort flag and stopAutoPlay on every exit, early returns included.
        return try {
            logD("startMediaPlayer: isManually=$isManually")

            if (stopAutoPlay && !isManually) {
                // 自動再生停止中の場合、自動再生は行わない（優先度の高い手動再生は行う）
                return false
            }

            // 再生可能判定
            if (!deviceParamMap.provideMediaPlayable(currentDeviceId)) {
                // 再生不可設定の場合、エラー
                toast(R.string.message_device_playback_disabled)
                return false
            }

            if (queueRepository.isEmpty()) {
                // キューが空の場合、エラー
                toast(R.string.error_read_queue)
                return false
            }

            if (currentQueueItem == null) {
                // 再生中メディア無しの場合、準備
                val ready = setCurrentMedia(null)
                if (!ready) {
                    return false
                }
            }

            // When the current item cannot be played, a message names it by title if a title is
            // known, and the call returns false.
            if (playerAdapter.availableCurrent) {
                if (playerAdapter.playPlayer()) {
                    // 再生中ステータスに設定
                    setPlayState(playerAdapter.currentQueueId, isPlayed = true, isError = false)
                    // Only automatic starts request a queue scroll; the STATE_PLAYING callback
                    // consumes the request.
                    requiredQueueScrolling = !isManually
                    requestAudioFocus(AudioFocusEvent.AT_MEDIA_PLAYING)  // Focusを取得
                    addRecentlyPlayedMedia(currentQueueItem) // 再生履歴に追加
                }
            } else {
                // エラー
                val name = currentQueueItem?.entity?.title
                if (name != null) {
                    toast(R.string.error_read_media_name, name)
                } else {
                    toast(R.string.error_read_media)
                }
                return false
            }
            true
        } catch (e: Exception) {
            logE(e)
            // On an unexpected exception the player is paused so it does not keep running in an
            // unknown state.
            pauseMediaPlayer()
            false
        } finally {
            resetAudioAborted()
            stopAutoPlay = false
        }
    }

    /**
     * メディアをループ再生
     */
    internal suspend fun loopMediaPlayer(): Boolean {
        // In A-B mode the pending timer is cancelled and the timer is run at once. In other modes
        // the adapter switches to its loop media. The LOOP event then reschedules the timer and
        // saves the status.
        return try {
            if (SequenceLoop.LOOP_AB == paramRepository.loopType) {
                // ABループ
                mediaPlayerHandler.removeCallbacks(abLoopTimer)
                abLoopTimer.run()
            } else {
                // 通常ループ
                playerAdapter.switchLoopMedia()
            }
            notifyStateChange(SendingChangedState.LOOP)
            true
        } catch (e: Exception) {
            settleError(currentQueueItem)
            false
        }
    }

    /**
     * メディアプレイヤを一時停止
     */
    @Synchronized
    fun pauseMediaPlayer(): Boolean {
        // Synchronized on the instance, as are the seek methods, so a pause and a seek never run
        // at the same time. Returns false when the adapter declines or throws.
        logD("pauseMediaPlayer")
        try {
            if (playerAdapter.pausePlayer()) {
                return true
            }
        } catch (e: Exception) {
            logE(e)
        }
        return false
    }

    /**
     * Play next media.
     */
    suspend fun nextMediaPlayer(): Boolean {
        // isPlaying is captured before switching, so playback is restarted only if it was running
        // when next was requested.
        return try {
            val isPlaying = this.isPlaying
            
            // When every queued item is marked as an error, the call exits or clears the media
            // rather than searching for another item.
            if (queueRepository.isAllError()) {
                // All of media file is error.
                if (exitManager.exitByQueueCompleted()) {
                    // Exit
                    notifyStateChange(SendingChangedState.EXIT)
                } else {
                    clearMedia()
                }
                return false
            }

            // A failed switch means no prepared item exists, which is the end of the queue. For
            // example, with SHUFFLE and RETURN the queue is reshuffled, every item is marked
            // unplayed, and the first item is set without order or played filters.
            val result = switchMedia()
            if (!result) {
                // Get failed
                if (exitManager.exitByQueueCompleted()) {
                    // Exit state
                    notifyStateChange(SendingChangedState.EXIT)
                    return false
                }

                // Continue only if order is not shuffle or re-shuffle enabled
                if (SequenceOrder.SHUFFLE == sequenceOrder && !preferences.isReshuffleDisabledOnComplete) {
                    // Re-shuffle
                    setQueueOrder()
                }

                // Check re play state
                if (SequenceCompleted.RETURN != sequenceCompleted) {
                    // Pause at last
                    pauseMediaPlayer()
                    seekTo(Long.MAX_VALUE)
                    return false
                }

                // Change set all played
                queueRepository.changePlayStateAll(false)

                // Get next queue
                val next = queueRepository.getNextQueue(
                    orderNo = -1,
                    sequenceOrder = null,
                    sequencePlayed = null,
                )
                if (!setCurrentMedia(next)) {
                    return false
                }
            }
            // The loop count is cleared again so it also covers the path that falls back to
            // setCurrentMedia.
            clearLoopCount()
            if (isPlaying) {
                startMediaPlayer()
            }
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Play previous media.
     */
    suspend fun prevMediaPlayer(): Boolean {
        // The playback position is checked before changing items. With A-B looping and A at 10000
        // ms, a press at 13000 ms seeks to A, because 13000 > 12000. A press at 11500 ms fails
        // that test but passes the 4000 ms test and seeks to 0.
        return try {
            val isPlaying = this.isPlaying

            val mediaPosition = this.mediaPosition
            if (mediaPosition > 0) {
                // Jump to A if playback position is after A
                if (SequenceLoop.LOOP_AB == paramRepository.loopType && mediaPosition > paramRepository.loopStartMillis + MINIMUM_TIME_FOR_PREV_MOVE) {
                    seekTo(paramRepository.loopStartMillis)
                    return true
                }
                // Return to the beginning
                if (mediaPosition > RESET_POSITION_MILLISECONDS) {
                    seekTo(0L)
                    return true
                }
            }
            if (queueRepository.isAllError()) {
                // All of media file is error.
                if (exitManager.exitByQueueCompleted()) {
                    // Exit
                    notifyStateChange(SendingChangedState.EXIT)
                } else {
                    clearMedia()
                }
                return false
            }

            val oldQueueId = playerAdapter.currentQueueId
            val nowIndex = currentQueueItem?.orderNo ?: -1
            // The played filter applies to prev only when the preference asks for it.
            val sPlayed = if (preferences.usePlayedStateOnPrev) sequencePlayed else SequencePlayed.IGNORE
            // With no previous item and no RETURN, playback pauses at the start of the current
            // item. With RETURN, the search repeats from -1 without order or played filters, and a
            // second miss returns false.
            val prevQueue = queueRepository.getPrevQueue(
                orderNo = nowIndex,
                sequenceOrder = sequenceOrder,
                sequencePlayed = sPlayed,
            ) ?: run {
                if (SequenceCompleted.RETURN != sequenceCompleted) {
                    // Pause at first
                    pauseMediaPlayer()
                    seekTo(0L)
                    return false
                }
                queueRepository.getPrevQueue(
                    orderNo = -1,
                    sequenceOrder = null,
                    sequencePlayed = null,
                )
            } ?: return false

            // The item being left is marked unplayed unless the preference keeps its state, so it
            // can be picked again later.
            if (!preferences.keepPlayedStateOnPrev) {
                // Unplay the current media
                setPlayState(oldQueueId, false, null)
            }
            if (!setCurrentMedia(prevQueue)) {
                return false
            }
            if (isPlaying) {
                startMediaPlayer()
            }
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Seek to move specified milliseconds.
     *
     * @param milliseconds Milliseconds
     */
    @Synchronized
    fun seekTo(milliseconds: Long) {
        // The SEEK event reschedules the A-B timer against the new position.
        playerAdapter.seekPlayer(milliseconds)
        notifyStateChange(SendingChangedState.SEEK)
    }

    /**
     * Seek to move specified milliseconds.
     */
    @Synchronized
    fun seekOffset(milliseconds: Long) {
        // No clamping is done here: a rewind past the start hands a negative position to seekTo.
        seekTo(mediaPosition + milliseconds)
    }

    /**
     * Seek forward or backward.
     *
     * @param isForward *true* to forward, *false* to rewind
     */
    @Synchronized
    fun seekSingleTap(isForward: Boolean) {
        // With synced lyrics and the preference on, a tap jumps by lyric line instead of by time.
        // Forward picks the start of the next line lasting at least 1000 ms, or else the end of
        // the current line. Backward picks the start of the current line, unless playback is
        // within 1000 ms of it.
        val direction = if (isForward) { 1 } else { -1 }

        var to = -1L

        currentQueueItem?.lyrics?.also {
            if (it.syncType == LyricsSyncType.SYNC && preferences.useLyricsLineOnFastMove) {
                val lineList = it.lyricsLineList
                val playPosIndex = lyricsLatestLineIndex
                if (playPosIndex >= 0 && playPosIndex < lineList.size) {
                    val playPosLine = lineList[playPosIndex]
                    if (isForward) {
                        // Set next sentence
                        to = playPosLine.endMilliseconds
                        for (pos in (playPosIndex+1) until lineList.size) {
                            val line = lineList[pos]
                            if (line.endMilliseconds - line.beginMilliseconds >= MINIMUM_DURATION_FOR_FAST_MOVE) {
                                to = line.beginMilliseconds
                                break
                            }
                        }
                    } else {
                        to = playPosLine.beginMilliseconds
                        // Set previous sentence, or the beginning if none is long enough
                        if ((mediaPosition - to) < MINIMUM_DURATION_FOR_FAST_MOVE) {
                            to = 0L
                            for (pos in (playPosIndex-1) downTo 0) {
                                val line = lineList[pos]
                                if (line.endMilliseconds - line.beginMilliseconds >= MINIMUM_DURATION_FOR_FAST_MOVE) {
                                    to = line.beginMilliseconds
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // -1 marks "no lyric target". For example, with a 10000 ms tap step, rewinding at 3000 ms
        // gives -7000.
        if (to < 0) {
            to = mediaPosition + preferences.fastMoveTimeOnTap * direction
        }

        seekTo(to)
    }
    
    /** 予約済みキュー ID */
    var reservedQueueId: Long
        get() = paramRepository.reservedQueueId
        set(value) {
            // Setting the same id does nothing. The lookup and the error marking block the calling
            // thread through runBlocking. Even when reservation fails, the id is stored and MEDIA
            // is emitted.
            if (paramRepository.reservedQueueId == value) return
            val newEntity = runBlocking { queueRepository.getQueueById(value) }
            if (!playerAdapter.reserveNextMedia(newEntity)) {
                // 予約できない場合はエラーに設定
                runBlocking { setPlayState(value, null, true) }
            }
            paramRepository.reservedQueueId = value
            notifyStateChange(SendingChangedState.MEDIA)
        }

    /** Play state */
    suspend fun setPlayState(queueId: Long, isPlayed: Boolean?, isError: Boolean?) {
        // The repository is updated first. The change is then mirrored to whichever adapter slot
        // holds the id: true selects the current slot and false the prepared slot.
        queueRepository.updatePlayState(queueId, isPlayed, isError)
        if (queueId == playerAdapter.currentQueueId) {
            playerAdapter.setPlayState(true, isPlayed, isError)
        } else if (queueId == playerAdapter.preparedQueueId) {
            playerAdapter.setPlayState(false, isPlayed, isError)
        }
    }

    /** Play state */
    suspend fun changePlayState(queuePosition: Int) {
        // One position toggles that item between played and unplayed. A negative position acts on
        // the whole queue: if any item is played, all become unplayed, and otherwise all become
        // played.
        if (queuePosition >= 0) {
            queueRepository.getQueueByPosition(queuePosition)?.also { // Queue item
                if (!it.isPlayed) {
                    // 再生済みに
                    setPlayState(it.id, true, null)
                } else {
                    // 未再生に
                    setPlayState(it.id, false, false)
                }
            }
            notifyStateChange(SendingChangedState.STATE)
        } else {
            // All
            if (!queueRepository.isAllUnplayed()) {
                queueRepository.changePlayStateAll(false, false)
                playerAdapter.setPlayState(true, false, null)
                playerAdapter.setPlayState(false, false, null)
            } else {
                queueRepository.changePlayStateAll(true)
                playerAdapter.setPlayState(true, true, null)
                playerAdapter.setPlayState(false, true, null)
            }
            notifyStateChange(SendingChangedState.STATE)
        }
    }

    /** Setting */
    var reservedPause: Boolean
        get() = paramRepository.reservedPause
        set(value) {
            // A reservation can be set only while playing; any value given while stopped becomes
            // false. The adapter's next media is updated before the flag is stored and PLAY is
            // emitted.
            val newValue = if (isPlaying) value else false
            if (paramRepository.reservedPause == newValue) return
            playerAdapter.updateNextMedia()
            paramRepository.reservedPause = newValue
            notifyStateChange(SendingChangedState.PLAY)
        }

    /**
     * エラー発生時の対処.
     *
     * @return 終了の場合は true
     */
    suspend fun settleError(item: QueueItem?): Boolean {
        return settleError(item?.entity)
    }

    /**
     * エラー発生時の対処.
     *
     * @return 終了の場合は true
     */
    suspend fun settleError(mediaQueue: QueueEntity?): Boolean {
        // With no item the media is cleared and true is returned. Otherwise playback pauses, the
        // configured action runs, MEDIA is emitted and the title is posted as a message. The
        // return value tells the caller whether to stop.
        if (mediaQueue == null) {
            // 読み取り不可のメディアがない場合はメディアをクリアして抜ける
            clearMedia()
            return true
        }

        pauseMediaPlayer()
        val result = settleAction(mediaQueue.id)
        notifyStateChange(SendingChangedState.MEDIA)
        toast(R.string.error_read_media_name, mediaQueue.title)
        return result
    }

    /**
     * Pause actions return true and skip actions return false; setCurrentMedia uses this to decide
     * whether to try the next item. The remove actions clear the media when the removed item was
     * current. Unknown actions and exceptions stop.
     */
    suspend fun settleAction(queueId: Long): Boolean {
        return try {
            when (preferences.mediaErrorAction) {
                MediaErrorAction.ERROR_PAUSE_WITH_PLAYED -> {
                    // 再生済にしてカーソルはそのままでpause
                    setPlayState(queueId, true, null)
                    true
                }
                MediaErrorAction.ERROR_PAUSE_WITH_BROKEN -> {
                    // 壊れたにしてカーソルはそのままでpause
                    setPlayState(queueId, true, true)
                    true
                }
                MediaErrorAction.ERROR_SKIP_WITH_BROKEN -> {
                    // 壊れたにしてカーソルをすすめて継続
                    setPlayState(queueId, true, true)
                    false
                }
                MediaErrorAction.ERROR_PAUSE_AND_REMOVE -> {
                    // 壊れたファイルを削除してカーソルはそのままでpause
                    removeQueueById(queueId)
                    true
                }
                MediaErrorAction.ERROR_SKIP_AND_REMOVE -> {
                    // 壊れたファイルを削除してカーソルをすすめて継続
                    removeQueueById(queueId)
                    false
                }
                else -> true
            }
        } catch (e: Exception) {
            clearMedia()
            e.logE()
            true
        }
    }
    /** Select album art */
    fun selectAlbumArt(index: Int) {
        // Emitted directly rather than through notifyStateChange, so no update step runs and the
        // INITIALIZED gate does not apply.
        playerAdapter.selectAlbumArt(index)
        _eventFlow.tryEmit(SendingChangedState.ALBUM_ART_LOADED)
    }

    /** Select lyrics */
    fun selectLyrics(index: Int) {
        playerAdapter.selectLyrics(index)
        _eventFlow.tryEmit(SendingChangedState.LYRICS_LOADED)
    }

    /** Reset media property */
    fun resetMediaProperty() {
        // The event is sent only when the adapter reports that something was reset.
        if (playerAdapter.resetMediaProperty()) {
            _eventFlow.tryEmit(SendingChangedState.MEDIA)
        }
    }

    /** Reset lyrics property */
    fun resetLyricsProperty() {
        if (playerAdapter.resetLyricsProperty()) {
            _eventFlow.tryEmit(SendingChangedState.LYRICS_LOADED)
        }
    }

    /** Reset lyric scroll */
    @MainThread
    private fun resetLyricsScroll() {
        // The offset is kept when the preference says to save it; the scroll position is always
        // reset.
        if (!preferences.isSaveLyricsOffset) {
            paramRepository.lyricsOffset = 0L
        }
        paramRepository.lyricsScroll = 0
    }

    suspend fun countAll(): Int {
        return queueRepository.countAll()
    }
    /**
     * Zero-based, with -1 when there is no current item; updateQueueCounterText adds 1 for
     * display.
     */
    suspend fun getCurrentQueuePosition(): Int {
        return currentQueueItem?.let {
            queueRepository.getPositionByNo(it.queueNo)
        } ?: -1
    }

    /** Get play queue */
    suspend fun getQueueList(): List<QueueEntity> {
        return queueRepository.getQueueList()
    }

    /** Get queue by ID */
    suspend fun getQueueById(queueId: Long): QueueEntity? {
        return queueRepository.getQueueById(queueId)
    }

    /**
     * A null insertAction is rejected with a failure message. A renew clears the whole queue,
     * including the current item, before the count is taken. The count is later used as the
     * position where playback starts.
     */
    private suspend fun loadQueue(
        insertAction: InsertAction?,
        queueTitle: String?,
        queueFunc: suspend () -> Int
    ) {
        if (insertAction == null) {
            toast(R.string.error_main_queue_insert_failed)
            return
        }

        if (insertAction.isRenew) {
            removeQueueAll(true)
        }
        val previousCount = queueRepository.countAll()

        // Insert queue
        val size = try {
            // queueFunc returns the number of items added. An exception is logged and turned into
            // -1, which the check below reports as a failure.
            queueFunc()
        } catch (e: Exception) {
            e.logE()
            -1
        }
        when {
            size < 0 -> {
                toast(R.string.error_main_queue_insert_failed)
                return
            }
            size == 0 -> {
                toast(R.string.error_main_queue_insert_none)
                return
            }
            else -> {
                // next
            }
        }

        // The whole queue is reshuffled so the new items join the shuffle order.
        if (sequenceOrder == SequenceOrder.SHUFFLE) {
            // Set shuffle
            setQueueOrder()
        }

        // Set queue title
        if (insertAction.isRenew || previousCount == 0) {
            // The title changes only on renew or when the queue was empty before. Appending keeps
            // the existing title.
            paramRepository.queueTitle = queueTitle ?: ""
        }

        if (!preferences.hideInsertActionMessage) {
            toast(R.string.message_search_items_insert, size.toString())
        }

        notifyStateChange(SendingChangedState.QUEUE)

        // Return main activity
        if (insertAction.isReturnMain) {
            // Share insertions finish the screen, and all other types return to the main screen.
            val sendingChangedState = if (insertAction.actionType == InsertActionType.Share) {
                SendingChangedState.FINISH_SCREEN
            } else {
                SendingChangedState.RETURN_SCREEN
            }
            notifyStateChange(sendingChangedState)
        }

        // Start play
        if (insertAction.isPlayMedia) {
            // Example: with 5 items queued before and NORMAL order, playback starts at position 5.
            // Other orders search for the next item after order 5. A null result becomes -1, which
            // setCurrentMedia resolves from the start of the queue.
            val mediaItem = if (sequenceOrder != SequenceOrder.NORMAL) {
                queueRepository.getNextQueue(previousCount, sequenceOrder, sequencePlayed)
            } else {
                queueRepository.getQueueByPosition(previousCount)
            }
            setCurrentMediaById(mediaItem?.id ?: -1L, true)
        }
    }

    /** Add play items by query */
    private suspend fun loadQueueByQuery(
        query: Map<SearchType, String>,
        startPlay: Boolean,
    ) {
        // Unlike loadQueue, this never renews or retitles the queue, and exceptions from the
        // repository are not caught here.
        val previousCount = queueRepository.countAll()

        // Insert queue
        val size = queueRepository.addQueueByQuery(query, null, false)

        when {
            size < 0 -> {
                toast(R.string.error_main_queue_insert_failed)
                return
            }
            size == 0 -> {
                toast(R.string.error_main_queue_insert_none)
                return
            }
            else -> {
                // next
            }
        }

        // Set shuffle
        if (sequenceOrder == SequenceOrder.SHUFFLE) {
            setQueueOrder()
        }

        if (!preferences.hideInsertActionMessage) {
            toast(R.string.message_search_items_insert, size.toString())
        }

        notifyStateChange(SendingChangedState.QUEUE)

        // Start play
        if (startPlay) {
            val mediaItem = if (sequenceOrder != SequenceOrder.NORMAL) {
                queueRepository.getNextQueue(previousCount, sequenceOrder, sequencePlayed)
            } else {
                queueRepository.getQueueByPosition(previousCount)
            }
            setCurrentMediaById(mediaItem?.id ?: -1L, true)
        }
    }

    suspend fun getPlaylistAll(): List<PlaylistItem> = queueRepository.getPlaylistAll()

    /**
     * プレイリストから追加
     */
    suspend fun loadPlayLists(playlistIdList: List<Long>, insertAction: InsertAction?, queueTitle: String?) {
        loadQueue(insertAction, queueTitle) {
            queueRepository.loadPlaylistMember(playlistIdList, insertAction?.isExcludeOverlap ?: false)
        }
    }

    /**
     * プレイリストを保存
     */
    suspend fun savePlaylistDefault(title: String, playlistId: Long = -1) {
        try {
            // A count of zero or less reports failure and leaves the title unchanged. Fewer saved
            // items than queued items reports a partial save. The queue title is set after a
            // partial or a full save.
            val updateCount = queueRepository.savePlaylistDB(title, null, playlistId)
            when {
                updateCount <= 0-> {
                    toast(R.string.playlist_option_dialog_message_save_failure)
                    return
                }
                updateCount < queueRepository.countAll()-> {
                    toast(R.string.playlist_option_dialog_message_nosave)
                }
                else -> {
                    toast(R.string.playlist_option_dialog_message_save_success)
                }
            }
            paramRepository.queueTitle = title
        } catch (ignored: Exception) {
            toast(R.string.playlist_option_dialog_message_save_failure)
        }
    }

    /**
     * プレイリストを保存
     */
    suspend fun savePlaylistFile(fileUri: Uri, isAbsolute: Boolean) {
        try {
            // Catch order matters: the two permission exceptions must come before the general
            // Exception, or they would never get their own messages. This path does not change the
            // queue title.
            val updateCount = queueRepository.savePlaylistFile(fileUri, isAbsolute)
            when {
                updateCount <= 0 -> {
                    toast(R.string.playlist_option_dialog_message_save_failure)
                }
                updateCount < queueRepository.countAll() -> {
                    toast(R.string.playlist_option_dialog_message_nosave)
                }
                else -> {
                    toast(R.string.playlist_option_dialog_message_save_success)
                }
            }
        } catch (e: StorageWritePermissionException) {
            toast(R.string.error_storage_write_permission)
        } catch (e: StorageWritePermissionKitkatException) {
            toast(R.string.error_storage_write_permission_kitkat)
        } catch (ignored: Exception) {
            toast(R.string.playlist_option_dialog_message_save_failure)
        }
    }

    /**
     * プレイリストを削除
     * @return 削除件数
     */
    suspend fun deletePlayLists(playlistIdList: Collection<Long>): Int {
        val deletedCount = queueRepository.deletePlaylistsById(playlistIdList)
        showDeleteMessage(deletedCount, playlistIdList.size)
        return deletedCount
    }


    /**
     * プレイリストを削除
     * @return 削除件数
     */
    suspend fun deletePlayListsByFile(uriList: Collection<Uri>): Int {
        val deletedCount = queueRepository.deletePlaylistsByFile(uriList)
        showDeleteMessage(deletedCount, uriList.size)
        return deletedCount
    }

    /**
     * Example: with 3 ids, 0 deleted reports failure, 3 reports success and 2 reports a partial
     * delete. MEDIA is emitted only when at least one playlist was deleted.
     */
    private fun showDeleteMessage(deletedCount: Int, itemCount: Int) {
        when {
            deletedCount == 0 -> {
                toast(R.string.playlist_control_dialog_delete_failure)
            }
            deletedCount == itemCount -> {
                toast(R.string.playlist_control_dialog_delete_success)
                notifyStateChange(SendingChangedState.MEDIA)
            }
            else -> {
                toast(R.string.playlist_control_dialog_delete_partial)
                notifyStateChange(SendingChangedState.MEDIA)
            }
        }
    }

    /**
     * 最近再生した音楽リストを取得
     */
    suspend fun getRecentlyPlayedList(): List<RecentlyPlayedEntity> {
        return queueRepository.getRecentlyPlayedList()
    }

    /**
     * 最近再生した音楽を記録
     */
    internal suspend fun addRecentlyPlayedMedia(item: QueueItem?): Boolean {
        // The history limit comes from preferences. A null item is passed to the repository as a
        // null entity.
        val historySize = preferences.recentlyPlayedCount
        return queueRepository.insertRecentPlay(item?.entity, historySize)
    }

    /**
     * 再生履歴を削除してサイズを制限する
     */
    suspend fun truncateRecentlyPlayed(limit: Long) {
        queueRepository.truncateRecentlyPlayed(limit)
    }

    suspend fun setSequenceOrder(order: SequenceOrder) {
        // The order is stored before reordering, so the SEQUENCE event's setPreparedMedia step
        // prepares the next item under the new order. RANDOM keeps the current queue order.
        paramRepository.sequenceOrder = order
        when (order) {
            SequenceOrder.NORMAL -> {
                queueRepository.setOrder(currentQueueItem?.entity)
            }
            SequenceOrder.SHUFFLE -> {
                queueRepository.setOrderShuffle(currentQueueItem?.entity)
            }
            SequenceOrder.RANDOM -> {
                logD("Not sorting")
            }
        }
        notifyStateChange(SendingChangedState.SEQUENCE)
    }

    // Shuffle
    val sequenceOrder: SequenceOrder
        get() = paramRepository.sequenceOrder

    // Next Media
    var sequencePlayed: SequencePlayed
        get() = paramRepository.sequencePlayed
        set(value) { paramRepository.sequencePlayed = value; notifyStateChange(SendingChangedState.SEQUENCE) }

    // Completion
    var sequenceCompleted: SequenceCompleted
        get() = paramRepository.sequenceCompleted
        set(value) { paramRepository.sequenceCompleted = value; notifyStateChange(SendingChangedState.SEQUENCE) }

    // Repeat
    var sequenceLoop: SequenceLoop
        get() = paramRepository.loopType
        set(value) { paramRepository.loopType = value; notifyStateChange(SendingChangedState.SEQUENCE) }

    /**
     * Changing the limit emits LOOP, which reschedules the A-B timer and saves the status.
     */
    var loopLimit: Int
        get() = paramRepository.loopLimit
        set(value) { paramRepository.loopLimit = value; notifyStateChange(SendingChangedState.LOOP) }

    val loopCount: Int
        get() = paramRepository.loopCount
    val isLooping: Boolean
        get() = paramRepository.isLooping

    val loopStartMillis: Long
        get() = paramRepository.loopStartMillis
    val loopEndMillis: Long
        get() = paramRepository.loopEndMillis

    /**
     * Millisecond positions are converted into sample positions at the repository's loop sampling
     * rate before they are stored. A null start or end stays null.
     */
    fun setABLoopMilliseconds(inputDuration: Long, inputLoopStart: Long?, inputLoopEnd: Long?) {
        val duration = inputDuration
        val loopSamplingRate = paramRepository.loopSamplingRate
        val loopStart = inputLoopStart
        val loopEnd = inputLoopEnd

        val samplingDuration = Media.getSampleFromMillis(duration, loopSamplingRate)
        val samplingStart = loopStart?.let {
            Media.getSampleFromMillis(it, loopSamplingRate)
        }
        val samplingEnd = loopEnd?.let {
            Media.getSampleFromMillis(it, loopSamplingRate)
        }

        paramRepository.setABLoopSample(samplingDuration, samplingStart, samplingEnd)
        notifyStateChange(SendingChangedState.LOOP)
    }

    var mediaSpeed: Float
        get() = paramRepository.mediaSpeed
        set(value) {
            // The speed is applied through the adapter, while the getter reads the repository.
            // SEEK is emitted so the A-B timer is rescheduled.
            playerAdapter.setMediaSpeed(value)
            notifyStateChange(SendingChangedState.SEEK)
        }

    var lyricsOffset: Long
        get() = paramRepository.lyricsOffset
        set(value) {
            paramRepository.lyricsOffset = value
            notifyStateChange(SendingChangedState.SEEK)
        }

    /**
     * Maps to media session repeat modes: LOOP and LOOP_AB give ONE; otherwise RETURN gives ALL
     * and anything else gives NONE. The setter maps ONE to plain LOOP, never to LOOP_AB, ignores
     * other values, and emits two SEQUENCE events through the two property setters.
     */
    var repeatMode: Int
        get() {
            return when (sequenceLoop) {
                SequenceLoop.LOOP, SequenceLoop.LOOP_AB -> {
                    PlaybackStateCompat.REPEAT_MODE_ONE
                }
                else -> {
                    when (sequenceCompleted) {
                        SequenceCompleted.RETURN -> {
                            PlaybackStateCompat.REPEAT_MODE_ALL
                        }
                        else -> {
                            PlaybackStateCompat.REPEAT_MODE_NONE
                        }
                    }
                }
            }
        }
        set(value) {
            when (value) {
                PlaybackStateCompat.REPEAT_MODE_NONE -> {
                    sequenceCompleted = SequenceCompleted.STOP
                    sequenceLoop = SequenceLoop.NONE
                }
                PlaybackStateCompat.REPEAT_MODE_ONE -> {
                    sequenceCompleted = SequenceCompleted.RETURN
                    sequenceLoop = SequenceLoop.LOOP
                }
                PlaybackStateCompat.REPEAT_MODE_ALL -> {
                    sequenceCompleted = SequenceCompleted.RETURN
                    sequenceLoop = SequenceLoop.NONE
                }
            }
        }

    /**
     * RANDOM also reports SHUFFLE_MODE_ALL. setShuffleMode maps ALL back to SHUFFLE, so RANDOM
     * cannot be chosen this way, and other values are ignored.
     */
    val shuffleMode: Int
        get() {
           return when (sequenceOrder) {
                SequenceOrder.NORMAL -> PlaybackStateCompat.SHUFFLE_MODE_NONE
                else -> PlaybackStateCompat.SHUFFLE_MODE_ALL
            }
        }

    suspend fun setShuffleMode(value: Int) {
        when (value) {
            PlaybackStateCompat.SHUFFLE_MODE_NONE -> {
                setSequenceOrder(SequenceOrder.NORMAL)
            }
            PlaybackStateCompat.SHUFFLE_MODE_ALL -> {
                setSequenceOrder(SequenceOrder.SHUFFLE)
            }
        }
    }

    /**
     * Example: a media offset of 500, a device latency of 200 and a user offset of 100 give 400.
     * currentLyricsPosition is then the playback position plus 400.
     */
    val lyricsOffsetTotal: Long
        get() {
            val deviceOffset = deviceParamMap.provideLatency(currentDeviceId)
            val mediaOffset = currentQueueItem?.lyrics?.offset ?: 0
            val userOffset = paramRepository.lyricsOffset
            return mediaOffset - deviceOffset + userOffset
        }
    val currentLyricsPosition: Long
        get() = mediaPosition + lyricsOffsetTotal
    /**
     * -1 when there is no current item or it has no lyrics; seekSingleTap treats that as "no
     * line".
     */
    val lyricsLatestLineIndex: Int
        get() {
            return currentQueueItem?.lyrics?.getLatestLineIndex(currentLyricsPosition) ?: -1
        }

    /**
     * A pending callback is always cancelled, and a new one is scheduled only while playing in A-B
     * loop mode. The delay is the loop end minus the position, clamped at 0. Example: end 30000
     * and position 25500 fire after 4500 ms; a position past the end fires at once, on the main
     * looper.
     */
    private fun startABLoopTimer() {
        mediaPlayerHandler.removeCallbacks(abLoopTimer)
        if (paramRepository.isLooping && SequenceLoop.LOOP_AB == paramRepository.loopType && isPlaying) {
            val delay = paramRepository.loopEndMillis - mediaPosition
            mediaPlayerHandler.postDelayed(abLoopTimer, max(0L, delay))
        }
    }

    /**
     * Changes the queue order.
     */
    suspend fun moveQueuePosition(fromQueuePosition: Int, toQueuePosition: Int) {
        // The last argument is false only in SHUFFLE order. The current item keeps its own copies
        // of queueNo and orderNo, so they are reloaded from the repository after the move.
        queueRepository.moveTo(fromQueuePosition, toQueuePosition, SequenceOrder.SHUFFLE != sequenceOrder)
        val item = currentQueueItem
        if (item == null) {
            notifyStateChange(SendingChangedState.QUEUE)
            return
        }

        queueRepository.getQueueById(item.id)?.let {
            item.queueNo = it.queueNo
            item.orderNo = it.orderNo
        }
        notifyStateChange(SendingChangedState.QUEUE)
    }

    suspend fun sortQueueItem(order: QueueSortOrder) {
        // Refreshes the current item's numbers after sorting, for the same reason as
        // moveQueuePosition.
        queueRepository.sortQueue(order, SequenceOrder.SHUFFLE != sequenceOrder)
        val item = currentQueueItem
        if (item == null) {
            notifyStateChange(SendingChangedState.QUEUE)
            return
        }

        queueRepository.getQueueById(item.id)?.let {
            item.queueNo = it.queueNo
            item.orderNo = it.orderNo
        }
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /**
     * Run plugin
     */
    suspend fun runPluginExecutionAction(pluginIntent: MediaPluginIntent?) {
        // A null intent is ignored. The plugin receives the current property data together with
        // the intent.
        if (pluginIntent == null) {
            return
        }
        val propertyData = playerAdapter.currentPropertyData
        return actionPluginManager.runPluginExecutionAction(propertyData, pluginIntent)
    }

    suspend fun runPluginExecutionAction(resolveInfo: ResolveInfo?, operation: PluginOperationCategory?) {
        if (resolveInfo == null || operation == null) {
            return
        }

        // A null ResolveInfo, a null operation or an intent that cannot be built all return
        // without running anything.
        val intent = ActionPlugin.createResolveInfoIntent(resolveInfo, operation) ?: return
        val propertyData = playerAdapter.currentPropertyData
        return actionPluginManager.runPluginExecutionAction(propertyData, intent)
    }

    /** Run the plugin event action. */
    suspend fun runPluginEventAction(operation: PluginOperationCategory) {
        // Event actions run only while plugin events are enabled, which gates every play, stop,
        // open, close and complete callback above.
        if (paramRepository.pluginEventEnabled) {
            actionPluginManager.runPluginEventAction(
                playerAdapter.currentPropertyData,
                operation
            )
        }
    }

    /** Notify the state change. */
    fun notifyStateChange(stateChange: SendingChangedState?) {
        // Until INITIALIZED arrives, every other state is dropped after logging. The update step
        // runs inside runBlocking, so it blocks the calling thread, even when called from a
        // coroutine. It finishes before the event is emitted, so collectors see the refreshed
        // counters and saved status.
        logD("event state=$stateChange")

        if (!paramRepository.paramInitialized && stateChange != SendingChangedState.INITIALIZED) {
            return
        }
        if (stateChange == null) {
            return
        }

        runBlocking {
            when (stateChange) {
                // INITIALIZED opens the gate for all later events.
                SendingChangedState.INITIALIZED -> {
                    paramRepository.paramInitialized = true
                }
                SendingChangedState.QUEUE,
                SendingChangedState.STATE -> updateQueueStatus()
                SendingChangedState.MEDIA -> updateMediaStatus()
                SendingChangedState.LYRICS_LOADED -> updateLyricsStatus()
                SendingChangedState.ALBUM_ART_LOADED -> updateAlbumArtStatus()
                SendingChangedState.PLAY -> updatePlayStatus()
                SendingChangedState.SEEK -> updateSeekStatus()
                SendingChangedState.LOOP -> updateLoopStatus()
                SendingChangedState.SEQUENCE -> updateSequenceState()
                SendingChangedState.PARAM -> updateParamState()
                SendingChangedState.COMPLETE -> updateCompleteState()
                SendingChangedState.DEVICE -> updateDevice()
                else -> {}
            }

            // tryEmit never suspends; the value is dropped when no collector is subscribed or a
            // collector's buffer is full.
            _eventFlow.tryEmit(stateChange)
        }
    }

    /** Update the queue status. */
    private suspend fun updateQueueStatus() {
        // QUEUE, STATE and MEDIA all refresh the counter text, prepare the next item and save the
        // status, in that order.
        updateQueueCounterText()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the media status. */
    private suspend fun updateMediaStatus() {
        updateQueueCounterText()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the lyrics status. */
    private fun updateLyricsStatus() {
        resetLyricsScroll()
    }

    /** Update the play state. */
    private suspend fun updatePlayStatus() {
        startABLoopTimer()
        updateQueueCounterText()
        saveMediaStatus()
    }

    /** Update the seek state. */
    private fun updateSeekStatus() {
        startABLoopTimer()
    }

    /** Update the loop state. */
    private fun updateLoopStatus() {
        startABLoopTimer()
        saveMediaStatus()
    }

    /** Update the sequence state. */
    private suspend fun updateSequenceState() {
        startABLoopTimer()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the param state. */
    private fun updateParamState() {
        // A parameter change reschedules the A-B timer and removes any focus-loss volume
        // reduction.
        startABLoopTimer()
        resetVolumeDown()
    }

    /** Update the output device. */
    private fun updateDevice() {
        // The device is taken from the output device manager and its parameters are reloaded,
        // blocking the caller. The volume rate then comes from the device, or from the normal
        // parameters when the device has volume disabled.
        paramRepository.currentOutputDeviceItem = outputDeviceManager.currentDevice
        runBlocking {
            paramRepository.reloadDeviceParam()
        }

        // Fall back to the normal param when the device volume is disabled.
        val param = paramRepository.getCurrentDeviceParam().takeIf { it.volumeEnabled } ?: deviceParamMap.normal

        playerAdapter.volumeRate = param.volume
        setVolume(-1f, false)
        saveMediaStatus()
    }

    /** Receive the plugin property. */
    private fun receivePluginProperty(plugin: ExtraData?, key: String?) {
        // Data is stored only when there is a current item, a key and data; the key doubles as the
        // title.
        val queueItem = currentQueueItem
        if (queueItem != null && key != null && plugin != null) {
            queueItem.putExtraData(
                key = key,
                title = key,
                data = plugin,
            )
        }
    }

    /** Receive the plugin album art. */
    private fun receivePluginAlbumArt(property: PropertyData?) {
        // The created art is added to the item and selected through the returned index. Both
        // CREATE and OVERWRITE variants pick the same folder: either the media file's folder or
        // the configured extra folder. The file is named after the media file's base name.
        if (property == null) {
            return
        }
        val queueItem = currentQueueItem
        if (queueItem != null) {
            val dataFile = queueItem.media.dataFile
            AlbumArt.createAlbumArt(context, property)?.let { art ->
                // Set album art.
                queueItem.albumArtIndex = queueItem.setAlbumArt(art)

                // Copy album art file.
                val saveFolder: File? = when (preferences.albumArtPluginSaveAction) {
                    PluginSaveAction.MEDIA_PATH_CREATE,
                    PluginSaveAction.MEDIA_PATH_OVERWRITE -> dataFile?.parentFile
                    PluginSaveAction.SEARCH_PATH_CREATE,
                    PluginSaveAction.SEARCH_PATH_OVERWRITE -> {
                        ElementVisibility.loadAlbumArtVisibility(context).additionalFolderPath
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { File(it) }
                    }
                    else -> null
                }
                if (saveFolder != null && saveFolder.exists()) {
                    val fileName = MedolyUtils.getFileNameBase(dataFile)
                    // inJustDecodeBounds reads only the image header, without allocating a bitmap,
                    // to fill outMimeType. The extension falls back to jpg when the MIME lookup
                    // gives nothing.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(art.dataItem.filePath, options)
                    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType).takeIf { !it.isNullOrEmpty() } ?: "jpg"
                    StorageItem.copyFile(context, art.dataFile, File(saveFolder, "$fileName.$ext"))
                }
            }
        }
    }

    /** Receive the plugin lyrics. */
    private fun receivePluginLyrics(property: PropertyData?) {
        // Follows the album art flow, but takes the extension from the lyrics data item and falls
        // back to txt.
        if (property == null) {
            return
        }
        val queueItem = currentQueueItem
        if (queueItem != null) {
            val dataFile = queueItem.media.dataFile
            Lyrics.createLyrics(context, property)?.let { ly ->
                // Set lyrics.
                queueItem.lyricsIndex = queueItem.setLyrics(ly)
                // Copy lyrics file.
                val saveFolder: File? = when (preferences.lyricsPluginSaveAction) {
                    PluginSaveAction.MEDIA_PATH_CREATE,
                    PluginSaveAction.MEDIA_PATH_OVERWRITE -> dataFile?.parentFile
                    PluginSaveAction.SEARCH_PATH_CREATE,
                    PluginSaveAction.SEARCH_PATH_OVERWRITE -> {
                        ElementVisibility.loadLyricsVisibility(context).additionalFolderPath
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { File(it) }
                    }
                    else -> null
                }
                if (saveFolder != null && saveFolder.exists()) {
                    val fileName = MedolyUtils.getFileNameBase(dataFile)
                    val ext = ly.dataItem.extension.ifNullOrEmpty("txt")
                    StorageItem.copyFile(context, ly.dataFile, File(saveFolder, "$fileName.$ext"))
                }
            }
        }
    }

    /** Queue Counter for Main */
    var queueCounterMain: String = ""
        private set
    /** Queue Counter for Widget */
    var queueCounterWidget: String = ""
        private set

    /**
     * Update queue counter text.
     */
    suspend fun updateQueueCounterText() {
        // Example: zero-based position 2 shows as No:3. With no current item, -1 + 1 = 0, which
        // shows as "-". The same numbers, the playback position and the loop count are also stored
        // as properties on the current item.
        val currentNo = getCurrentQueuePosition() + 1
        val totalCount = queueRepository.countAll()
        val playedCount = queueRepository.countPlayed()
        val totalTime = queueRepository.durationAll()
        val playedTime = queueRepository.durationPlayed()
        currentQueueItem?.apply {
            putPropertyValue(QueueProperty.CURRENT_POSITION, this@PlayerUseCase.mediaPosition)
            putPropertyValue(QueueProperty.CURRENT_NO, currentNo)
            putPropertyValue(QueueProperty.TOTAL_COUNT, totalCount)
            putPropertyValue(QueueProperty.PLAYED_COUNT, playedCount)
            putPropertyValue(QueueProperty.TOTAL_TIME, totalTime)
            putPropertyValue(QueueProperty.PLAYED_TIME, playedTime)
            putPropertyValue(QueueProperty.LOOP_COUNT, paramRepository.loopCount)
        }

        queueCounterMain = "No:${if (currentNo < 1) "-" else currentNo} [ $playedCount / $totalCount ( " +
                "${MedolyUtils.getTextFromMilliseconds(playedTime)} / " +
                "${MedolyUtils.getTextFromMilliseconds(totalTime)} ) ]"
        queueCounterWidget = "No:${if (currentNo < 1) "-" else currentNo} [$totalCount]"
    }

    // region Exit Timer

    /** Exit data */
    val exitData: ExitData
        get() = exitManager.exitData

    /**
     * Set exit timer.
     * @param exitData the exit timer data
     */
    fun setExitTimer(exitData: ExitData) {
        // Any message returned by the exit manager is posted to the message flow.
        exitManager.setExitTimer(exitData, context)?.let { toast(it) }
    }

    // endregion

    /**
     * Callback for screen initialized
     */
    fun openScreen() {
        // Requests focus only if the preference enables requests when the app opens.
        requestAudioFocus(AudioFocusEvent.AT_APP_OPEN)
    }

    /**
     * Callback for screen closed
     */
    fun closeScreen() {
        saveMediaStatus()
    }

    /**
     * Initialize.
     */
    fun initialize() = runBlocking {
        // The gate is closed first, so events sent during the restore are ignored until
        // INITIALIZED is sent. The saved item and its playback position are restored before the
        // device is set to the normal one. This method does not send INITIALIZED itself.
        paramRepository.paramInitialized = false
        outputDeviceManager.updateOutputDeviceMap()

        // 現在の Queue ID を取得する
        val queueId = paramRepository.queueId
        val entity = getQueueById(queueId)
        playerAdapter.setCurrentMedia(entity, false)

        // Default Param を読み込む
        paramRepository.reloadParamSet()
        paramRepository.reloadDeviceParam()

        // 出力デバイス設定
        paramRepository.currentOutputDeviceItem = outputDeviceManager.getNormalDevice()

        // 前回再生位置から再開
        if (playerAdapter.availableCurrent) {
            playerAdapter.seekPlayer(paramRepository.mediaPosition)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
        }
    }

    /**
     * 現在の再生状態を保存する。
     */
    fun saveMediaStatus() {
        // Stores the current id and position, or resets the saved media when there is no current
        // item. The save then blocks the caller.
        currentQueueItem?.let {
            paramRepository.queueId = it.id
            paramRepository.mediaPosition = playerAdapter.currentMediaPosition
        } ?: run {
            paramRepository.resetMedia()
        }
        runBlocking { paramRepository.saveDefault() }
    }

    /**
     * Close player.
     */
    fun closePlayer() {
        // The adapter is closed before saving, so the saved position is read from the closed
        // adapter.
        playerAdapter.close()
        saveMediaStatus()
    }

    val paramSetDefault: PlaybackParamSet
        get() = paramRepository.getParamSetDefault()

    // region Preference

    var pluginEventEnabled: Boolean
        get() = paramRepository.pluginEventEnabled
        set(value) {
            // These pass-throughs write straight to the repository without notifyStateChange, so
            // no update step or event follows.
            paramRepository.pluginEventEnabled = value
        }
    var queueTitle: String
        get() = paramRepository.queueTitle
        set(value) {
            paramRepository.queueTitle = value
        }
    var albumArtShown: Boolean
        get() = paramRepository.albumArtShown
        set(value) {
            paramRepository.albumArtShown = value
        }
    var lyricsSync: Boolean
        get() = paramRepository.lyricsSync
        set(value) {
            paramRepository.lyricsSync = value
        }
    var lyricsScroll: Int
        get() = paramRepository.lyricsScroll
        set(value) {
            paramRepository.lyricsScroll = value
        }
    var lyricsShown: Boolean
        get() = paramRepository.lyricsShown
        set(value) {
            paramRepository.lyricsShown = value
        }
    var lyricsSize: Int
        get() = paramRepository.lyricsSize
        set(value) {
            paramRepository.lyricsSize = value
        }
    var style: PlaybackParamSetStyleEntity
        get() = paramRepository.style
        set(value) {
            paramRepository.style = value
        }
    /**
     * A null check is passed through to the repository unchanged.
     */
    fun isAppliedParam(check: (PlaybackParamCheck)? = null): Boolean = paramRepository.isApplied(check)

    var toggleVolumeButton: Boolean
        get() = preferences.toggleVolumeButton
        set(value) {
            preferences.toggleVolumeButton =value
        }
    val isHideRemoteImage: Boolean
        get() = preferences.isHideRemoteImage
    val widgetTextColor: Int
        get() =  preferences.widgetTextColor
    val widgetBackColor: Int
        get() =  preferences.widgetBackColor
    val widgetTitleMaxLine: Int
        get() =  preferences.widgetTitleMaxLine
    val widgetAlbumMaxLine: Int
        get() = preferences.widgetAlbumMaxLine
    val widgetArtistMaxLine: Int
        get() = preferences.widgetArtistMaxLine
    val notificationBackgroundColor: Int
        get() = preferences.notificationBackgroundColor
    val notificationHidePause: Boolean
        get() = preferences.notificationHidePause
    val notificationUseCustomStyle: Boolean
        get() = preferences.notificationUseCustomStyle

    // endregion

    // region Complete

    val isFaceProgressCompleted: Boolean get() {
        // Both the album art and the lyrics requests must be finished for this to be true.
        return actionPluginManager.isAlbumArtRequestCompleted && actionPluginManager.isLyricsRequestCompleted
    }
    val isPropertyProgressCompleted: Boolean get() {
        return actionPluginManager.isPropertyRequestComplete
    }
    val isQueueProgressCompleted: Boolean get() {
        return true
    }

    // endregion



    // region Delegate

    /**
     * Action plugin manager lazy delegate.
     */
    private val actionPluginManager: ActionPluginManager
        get() = actionPluginManagerDelegate.value

    /**
     * Exit manager delegate.
     */
    internal val exitManager: ExitManager
        get() = exitManagerDelegate.value

    /**
     * Update album art completed listener.
     */
    private fun updateAlbumArtStatus() {
    }

    private fun updateCompleteState() {
    }

    // endregion

    // region Player

    /** Player adapter */
    val playerAdapter: PlayerAdapter
        get() = playerAdapterDelegate.value

    // endregion

    private class AudioFocusChangeListener(
        private val puc: PlayerUseCase,
    ) : (Int) -> Unit {

        /**
         * Each kind of loss maps to its own preference action, with an optional message. All gain
         * kinds share one path. runBlocking blocks the thread that delivers the focus change while
         * the gain action runs.
         */
        override fun invoke(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    if (puc.preferences.audioFocusShowMessage)
                        puc.toast(R.string.message_audio_focus_loss)
                    puc.runMediaOffAction(puc.preferences.audioFocusLossTransientDuckAction)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (puc.preferences.audioFocusShowMessage)
                        puc.toast(R.string.message_audio_focus_loss)
                    puc.runMediaOffAction(puc.preferences.audioFocusLossTransientAction)
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    if (puc.preferences.audioFocusShowMessage)
                        puc.toast(R.string.message_audio_focus_loss)
                    puc.runMediaOffAction(puc.preferences.audioFocusLossAction)
                }
                AudioManager.AUDIOFOCUS_GAIN,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                -> {
                    if (puc.preferences.audioFocusShowMessage)
                        puc.toast(R.string.message_audio_focus_gain)
                    // Ducking is undone before the gain action, so resumed playback starts at full
                    // volume.
                    puc.resetVolumeDown()
                    runBlocking { puc.runMediaOnAction(puc.preferences.audioFocusGainAction) }
                }
            }
        }
    }

    private class ExitManagerProvider(
        private val puc: PlayerUseCase,
    ) : () -> ExitManager {

        /**
         * Provides exit manager.
         */
        override fun invoke(): ExitManager {
            // The exit listener emits EXIT directly on eventFlow, bypassing notifyStateChange, its
            // update step and the INITIALIZED gate.
            return ExitManager().apply {
                exitListener = {
                    puc._eventFlow.tryEmit(SendingChangedState.EXIT)
                }
            }
        }
    }

    private class PlayerAdapterProvider(
        private val puc: PlayerUseCase,
    ) : () -> PlayerAdapter {

        /**
         * Provides player adapter.
         */
        override fun invoke(): PlayerAdapter {
            // The preference is read once, when the lazy delegate first builds the adapter. Both
            // adapter types get the same state listener, which is how player callbacks reach
            // playbackStateListener.
            val adapter: PlayerAdapter = if (puc.preferences.useMediaPlayer) {
                MediaPlayerAdapter(puc.context, puc.paramRepository)
            } else {
                ExoPlayerAdapter(puc.context, puc.paramRepository)
            }

            adapter.playbackStateListener = puc.playbackStateListener
            // A true reset clears the reservation through the reservedQueueId setter, which also
            // emits MEDIA.
            adapter.resetPreparedListener = {
                if (it) puc.reservedQueueId = -1L
            }

            return adapter
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    private class NonEmptyMessageFlow(
        val upstream: Flow<MessageData>,
    ): Flow<MessageData> {
        /** 空ではないメッセージのみ通す */
        override suspend fun collect(collector: FlowCollector<MessageData>) {
            // Collects upstream in the collector's context and forwards only non-empty messages.
            // This drops the initial empty value and the empty value written back after each
            // delivery.
            upstream.collect {
                if (!it.isEmpty()) {
                    collector.emit(it)
                }
            }
        }
    }

}
