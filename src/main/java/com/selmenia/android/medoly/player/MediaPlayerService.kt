/*
 * Runs the music player as a started and bound media browser service. onCreate wires together the
 * player adapter, the media session, the remote controller, the action plugin manager and the
 * output device manager. Commands arrive through three paths: key intents to messageReceiver, UI
 * events to uiEventCallback, and media session callbacks. Most of these end in KeyMediaControl or
 * in the queue helpers. The player reports back through playbackStateListener, and StateData
 * reports back through LiveData observers. Most changes then pass through notifyStateChange, which
 * first refreshes StateData from the player, then runs one update step and finally sends the event
 * to the UI.
 */
package com.selmenia.android.medoly.player

import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED
import android.media.AudioManager
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.webkit.MimeTypeMap
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.media.MediaBrowserServiceCompat
import androidx.media.VolumeProviderCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.data.Lyrics
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.device.OutputDeviceItem
import com.selmenia.android.medoly.device.OutputDeviceManager
import com.selmenia.android.medoly.entity.ElementVisibility
import com.selmenia.android.medoly.exception.StorageWritePermissionException
import com.selmenia.android.medoly.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.main.MainActivity
import com.selmenia.android.medoly.plugin.ActionPlugin
import com.selmenia.android.medoly.plugin.ActionPluginManager
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.remote.RemoteController
import com.selmenia.android.medoly.search.SearchActivity
import com.selmenia.android.medoly.setting.SettingsActivity
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.ifNullOrEmpty
import com.selmenia.android.medoly.util.isDown
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toExtraIntent
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.AudioFocusEvent
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.EventUi
import com.selmenia.android.medoly.value.ExitType
import com.selmenia.android.medoly.value.InsertActionType
import com.selmenia.android.medoly.value.PrefMediaOffAction
import com.selmenia.android.medoly.value.PrefMediaOnAction
import com.selmenia.android.medoly.value.ReceivingChangedState
import com.selmenia.android.medoly.value.SendingChangedState
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import com.selmenia.android.medoly.value.SequenceOrder
import com.selmenia.android.medoly.value.SequencePlayed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.io.File
import java.util.Timer
import kotlin.math.max

/**
 * Player service.
 */
class MediaPlayerService : MediaBrowserServiceCompat(), CoroutineScope, LifecycleOwner {

    /** Async coroutine  */
    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    /**
     * Queue insertion jobs run in this scope on the main thread that delivers key and UI events;
     * only the insertion itself moves to the IO dispatcher.
     */
    private val insertCoroutine = CoroutineScope(Dispatchers.Main + Job())

    /**
     * The lifecycle is read from the dispatcher when called. The dispatcher's onServicePreSuper
     * calls in onCreate, onBind, onStartCommand and onDestroy drive it, so the LiveData observers
     * registered in registerObserver stop receiving values once onDestroy runs.
     */
    override fun getLifecycle(): Lifecycle = dispatcher.lifecycle

    /**
     * ServiceLifecycleDispatcher needs each onServicePreSuper call made before the matching super
     * call. Each override below keeps that order.
     */
    private val dispatcher: ServiceLifecycleDispatcher = ServiceLifecycleDispatcher(this)

    /** State data  */
    val stateData: StateData by inject()

    /**
     * Koin resolves this lazily on first use; onGetRoot, onLoadChildren and setMediaSessionQueue
     * are its only users here.
     */
    private val mediaBrowserLibrary: MediaBrowserLibrary by inject()


    /** Player manager  */
    private lateinit var playerAdapter: PlayerAdapter

    /** Output device manager  */
    private lateinit var outputDeviceManager: OutputDeviceManager

    /** Remote controller  */
    private lateinit var remoteController: RemoteController

    /** Action plugin manager  */
    private lateinit var actionPluginManager: ActionPluginManager

    /** Audio manager  */
    private lateinit var audioManager: AudioManager

    /** Media session manager (Over API21)  */
    @get:RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private var mediaSessionManager: MediaSessionManager? = null


    /** Media session (Over API21)  */
    @get:RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private var mediaSession: MediaSessionCompat? = null

    /** Timer to exit app  */
    internal var exitTimer: Timer? = null

    /** Is touched seek button  */
    private var isTouchedSeekButton: Boolean = false

    /** During audio focus abort  */
    private var isAudioAborted: Boolean = false

    /** Does fast seek  */
    private var doesFastSeek: Boolean = false

    /** Service is started  */
    private var isStarted: Boolean = false

    /** Handler of player  */
    private val mediaPlayerHandler: Handler = Handler()

    /** Fast seek task  */
    private var fastSeekTask: FastSeekTask? = null

    /** Result of request queue scrolling  */
    private var requiredQueueScrolling: Boolean = false

    /** UI event receiver  */
    private var uiEventReceiver: BroadcastReceiver? = null

    /** Message receiver  */
    private val messageReceiver = object : BroadcastReceiver() {
        // Checks run in a fixed order: state messages first, then shutdown, then key events. A
        // non-empty state message never reaches the key handling.
        override fun onReceive(context: Context, intent: Intent) {
            // Any non-empty state message returns after the when, including commands that getEnum
            // does not map to a handled value.
            intent.getStringExtra("RECEIVING_CHANGED_STATE_MESSAGE")?.takeIf { it.isNotEmpty() }?.let { command ->
                when (ReceivingChangedState.getEnum(command)) {
                    ReceivingChangedState.CONTROL -> requestAudioFocus()
                    ReceivingChangedState.APP_WIDGET -> notifyStateChange(SendingChangedState.APP_WIDGET)
                    ReceivingChangedState.EXIT_COMPLETELY -> notifyStateChange(SendingChangedState.EXIT)
                    else -> { /* Do nothing */ }
                }
                return
            }

            // Shutdown stops playback and the service. Execution then continues, but a shutdown
            // intent carries no key event, so the next line returns.
            if (Intent.ACTION_SHUTDOWN == intent.action) {
                exitApp()
            }

            // Intents without a key event stop here. This includes forwarded start intents that
            // only carry other extras.
            val keyEvent: KeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) ?: return

            // When the remote control setting is on, keys from real devices (deviceId 0 or more)
            // are dropped. Events built with the plain KeyEvent(action, code) constructor have
            // deviceId -1 and still pass.
            if (stateData.prefs.getBoolean(R.string.prefkey_settings_remote_control_disable, false)
                    && 0 <= keyEvent.deviceId) return

            // The manual flag lets startMediaPlayer ignore stopAutoPlay. It also decides whether a
            // later STATE_PLAYING sends SCROLL_QUEUE.
            val isManually = intent.getBooleanExtra("COMMAND_MEDIA_MANUALLY", false)

            when (keyEvent.keyCode) {
                // Fast forward and rewind pass both down and up actions to fastMove. The up action
                // ends the held seek, or performs a single step when no held seek happened.
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    fastMove(keyEvent.keyCode, keyEvent.action)
                }
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    fastMove(keyEvent.keyCode, keyEvent.action)
                }
                KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                    // The remaining keys act only on the down action, so the up event of the same
                    // press does nothing.
                    if (keyEvent.isDown) {
                        keyControl.pause(isManually)
                    }
                }
                // The headset hook shares the play/pause path, so it also goes through the tap
                // counting in KeyMediaControl.playPause.
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                    if (keyEvent.isDown) {
                        keyControl.playPause(isManually)
                    }
                }
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    if (keyEvent.isDown) {
                        keyControl.play(isManually)
                    }
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    if (keyEvent.isDown) {
                        keyControl.skipToNext(isManually)
                    }
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    if (keyEvent.isDown) {
                        keyControl.skipToPrevious(isManually)
                    }
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (keyEvent.isDown) {
                        keyControl.adjustVolumeUp()
                    }
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (keyEvent.isDown) {
                        keyControl.adjustVolumeDown()
                    }
                }
                // The menu key opens settings, using the service as the context.
                KeyEvent.KEYCODE_MENU -> {
                    if (keyEvent.isDown) {
                        startActivity(Intent(this@MediaPlayerService, SettingsActivity::class.java))
                    }
                }
                // The close key ends playback and stops the service, the same as a shutdown
                // broadcast.
                KeyEvent.KEYCODE_MEDIA_CLOSE -> {
                    if (keyEvent.isDown) {
                        exitApp()
                    }
                }
                KeyEvent.KEYCODE_SEARCH -> {
                    if (keyEvent.isDown) {
                        startActivity(Intent(this@MediaPlayerService, SearchActivity::class.java))
                    }
                }
            }
        }

    }

    /** Receives UI event callback  */
    private val uiEventCallback: ((eventUi: EventUi, bundle: Bundle) -> Unit) = callback@{ eventUi: EventUi, bundle: Bundle ->
        when(eventUi) {
            // UI events always pass manually = true, so a pending stopAutoPlay never blocks them.
            EventUi.MEDIA_PLAY_PAUSE -> keyControl.playPause(true)
            EventUi.MEDIA_PLAY -> keyControl.play(true)
            EventUi.MEDIA_PAUSE -> keyControl.pause(true)
            EventUi.MEDIA_SKIP_TO_NEXT -> keyControl.skipToNext(true)
            EventUi.MEDIA_SKIP_TO_PREVIOUS -> keyControl.skipToPrevious(true)
            // A missing seek value gives -1, and negative values are ignored, so seeking only
            // happens with an explicit position of 0 or more.
            EventUi.MEDIA_SEEK -> bundle.getLong("COMMAND_MEDIA_SEEK", -1L).also { if (it >= 0) keyControl.seekTo(it) }
            // The rate is stored for FastSeekTask, which multiplies each 2000 ms step by it. A
            // rate of 0 or less calls fastMove(-1, -1), which falls into its reset branch. That
            // clears isTouchedSeekButton, and a running FastSeekTask loop exits at its next check.
            EventUi.MEDIA_FAST_MOVE_RATE -> {
                fastMoveRate = bundle.getFloat("COMMAND_MEDIA_SEEK_RATE", 1f)
                if (fastMoveRate <= 0f) {
                    fastMove(-1, -1)
                }
            }

            EventUi.MEDIA_VOLUME_UP -> keyControl.adjustVolumeUp()
            EventUi.MEDIA_VOLUME_DOWN -> keyControl.adjustVolumeDown()
            // A missing volume gives -1f and is ignored. Only values of 0 or more reach setVolume.
            EventUi.MEDIA_VOLUME_SET -> bundle.getFloat("COMMAND_MEDIA_VOLUME", -1f).also { if (it >= 0) keyControl.setVolume(it) }
            // A missing media id is passed on as -1. The session callbacks and loadQueue use the
            // same two KeyMediaControl calls.
            EventUi.MEDIA_PREPARE_FROM_MEDIA_ID -> bundle.getLong("COMMAND_MEDIA_MEDIA_ID", -1L).also { keyControl.mediaPrepareFromMediaId(it) }
            EventUi.MEDIA_PLAY_FROM_MEDIA_ID -> bundle.getLong("COMMAND_MEDIA_MEDIA_ID", -1L).also { keyControl.mediaPlayFromMediaId(it) }

            // A missing position gives -1. changePlayState treats any negative position as a
            // toggle of every item.
            EventUi.QUEUE_CHANGE_STATE -> bundle.getInt("COMMAND_MEDIA_QUEUE_POSITION", -1).also { changePlayState(it) }
            // Sorting always uses the saved sort preference, not a value from the bundle.
            EventUi.QUEUE_SORT -> QueueSortOrder.loadPreferenceSortOrder(this@MediaPlayerService, false).also { sortQueueItem(it) }
            EventUi.QUEUE_MOVE -> {
                val from = bundle.getInt("COMMAND_MEDIA_QUEUE_MOVE_FROM", -1)
                val to = bundle.getInt("COMMAND_MEDIA_QUEUE_MOVE_TO", -1)
                // Both positions default to -1 and are handed to moveQueuePosition unchecked.
                moveQueuePosition(from, to)
            }

            EventUi.QUEUE_LOAD_BY_SELECTION -> {
                val order = QueueSortOrder.loadPreferenceSortOrder(this@MediaPlayerService, false)
                // Both the selection and its argument list are required. The return only leaves
                // this lambda, so the event is dropped without a message.
                val selection = bundle.getString("COMMAND_MEDIA_INSERT_SELECTION") ?: return@callback
                val selectionArgs = bundle.getStringArrayList("COMMAND_MEDIA_INSERT_SELECTION_ARGS") ?: return@callback
                // A missing or wrong-type action becomes null. loadQueue then shows the insert
                // failure message and inserts nothing.
                val action = (bundle.getSerializable("COMMAND_MEDIA_INSERT_ACTION") as? InsertAction?)
                val queueTitle = bundle.getString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE")
                addQueueBySelection(selection, selectionArgs, order, action, queueTitle)
            }
            EventUi.QUEUE_LOAD_BY_URL -> {
                val uriList = bundle.getParcelableArrayList<Uri>("COMMAND_MEDIA_INSERT_URI")
                val action  = (bundle.getSerializable("COMMAND_MEDIA_INSERT_ACTION") as? InsertAction?)
                val queueTitle  = bundle.getString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE")
                // A null URI list is passed through to addQueueByUri as it is.
                loadQueueByUri(uriList, action, queueTitle)
            }

            // removeQueueByPosition does nothing when the position does not resolve to a queue
            // item.
            EventUi.QUEUE_REMOVE_POSITION -> bundle.getInt("COMMAND_MEDIA_QUEUE_POSITION", -1).also { removeQueueByPosition(it) }
            EventUi.QUEUE_REMOVE_BEFORE -> removeQueueBefore()
            EventUi.QUEUE_REMOVE_AFTER -> removeQueueAfter()
            EventUi.QUEUE_REMOVE_PLAYED -> removeQueuePlayed()
            EventUi.QUEUE_REMOVE_ALL-> removeQueueAll()

            EventUi.ALBUM_ART_SELECT -> bundle.getInt("COMMAND_ALBUM_ART_INDEX", -1).also { selectAlbumArt(it) }
            EventUi.LYRICS_SELECT -> bundle.getInt("COMMAND_LYRICS_INDEX", -1).also { selectLyrics(it) }
            EventUi.RESET_MEDIA_PROPERTY -> resetMediaProperty()
            EventUi.RESET_LYRICS_PROPERTY -> resetLyricsProperty()

            EventUi.PLAYLIST_LOAD -> {
                // Without an id array the event is dropped. The title and action may still be
                // null.
                val idList = bundle.getLongArray("COMMAND_MEDIA_PLAYLIST_ID") ?: return@callback
                val action = bundle.getSerializable("COMMAND_MEDIA_INSERT_ACTION") as? InsertAction
                val queueTitle = bundle.getString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE")
                loadPlayLists(idList.toList(), action, queueTitle)
            }
            EventUi.PLAYLIST_SAVE_DB -> {
                // A missing title becomes an empty string. A missing id becomes -1, which is also
                // savePlaylistDefault's default.
                val title = bundle.getString("COMMAND_MEDIA_PLAYLIST_TITLE") ?: ""
                val playlistId = bundle.getLong("COMMAND_MEDIA_PLAYLIST_ID", -1L)
                savePlaylistDefault(title, playlistId)
            }
            EventUi.PLAYLIST_SAVE_URI -> {
                // The URI extra is read as a Parcelable and must be a Uri; anything else drops the
                // event.
                val uri = bundle.getParcelable<Parcelable>("COMMAND_MEDIA_PLAYLIST_URI") as? Uri ?: return@callback
                val isAbsolute = bundle.getBoolean("COMMAND_MEDIA_PLAYLIST_FILE_ABSOLUTE", false)
                savePlaylistFile(uri, isAbsolute)
            }
            // An id array takes priority. The URI list is only read when no id array is present.
            EventUi.PLAYLIST_DELETE -> {
                bundle.getLongArray("COMMAND_MEDIA_PLAYLIST_ID")?.let {
                    deletePlayLists(it.toList())
                } ?: run {
                    bundle.getParcelableArrayList<Uri>("COMMAND_MEDIA_PLAYLIST_URI")?.let {
                        deletePlayListsByFile(it)
                    }
                }
            }

            EventUi.PARAM_UPDATE -> {
                // Update param db with preference and media info
                val id: Long = bundle.getLong("COMMAND_PARAM_SET_ID", 0L)
                // A missing id becomes 0 and is still processed.
                updateParamSet(id)
            }
            EventUi.PARAM_APPLY -> {
                // Update media execution
                val id: Long = bundle.getLong("COMMAND_PARAM_SET_ID", 0L)
                applyParamId(id)
            }

            // Opening the screen requests audio focus only if the AT_APP_OPEN entry is in the
            // audio focus request preference.
            EventUi.SCREEN_OPEN -> requestAudioFocus(AudioFocusEvent.AT_APP_OPEN)
            // Closing the screen only saves the media status; playback is not touched.
            EventUi.SCREEN_CLOSE ->stateData.saveMediaStatus()

            EventUi.DEVICE_SET ->notifyStateChange(SendingChangedState.DEVICE)
            EventUi.LOOP_SET ->notifyStateChange(SendingChangedState.LOOP)

            EventUi.PLUGIN_RUN -> {
                val ri = bundle.getParcelable<ResolveInfo>("COMMAND_PLUGIN_RESOLVE_INFO")
                val operation = bundle.getSerializable("COMMAND_PLUGIN_OPERATION") as? PluginOperationCategory
                // runPluginExecutionAction returns quietly when the ResolveInfo or the operation
                // is missing.
                runPluginExecutionAction(ri, operation)
            }

            else ->{}
        }
    }

    /** Key event control  */
    private val keyControl = KeyMediaControl()

    /** Apply media parameters in DB  */
    private fun applyParamId(id: Long) {
        // The PARAM notification's update step marks the parameters initialized, restarts the
        // AB-loop timer and resets the temporary volume reduction.
        stateData.param.setAppliedParamId(id)
        notifyStateChange(SendingChangedState.PARAM)
    }

    /** Update media parameters in DB  */
    private fun updateParamSet(id: Long?) {
        // Get parameter before update
        val paramSetBefore = id?.let { stateData.param.getParamSet(it) }

        // Load parameter
        stateData.param.reloadParamSet()

        // Get parameter after update
        val paramSetAfter = id?.let { stateData.param.getParamSet(it) }

        // Check and apply
        if (paramSetBefore == null) {
            // Case where the set exists only after the reload, i.e. it was just created. It
            // becomes the applied set only when no set is applied yet and it matches the current
            // media's properties.
            if (paramSetAfter == null) {
                // Do nothing
            } else {
                if (!stateData.param.isApplied() &&
                        PlaybackParamController.matchesProperty(stateData.currentPropertyData, paramSetAfter)) {
                    stateData.param.setAppliedParamId(id)
                }
            }
        } else {
            // Case where the set existed before the reload but not after, i.e. it was removed. The
            // applied set is then rebuilt from the current media's properties.
            if (paramSetAfter == null) {
                if (paramSetBefore.paramId == id) {
                    stateData.param.updateAppliedParamSet(stateData.currentPropertyData)
                }
            } else {
                // Do nothing
            }
        }
        // PARAM is notified in every branch, including the ones that change nothing.
        notifyStateChange(SendingChangedState.PARAM)
    }

    /**
     * Get position
     * @return position
     */
    @get:Synchronized
    val currentMediaPosition: Long
        get() = playerAdapter.getCurrentMediaPosition()

    /**
     * Get duration
     * @return duration
     */
    val duration: Long
        /**
         * Synchronized on the service, like currentMediaPosition and isPlaying. The adapter is
         * read under the same lock as the state-changing methods.
         */
        @Synchronized get() = playerAdapter.getDuration()

    /**
     * Check if playing
     * @return true if active
     */
    val isPlaying: Boolean
        /**
         * Used as the playing check in the start, pause, focus and loop logic, so it reflects the
         * adapter at the moment of the call.
         */
        @Synchronized get() = playerAdapter.isPlaying()

    /** Volume provider  */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun getVolumeProvider(): VolumeProviderCompat {
        // Absolute control lets a remote set an exact level between 0 and the music stream's
        // maximum.
        val controlType = VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE
        // The maximum and current volume are read once, when the provider is built. Later changes
        // to the stream are not pushed back into it.
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        return object : VolumeProviderCompat(
                controlType,
                maxVolume,
                currentVolume
        ) {

            // Sets the music stream directly. Flags 0 means no system volume UI is shown.
            override fun onSetVolumeTo(volume: Int) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            }

            // Direction is the session's raise/lower/same value. AudioManager.adjustVolume applies
            // it to the stream the system treats as most relevant, again with no UI flags.
            override fun onAdjustVolume(direction: Int) {
                audioManager.adjustVolume(direction, 0)
            }
        }
    }

    /** Select album art  */
    private fun selectAlbumArt(pos: Int) {
        // The selection is stored in StateData first, so the ALBUM_ART_LOADED update reads the new
        // index.
        stateData.selectAlbumArt(pos)
        notifyStateChange(SendingChangedState.ALBUM_ART_LOADED)
    }

    /** Select lyrics  */
    private fun selectLyrics(pos: Int) {
        // The LYRICS_LOADED update step that follows resets the lyrics scroll, and also the offset
        // unless the save-offset preference is on.
        stateData.selectLyrics(pos)
        notifyStateChange(SendingChangedState.LYRICS_LOADED)
    }

    /** Reset media property  */
    private fun resetMediaProperty() {
        // With no current item there is nothing to reset and no notification is sent.
        val item = stateData.currentQueueItem ?: return
        // Both the media's initialized state and the item's completion are cleared before MEDIA is
        // notified, so the notification carries the cleared state.
        item.media.resetInitialized()
        item.resetComplete()
        notifyStateChange(SendingChangedState.MEDIA)
    }

    /** Reset lyrics property  */
    private fun resetLyricsProperty() {
        // Every lyrics entry of the current item is reset, not only the selected one.
        val item =  stateData.currentQueueItem ?: return
        item.lyricsList.forEach {
            it.resetInitialized()
        }
        item.resetComplete()
        notifyStateChange(SendingChangedState.LYRICS_LOADED)
    }

    override fun attachBaseContext(newBase: Context) {
        // The wrapped context becomes the base for every resource and string lookup made by the
        // service.
        super.attachBaseContext(com.selmenia.android.medoly.util.MedolyUtils.wrapContext(newBase))
    }

    override fun onCreate() {
        // The lifecycle must see ON_CREATE before the base service creates the session token used
        // below.
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()

        // Audio manager
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Media session
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 neither the session manager nor the session is created. mediaSession
            // stays null and RemoteController receives null.
            mediaSessionManager = getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager

            // The session starts with the stored playback state and the callback, with no repeat
            // or shuffle mode, queue command support, and local music-stream playback. Its token
            // becomes the browser service token. queueList is still empty at this point; the real
            // queue is set later by setMediaSessionQueue.
            mediaSession = MediaSessionCompat(this, MEDIA_SESSION_TAG).apply {
                // Set playback state
                setPlaybackState(stateData.playbackState)

                // Set callback
                setCallback(createMediaSessionCallback())

                // Set repeat mode
                setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)

                // Set shuffle mode
                setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)

                // Set flag
                setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)

                // Set playback to local
                setPlaybackToLocal(AudioManager.STREAM_MUSIC)

                // Set media session
                setSessionToken(sessionToken)

                // Start session
                isActive = true

                // Set queue
                setQueue(queueList)
                // The empty title is replaced by setMediaSessionQueue with the stored queue title
                // later in onCreate.
                setQueueTitle("")
            }
        }

        // Built after the session, so it receives the session (or null below API 21) and can
        // publish to it.
        remoteController = RemoteController(this, stateData, mediaSession)

        // Create plugin manager
        actionPluginManager = ActionPluginManager( this).apply {
            // The listener is attached before runPluginEventAction can run later in onCreate, so
            // plugin results are never delivered to a manager without a listener.
            setPluginListener(pluginListener)
        }

        // Create output device manager
        outputDeviceManager = OutputDeviceManager(this)

        // Create player service receiver
        registerReceiver(messageReceiver, IntentFilter().apply {
            // Key intents arrive under this action, both from outside and from onStartCommand,
            // which rebroadcasts its start intents with it.
            addAction("com.selmenia.android.medoly.action.MEDIA_BUTTON")
            addAction(Intent.ACTION_SHUTDOWN)
        })

        // Register controls
        uiEventReceiver = registerUiEventReceiver(uiEventCallback)

        // Create player controller
        val type = stateData.prefs.getStringOrNull(R.string.prefkey_player_type)
        // Only the exact value "MEDIA_PLAYER" selects MediaPlayerAdapter. A missing or any other
        // value selects ExoPlayerAdapter.
        playerAdapter = when (type) {
            "MEDIA_PLAYER" -> MediaPlayerAdapter(this, stateData)
            else -> ExoPlayerAdapter(this, stateData)
        }
            .apply {
                // The listener is set before the stored media is loaded, so state changes raised
                // by that load already reach playbackStateListener.
                setPlaybackStateListener(playbackStateListener)
            }

        // Set current media
        val currentQueue = stateData.queue.getQueueById(stateData.param.queueId)
        // Parameters stay uninitialized until a PARAM notification runs updateParamState.
        stateData.param.setParamInitialized(false)
        stateData.loadMediaStatus()
        // The queue entry was looked up by the stored queue id before loadMediaStatus ran.
        playerAdapter.setCurrentMedia(currentQueue, false)
        // Only when the restored media is usable: the stored position is applied, plugins get a
        // media-open event, and MEDIA and SEEK are notified.
        if (stateData.availableCurrent) {
            playerAdapter.seekPlayer(stateData.param.mediaPosition)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
            notifyStateChange(SendingChangedState.MEDIA)
            notifyStateChange(SendingChangedState.SEEK)
        }

        // Set media session queue
        setMediaSessionQueue()

        // Set selector receiver
        outputDeviceManager.updateOutputDeviceMap()
        // The device map is refreshed and the normal output set as current before the connection
        // listener starts delivering connect and disconnect events.
        stateData.setCurrentOutputDeviceItem(OutputDeviceItem.createNormal(this))
        outputDeviceManager.registerConnectionListener(deviceConnectionListener)

        // Request audio focus
        requestAudioFocus(AudioFocusEvent.AT_APP_START)

        // LiveData delivers values to these observers only after the lifecycle reaches STARTED,
        // which the dispatcher signals in onBind or onStartCommand. A LiveData already holding a
        // value then delivers it once at that point.
        notifyStateChange(SendingChangedState.INITIALIZED)
        registerObserver()
    }

    // Media browser
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        // Every client gets the same root from the library, whatever its package, uid or hints.
        return mediaBrowserLibrary.onGetRoot()
    }

    // Media browser
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Child loading, including any deferred result, is left to the library.
        mediaBrowserLibrary.onLoadChildren(parentId, result)
    }

    /**
     * Required order: the dispatcher call must come before super.onBind. The binder returned is
     * the browser service's own.
     */
    override fun onBind(intent: Intent): IBinder? {
        dispatcher.onServicePreSuperOnBind()
        return super.onBind(intent)
    }

    /**
     * ON_START is dispatched before any intent handling, which activates the LiveData observers.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        dispatcher.onServicePreSuperOnStart()
        super.onStartCommand(intent, flags, startId)
        if (intent != null) {
            // Bluetooth A2DP state changes and USB attach intents go to the device manager, but
            // only after the first start. On the first start, and for every other intent, only the
            // extras are copied into a MEDIA_BUTTON broadcast, so messageReceiver sees a key event
            // or a state message. The original action is not copied.
            if (isStarted && (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED == intent.action || ACTION_USB_DEVICE_ATTACHED  == intent.action)) {
                // Device connection is handled in service
                outputDeviceManager.receiveIntent(intent)
            } else {
                // Forward to message receiver
                sendBroadcast(Intent("com.selmenia.android.medoly.action.MEDIA_BUTTON").putExtras(intent))
            }
        }

        // The intent is passed even when null, as it is after a restart by the system.
        remoteController.start(intent)

        isStarted = true
        // START_NOT_STICKY: the system does not restart the service on its own after killing it.
        return Service.START_NOT_STICKY
    }

    /**
     * Playback is paused before the adapter is closed. Both receivers and the device listener are
     * removed before super.onDestroy.
     */
    override fun onDestroy() {
        dispatcher.onServicePreSuperOnDestroy()
        pauseMediaPlayer()
        playerAdapter.close()
        outputDeviceManager.unregisterConnectionListener()
        unregisterReceiver(messageReceiver)
        unregisterPlayerEventReceiver(uiEventReceiver)

        remoteController.stop()
        super.onDestroy()
    }

    /** Register observer  */
    private fun registerObserver() {
        // Each observer is tied to this service's lifecycle and is removed automatically when it
        // reaches DESTROYED.
        stateData.getReservedQueueIdLive().observe(this, reserveQueueIdObserver)
        stateData.getReservedPauseLive().observe(this, reservePauseObserver)
        stateData.getMediaSpeedLive().observe(this, mediaSpeedObserver)
        stateData.getSequenceOrderLive().observe(this, sequenceOrderObserver)
        stateData.getSequencePlayedLive().observe(this, sequencePlayedObserver)
        stateData.getSequenceCompletedLive().observe(this, sequenceCompletedObserver)
        stateData.getSequenceLoopLive().observe(this, sequenceLoopObserver)
        stateData.getManualLyricsOffsetLive().observe(this, manualLyricsOffsetObserver)
        stateData.getExitDataLive().observe(this, exitDataObserver)
    }

    /** State observers  */
    private val reserveQueueIdObserver = Observer<Long> { queueId ->
        val queue = stateData.queue.getQueueById(queueId)
        // If the adapter refuses to reserve the entry, it is marked as an error (played state
        // untouched). MEDIA is notified either way.
        if (!playerAdapter.reserveNextMedia(queue)) {
            setPlayState(queueId, null, true)
        }
        notifyStateChange(SendingChangedState.MEDIA)
    }
    /**
     * The value itself is ignored; any change makes the adapter re-evaluate its next media before
     * PLAY is notified.
     */
    private val reservePauseObserver = Observer<Boolean> {
        playerAdapter.updateNextMedia()
        notifyStateChange(SendingChangedState.PLAY)
    }
    /**
     * Speed goes to the adapter immediately. SEEK is notified so StateData and the remote
     * controller pick up the new timing.
     */
    private val mediaSpeedObserver = Observer<Float> { speed ->
        playerAdapter.setMediaSpeed(speed)
        notifyStateChange(SendingChangedState.SEEK)
    }
    /**
     * A lyrics offset change only needs a SEEK refresh; nothing else is recomputed.
     */
    private val manualLyricsOffsetObserver = Observer<Long> { notifyStateChange(SendingChangedState.SEEK) }
    private val exitDataObserver: Observer<StateData.ExitData> = ExitDataObserver(this)
    /**
     * A new order rebuilds the queue order around the current entry. The SEQUENCE update step then
     * re-prepares the next media for that order.
     */
    private val sequenceOrderObserver = Observer<SequenceOrder?> { order ->
        setQueueOrder(order)
        notifyStateChange(SendingChangedState.SEQUENCE)
    }
    private val sequencePlayedObserver = Observer<SequencePlayed> { notifyStateChange(SendingChangedState.SEQUENCE) }
    private val sequenceCompletedObserver = Observer<SequenceCompleted> { notifyStateChange(SendingChangedState.SEQUENCE) }
    private val sequenceLoopObserver = Observer<SequenceLoop> { notifyStateChange(SendingChangedState.SEQUENCE) }

    /** Change queue order  */
    private fun setQueueOrder(value: SequenceOrder? = null) {
        // Without an argument, the order stored in StateData is used. nextMediaPlayer and
        // loadQueue call it this way to reshuffle.
        val orderEnum = value ?: stateData.sequenceOrder
        when (orderEnum) {
            // NORMAL and SHUFFLE reorder around the current entity, which may be null. RANDOM and
            // unknown values leave the stored order unchanged.
            SequenceOrder.NORMAL -> stateData.queue.setOrder(stateData.currentQueueItem?.entity)
            SequenceOrder.SHUFFLE -> stateData.queue.setOrderShuffle(stateData.currentQueueItem?.entity)
            SequenceOrder.RANDOM -> logD("Not sorting")
            else -> { /* Do nothing */ }
        }
    }

    /**
     * MediaSession Callback
     * @return Callback
     */
    private fun createMediaSessionCallback(): MediaSessionCompat.Callback? {
        // The callback exists only on API 21 and above. onCreate only calls this inside the same
        // version check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    logD( "onPlay: ")
                    // Session commands pass manually = false, so a pending stopAutoPlay can block
                    // them, and a successful start asks for queue scrolling.
                    keyControl.play(false)
                }

                override fun onPause() {
                    logD( "onPause: ")
                    keyControl.pause(false)
                }

                override fun onStop() {
                    logD( "onStop: ")
                    keyControl.pause(false)
                }

                override fun onSkipToNext() {
                    logD( "onSkipToNext: ")
                    keyControl.skipToNext(false)
                }

                override fun onSkipToPrevious() {
                    logD( "onSkipToPrevious: ")
                    keyControl.skipToPrevious(false)
                }

                override fun onFastForward() {
                    logD( "onFastForward: ")
                    // A session fast forward is sent as a press and an immediate release. The
                    // release finds doesFastSeek still false, so one single-tap step is made. The
                    // FastSeekTask started by the press finds the button released when it checks
                    // and stops.
                    fastMove(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.ACTION_DOWN)
                    fastMove(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.ACTION_UP)
                }

                override fun onRewind() {
                    logD( "onRewind: ")
                    // Same press-and-release pair as fast forward, giving one backward single-tap
                    // step.
                    fastMove(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.ACTION_DOWN)
                    fastMove(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.ACTION_UP)
                }

                override fun onSeekTo(pos: Long) {
                    logD( "onSeekTo: $pos")
                    keyControl.seekTo(pos)
                }

                /**
                 * Custom commands are only logged; no result is sent to cb.
                 */
                override fun onCommand(command: String, args: Bundle?, cb: ResultReceiver?) {
                    logD( "onCommand: $command $args $cb")
                }

                override fun onCustomAction(action: String, extras: Bundle?) {
                    // Custom actions are only logged.
                    logD( "onCustomAction: $action $extras")
                }

                /**
                 * Returns true so the event counts as handled. messageReceiver alone handles the
                 * intent, so that it applies the remote control setting and each key acts once; it
                 * also handles keys such as menu and search.
                 */
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    logD( "onMediaButtonEvent: $mediaButtonIntent")
                    messageReceiver.onReceive(applicationContext, mediaButtonIntent)
                    return true
                }

                override fun onPrepareFromMediaId(mediaId: String?, extras: Bundle?) {
                    logD( "onPrepareFromMediaId: mediaId=$mediaId, extras=$extras")
                    // The browser media id is converted to a queue id before lookup, so browser
                    // items and queue entries share ids.
                    keyControl.mediaPrepareFromMediaId(MediaBrowserLibrary.getQueueIdFromMediaId(mediaId))
                }

                override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
                    logD( "onPlayFromMediaId: mediaId=$mediaId, extras=$extras")
                    keyControl.mediaPlayFromMediaId(MediaBrowserLibrary.getQueueIdFromMediaId(mediaId))
                }

                override fun onSkipToQueueItem(id: Long) {
                    logD( "onSkipToQueueItem: id= $id")
                    // Session queue item ids are used directly as queue ids, since the session
                    // queue is built by the library from the stored queue.
                    keyControl.mediaPlayFromMediaId(id)
                }

            }
        } else {
            null
        }
    }

    /**
     * Set the volume for playback
     * @param inputVolume  Volume value (0-1, Do not change if less than 0)
     * @param isTemporary  Whether decrease the volume rate temporarily
     */
    @Synchronized
    private fun setVolume(inputVolume: Float, isTemporary: Boolean = false) {
        // A negative volume keeps the stored level, so callers pass -1f to re-apply the rate
        // settings alone.
        playerAdapter.setVolume(inputVolume, isTemporary)
    }

    /** Go back to normal volume  */
    private fun resetVolumeDown() {
        // Called on focus gain, clearMedia, PARAM updates and the device update path, so a ducked
        // volume never outlives these events.
        playerAdapter.setVolumeDown(false)
    }

    /** Reset flag of aborted audio focus  */
    private fun resetAudioAborted() {
        // isAudioAborted marks a pause caused by a focus or device loss. RECOVER_STATE only
        // resumes when it is set.
        isAudioAborted = false
    }

    /** Run get focus action  */
    private fun runMediaOnAction(action: PrefMediaOnAction) {
        when (action) {
            // Resumes only what a loss paused. For example, paused by the user and then focus
            // regained: isAudioAborted is false, so nothing starts.
            PrefMediaOnAction.RECOVER_STATE -> {
                if (isAudioAborted && !isPlaying) {
                    startMediaPlayer()
                }
                resetAudioAborted()
            }
            // Starts whenever playback is idle, regardless of why it stopped.
            PrefMediaOnAction.START_PLAYING -> {
                if (!isPlaying) {
                    startMediaPlayer()
                }
                resetAudioAborted()
            }
            // startMediaPlayer clears stopAutoPlay in its finally block, even on early return. So
            // the flag blocks only the next non-manual start; a manual start or a device
            // disconnect clears it sooner.
            PrefMediaOnAction.STOP_AUTO_PLAYING -> {
                stopAutoPlay = true
                resetAudioAborted()
            }
            else -> {}
        }
    }

    /** Run lost focus action  */
    private fun runMediaOffAction(action: PrefMediaOffAction) {
        // isAudioAborted is set only if something was actually playing, which makes a later
        // RECOVER_STATE a no-op otherwise.
        when (action) {
            PrefMediaOffAction.PAUSE -> {
                if (isPlaying) {
                    isAudioAborted = true
                    pauseMediaPlayer()
                }
            }
            // The down flag is set first, then the volume is re-applied with the temporary
            // reduction and the stored level kept (-1f). Focus gain, clearMedia or a PARAM update
            // undoes it through resetVolumeDown.
            PrefMediaOffAction.VOLUME_DOWN -> {
                playerAdapter.setVolumeDown(true)
                setVolume(-1f, true)
            }
            else -> {}
        }
    }

    /**
     * Receive audio type
     * @param request     request Audio status
     */
    @Synchronized
    fun requestAudioFocus(request:AudioFocusEvent) {
        // A missing preference set means no event triggers a request. The stored values are
        // compared with request.getValue.
        val targetSet = stateData.prefs.getStringSetOrNull(R.string.prefkey_settings_audio_focus_request)
        if (targetSet?.contains(request.getValue(this)) == true) {
            requestAudioFocus()
        }
    }

    /** Request audio focus */
    @Synchronized
    private fun requestAudioFocus() {
        // When the device manager returns true, the gain branch is run directly with
        // AUDIOFOCUS_GAIN, so the configured gain action runs without waiting for a focus change.
        if (outputDeviceManager.requestAudioFocus(audioFocusChangeListener)) {
            audioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    /**
     * Written by the STOP_AUTO_PLAYING action. Cleared by startMediaPlayer on every call and by
     * device disconnects.
     */
    private var stopAutoPlay = false
    /**
     * All four gain codes share one path. Permanent and transient loss share the loss preference.
     * Transient loss that may duck reads a separate preference. Any other code is ignored.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        val message = stateData.prefs.getBoolean(R.string.prefkey_settings_audio_focus_message, false)

        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE -> {
                if (message) toast(applicationContext, R.string.message_audio_focus_gain)

                val action = PrefMediaOnAction.findByValueOrDefault(applicationContext,
                        stateData.prefs.getStringOrNull(R.string.prefkey_settings_audio_focus_gain_action))
                // Do disable volume down
                resetVolumeDown()
                // Run action
                runMediaOnAction(action)
            }

            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (message) toast(applicationContext, R.string.message_audio_focus_loss)

                val action = PrefMediaOffAction.findByValueOrDefault(applicationContext,
                        stateData.prefs.getStringOrNull(R.string.prefkey_settings_audio_focus_loss_action))
                runMediaOffAction(action)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (message) toast(applicationContext, R.string.message_audio_focus_loss_transient)

                val action = PrefMediaOffAction.findByValueOrDefault(applicationContext,
                        stateData.prefs.getStringOrNull(R.string.prefkey_settings_audio_focus_loss_transient_action))
                runMediaOffAction(action)
            }

            else -> {}
        }
    }

    /** Key event control  */
    inner class KeyMediaControl {
        /**
         * The double-tap timeout is the pause after which buffered presses are treated as
         * finished.
         */
        private val TAP_SPAN = ViewConfiguration.getDoubleTapTimeout()
        /**
         * Incremented by each button-extension press. The tap task receives this object at
         * construction.
         */
        internal var tapCount = 0
        private val tapTask = KeyMediaControlTapTask(this)
        fun playPause(manually: Boolean) {
            // With button extension on the current device, each press increments tapCount and
            // restarts a TAP_SPAN delay. tapTask runs only after TAP_SPAN passes with no new
            // press. For example, with a 300 ms timeout, two presses 150 ms apart run it once, 300
            // ms after the second, with tapCount 2.
            if (stateData.deviceParamMap.provideButtonExtension(stateData.currentDeviceId)) {
                ++tapCount
                mediaPlayerHandler.removeCallbacks(tapTask)
                mediaPlayerHandler.postDelayed(tapTask, TAP_SPAN.toLong())
            } else {
                playPausePlayer(manually)
            }
        }

        /**
         * The manual flag is forwarded, so only manual requests get past stopAutoPlay.
         */
        fun play(manually: Boolean) = run { startMediaPlayer(manually) }

        fun pause(manually: Boolean) = run { pauseMediaPlayer() }

        /**
         * Returns whether the skip worked; a failed skip also shows the next-queue error toast.
         */
        fun skipToNext(manually: Boolean) = run {
            if (!nextMediaPlayer()) {
                toast(applicationContext, R.string.error_queue_next)
                false
            } else true
        }

        /**
         * Goes through prevMediaPlayer, so a press past the head time restarts the track instead
         * of moving back.
         */
        fun skipToPrevious(manually: Boolean) = run {
            if (!prevMediaPlayer()) {
                toast(applicationContext, R.string.error_queue_prev)
                false
            } else true
        }

        /**
         * Loads the entry as current without starting playback. Returns false when loading and
         * error settling do not leave a current media.
         */
        fun mediaPrepareFromMediaId(id: Long): Boolean {
            val item = stateData.queue.getQueueById(id)
            return setCurrentMedia(item)
        }

        /**
         * Playback starts only if the entry was loaded. The result is startMediaPlayer's result,
         * so stopAutoPlay and device checks can still make it false.
         */
        fun mediaPlayFromMediaId(id: Long): Boolean {
            val entity = stateData.queue.getQueueById(id)
            return if (setCurrentMedia(entity)) {
                startMediaPlayer(true)
            } else {
                false
            }
        }

        fun adjustVolumeUp() {
            // Volume keys never change the volume here. With the TOGGLE_VOLUME_BUTTON preference
            // on they are only reported as VOLUME_UP or VOLUME_DOWN events.
            if (stateData.prefs.getBoolean("TOGGLE_VOLUME_BUTTON", false)) {
                notifyStateChange(SendingChangedState.VOLUME_UP)
            }
        }

        fun adjustVolumeDown() {
            if (stateData.prefs.getBoolean("TOGGLE_VOLUME_BUTTON", false)) {
                notifyStateChange(SendingChangedState.VOLUME_DOWN)
            }
        }


        /**
         * Not a temporary reduction: the level is applied as the normal volume.
         */
        fun setVolume(volume: Float) {
            this@MediaPlayerService.setVolume(volume, false)
        }

        /**
         * Goes through the outer seekTo, so every seek also notifies SEEK.
         */
        fun seekTo(position: Long) {
            this@MediaPlayerService.seekTo(position)
        }

    }

    /** Service binder  */
    inner class MediaPlayerBinder : Binder() {
        /**
         * Hands a bound client the running service instance.
         */
        fun getService(): MediaPlayerService = this@MediaPlayerService
    }

    /**
     * Add a list of queue by queue list
     * @param selection Query to get the target media files
     */
    @Synchronized
    private fun addQueueBySelection(selection: String?, selectionArgs: Collection<String>?, mediaOrder: QueueSortOrder?, insertAction: InsertAction?, queueTitle: String?) {
        // @Synchronized holds only while the job is launched. The insertion runs later on an IO
        // thread without this lock. A missing order falls back to the saved sort preference.
        val insert: () -> Int = {
            val order = mediaOrder ?: QueueSortOrder.loadPreferenceSortOrder(this, false)
            stateData.queue.addQueueBySelection(
                    selection, selectionArgs,
                    order, insertAction?.isExcludeOverlap ?: false
            )
        }
        // Launched on the main-thread scope. The lock of this method is released as soon as the
        // job is queued.
        insertCoroutine.launch {
            loadQueue(insertAction, queueTitle, insert)
        }
    }

    /**
     * Add a list of queue by queue list
     * @param uri Uri of target file
     */
    @Synchronized
    private fun loadQueueByUri(
        uri: List<Uri>?,
        insertAction: InsertAction?,
        queueTitle: String?
    ) {
        // Duplicate exclusion follows the insert action; with no action it is off. loadQueue then
        // rejects a null action before calling this.
        val insert: () -> Int = {
            stateData.queue.addQueueByUri(uri, insertAction?.isExcludeOverlap ?: false)
        }
        insertCoroutine.launch {
            loadQueue(insertAction, queueTitle, insert)
        }
    }

    /**
     * Remove media file from queue
     * @param queueIndex position
     */
    @Synchronized
    private fun removeQueueByPosition(queueIndex: Int) {
        // An unknown position resolves to nothing and no removal or notification happens.
        stateData.queue.getQueueByPosition(queueIndex)?.also {
            removeQueueById(it.id)
        }
    }

    /**
     * Remove media file from queue
     * @param queueId media ID
     */
    @Synchronized
    private fun removeQueueById(queueId: Long) {
        stateData.queue.removeQueue(queueId)
        // The removed entry counts as still selected only if it was not the current media.
        // Removing the current entry therefore clears the player.
        updateRemovedStatus(queueId != playerAdapter.getQueueId())
    }

    /** Remove all before current queue  */
    @Synchronized
    private fun removeQueueBefore() {
        // The include preference decides whether the current entry is removed together with those
        // before or after it.
        val isIncluded = stateData.prefs.getBoolean(R.string.prefkey_queue_remove_includes, false)
        val queueNo = playerAdapter.getQueueNo()
        // A negative queue number means there is no current entry, and nothing is removed.
        if (queueNo < 0) return
        stateData.queue.removeQueueBefore(queueNo, isIncluded)
        // The current entry survives only when not included, so !isIncluded tells
        // updateRemovedStatus whether it is still selected.
        updateRemovedStatus(!isIncluded)
    }

    /** Remove all after current queue  */
    @Synchronized
    private fun removeQueueAfter() {
        val isIncluded = stateData.prefs.getBoolean(R.string.prefkey_queue_remove_includes, false)
        val queueNo = playerAdapter.getQueueNo()
        if (queueNo < 0) return
        stateData.queue.removeQueueAfter(queueNo, isIncluded)
        updateRemovedStatus(!isIncluded)
    }

    /**
     * Remove played media from queue
     */
    @Synchronized
    private fun removeQueuePlayed() {
        val isIncluded = stateData.prefs.getBoolean(R.string.prefkey_queue_remove_includes, false)
        // With include on, -1 is passed so the current entry is not spared. The selection is then
        // judged by whether the kept id still resolves after removal.
        val queueId = if (isIncluded) -1L else playerAdapter.getQueueId()
        stateData.queue.removeQueuePlayed(queueId)
        updateRemovedStatus(stateData.queue.getQueueById(queueId) != null)
    }

    /**
     * Remove all queue
     */
    @Synchronized
    private fun removeQueueAll(clear: Boolean = false) {
        // clear = true, used by renewing inserts, removes the current entry regardless of the
        // preference.
        val queueId = if (clear || stateData.prefs.getBoolean(R.string.prefkey_queue_remove_includes, false)) -1L else playerAdapter.getQueueId()
        stateData.queue.removeQueueAll(queueId)
        updateRemovedStatus(stateData.queue.getQueueById(queueId) != null)
    }

    /** Update queue status by remove  */
    private fun updateRemovedStatus(selected: Boolean) {
        // After queue is cleaned up
        if (stateData.queue.isEmpty) {
            // An emptied queue also loses its title.
            stateData.param.setQueueTitle("")
        }

        // When the current entry is gone, the player and parameters are cleared before QUEUE is
        // notified.
        if (!selected) {
            clearMedia()
        }

        // Notification
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /**
     * Setting current media
     * @return If true, media file was set to current
     */
    @Synchronized
    private fun switchMedia(): Boolean {
        // With no current item, the first entry in sequence is loaded instead of switching.
        if (stateData.currentQueueItem == null) {
            // Set current media
            return run { setCurrentMedia(null) }
        }
        // Switching requires media already prepared by setPreparedMedia. false makes
        // nextMediaPlayer treat it as the end of the queue.
        if (!stateData.availablePrepared) {
            return false
        }

        // Stop event
        if (isPlaying) {
            // Close events are sent for the outgoing media before the switch and open events for
            // the incoming one after, the same order clearMedia and setCurrentMedia use.
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
        }
        if (stateData.currentQueueItem != null) {
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)
        }

        // Set media
        playerAdapter.switchPreparedMedia()
        // Loop count and any loop-count exit timer belong to the previous media.
        clearLoopCount()

        // Pending plugin tasks for the previous media are dropped before the open event for the
        // new one.
        actionPluginManager.clearTask()

        // Start event
        if (stateData.currentQueueItem != null) {
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
        }
        // isPlaying is read again after the switch, so a start event is sent only if playback
        // continues into the new media.
        if (isPlaying) {
            runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)
        }

        // Update status
        notifyStateChange(SendingChangedState.PARAM)
        notifyStateChange(SendingChangedState.MEDIA)
        // Notified after MEDIA, so the queue view scrolls to the entry that MEDIA has already
        // published.
        notifyStateChange(SendingChangedState.SCROLL_QUEUE)
        return true
    }

    /**
     * Setting current media
     * @param current      Media information
     * @return If true, media file was set to current
     */
    private fun setCurrentMedia(current: QueueEntity?): Boolean {
        // The parameter is shadowed so the loop below can replace it with later entries.
        var current = current
        try {
            if (current == null) {
                // With no entry given, the first entry for the current order and played filter is
                // used. When none exists, settleError(null) clears the player and false is
                // returned.
                current = stateData.queue.getNextQueue(-1, stateData.sequenceOrder, stateData.sequencePlayed) ?: run {
                    settleError(null as QueueItem?)
                    clearMedia()
                    return false
                }
            }

            // The close event is sent before any load attempt, so it refers to the media being
            // replaced.
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)

            // A failed load is settled by the error preference. If settling says pause (true), the
            // method gives up. Otherwise the next entry after the current item's order number is
            // tried, until one loads or none is left.
            while (!playerAdapter.setCurrentMedia(current)) {
                if (settleError(current)) {
                    return false
                }
                current = stateData.queue.getNextQueue(
                        stateData.currentQueueItem?.orderNo ?: -1, stateData.sequenceOrder, stateData.sequencePlayed)
                if (current == null) {
                    return false
                }
            }
            // Parameters, loop count and plugin tasks are reset only after a successful load.
            stateData.resetParameter()
            clearLoopCount()
            actionPluginManager.clearTask()
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)

            // Update status
            notifyStateChange(SendingChangedState.PARAM)
            notifyStateChange(SendingChangedState.MEDIA)
            notifyStateChange(SendingChangedState.SCROLL_QUEUE)
            return true

        } catch (e: Exception) {
            // Any exception settles the entry that was being tried at that moment.
            settleError(current)
            return false
        }
    }

    /** Set prepared media  */
    private fun setPreparedMedia() {
        // A reserved next media takes precedence and is left untouched.
        if (stateData.param.isReservedNext) {
            return
        }

        // Walks forward from the current entry. Each candidate the adapter refuses is marked as an
        // error, or -1 when the candidate is null. The walk stops at the first accepted candidate
        // or when no further entry exists.
        var next: QueueEntity? = stateData.currentQueueItem?.entity
        while (next != null) {
            next = stateData.queue.getNextQueue(next.orderNo, stateData.sequenceOrder, stateData.sequencePlayed)
            val result = playerAdapter.setPreparedMedia(next)
            if (!result) {
                setPlayState(
                    if (next != null) next.id else -1L,
                    null, true
                )
            }
            if (result) {
                break
            }
        }

        // Register infinitely loop media
        if (stateData.isLooping) {
            // Looping media is registered after the prepared media, whatever the walk found.
            playerAdapter.setLoopMedia()
        }
    }

    /** Clear loop count  */
    private fun clearLoopCount() {
        stateData.resetLoopCount()
        // Only a loop-count exit timer depends on the loop count, so only that timer is cancelled.
        if (ExitType.LOOP_COUNT == stateData.exitType) {
            stateData.cancelExitTimer()
        }
    }

    /** Clear media  */
    @Synchronized
    private fun clearMedia(): Boolean {
        // Plugins get stop and close events while the old media is still set. Then prepared and
        // current media are cleared, and parameters, loop count, volume reduction, abort flag and
        // applied parameters are reset. Any exception is logged and gives false.
        return try {
            if (isPlaying) {
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            if (stateData.currentQueueItem != null) {
                runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_CLOSE)
            }
            playerAdapter.clearPreparedMedia()
            playerAdapter.clearCurrentMedia()
            stateData.resetParameter()
            clearLoopCount()
            actionPluginManager.clearTask()
            resetVolumeDown()
            resetAudioAborted()
            stateData.param.resetApplied()
            notifyStateChange(SendingChangedState.MEDIA)
            true
        } catch (e: Exception) {
            logE(e)
            false
        }

    }

    @Synchronized
    fun playPausePlayer(isManually: Boolean): Boolean {
        // Chooses by the player's live state, so the manual flag only matters when starting.
        return if (isPlaying) pauseMediaPlayer() else startMediaPlayer(isManually)
    }

    /**
     * Start player
     * @param isManually whether if manual operation
     * @return If true, playing was started
     */
    @Synchronized
    private fun startMediaPlayer(isManually: Boolean = false): Boolean {
        try {
            // Playback stops are specified
            if (stopAutoPlay && !isManually) {
                return false
            }

            if (!stateData.deviceParamMap.provideMediaPlayable(stateData.currentDeviceId)) {
                toast(this, R.string.message_device_playback_disabled)
                return false
            }

            if (stateData.queue.isEmpty) {
                // Queue does not exist
                toast(this,  getString(R.string.error_read_queue))
                return false
            }

            // With no current media, the first entry in sequence is loaded. A failure there ends
            // the start quietly, since settling already reported it.
            if (stateData.currentQueueItem == null && !setCurrentMedia(null)) {
                // Do nothing if fails setting to current media
                return false
            }

            if (!stateData.availableCurrent) {
                // If you failed to read the information of the specified media
                val title = stateData.currentQueueItem?.entity?.title
                toast(this, title?.let { getString(R.string.error_read_media_name, it) }
                    ?: getString(R.string.error_read_media))
                return false
            }

            // Only after the adapter reports the start: the entry is marked played, history and
            // focus are updated, and the scroll request is set.
            if (playerAdapter.playPlayer()) {
                setPlayState(playerAdapter.getQueueId(), true, false)
                // Automatic starts make the next STATE_PLAYING send SCROLL_QUEUE; manual starts do
                // not.
                requiredQueueScrolling = !isManually
                requestAudioFocus(AudioFocusEvent.AT_MEDIA_PLAYING)
                addRecentlyPlayedMedia(stateData.currentQueueItem)
            }
            return true

        } catch (e: Exception) {
            // A failed start is logged and followed by a pause attempt so the player is left
            // stopped.
            logE(e)
            pauseMediaPlayer()
            return false

        } finally {
            // Runs on every path, including the early returns. This is why a single stopAutoPlay
            // blocks only one automatic start.
            resetAudioAborted()
            stopAutoPlay = false
        }

    }

    /**
     * Switch to loop media
     * @return If true, playing was started
     */
    private fun loopMediaPlayer(): Boolean = try {
        // In AB mode, any pending timer run is removed and the loop jump is made at once through
        // abLoopTimer. Otherwise the adapter switches to its loop media.
        if (SequenceLoop.LOOP_AB == stateData.sequenceLoop) {
            mediaPlayerHandler.removeCallbacks(abLoopTimer)
            abLoopTimer.run()
        } else {
            playerAdapter.switchLoopMedia()
        }

        notifyStateChange(SendingChangedState.LOOP)
        true
    } catch (e: Exception) {
        // A failed loop jump is settled like a media error on the current item.
        settleError(stateData.currentQueueItem)
        false
    }

    /**
     * Pause player
     * @return If true, playing was stopped
     */
    @Synchronized
    private fun pauseMediaPlayer(): Boolean {
        try {
            // Returns the adapter's result; an exception is logged and reported as false.
            if (playerAdapter.pausePlayer()) {
                return true
            }
        } catch (e: Exception) {
            logE(e)
        }

        return false
    }

    /**
     * Skip to next media
     * @return If true, skipped media
     */
    @Synchronized
    fun nextMediaPlayer(): Boolean = try {
        // The playing state is captured before switching, so playback resumes only if it was
        // running.
        val playing = isPlaying
        // When every entry is in error, queue-based exit types stop the service; otherwise the
        // player is cleared.
        if (stateData.queue.isAllError) {
            if (ExitType.QUEUE_COMPLETE == stateData.exitType || ExitType.QUEUE_COUNT == stateData.exitType) {
                notifyStateChange(SendingChangedState.EXIT)
            } else {
                clearMedia()
            }
            return false
        }

        // A failed switch means the end of the queue. Queue-based exits stop the service.
        // Otherwise shuffle is redone unless disabled. RETURN then resets all played flags and
        // reloads the first entry, ignoring order and played filter. Any other mode pauses and
        // seeks to Long.MAX_VALUE.
        if (!switchMedia()) {
            if (ExitType.QUEUE_COMPLETE == stateData.exitType || ExitType.QUEUE_COUNT == stateData.exitType) {
                notifyStateChange(SendingChangedState.EXIT)
                return false
            } else {
                if (SequenceOrder.SHUFFLE == stateData.sequenceOrder &&
                    !stateData.prefs.getBoolean(R.string.prefkey_reshuffle_disabled, false)) {
                    setQueueOrder()
                }

                if (SequenceCompleted.RETURN == stateData.sequenceCompleted) {
                    stateData.queue.changePlayStateAll(false)
                    if (!setCurrentMedia(stateData.queue.getNextQueue(-1, null, null))) return false
                } else {
                    // Exit
                    pauseMediaPlayer()
                    seekTo(Long.MAX_VALUE)
                    return false
                }
            }
        }
        // Reset again after a RETURN reload, which does not go through switchMedia's own reset.
        clearLoopCount()

        if (playing) {
            // A non-manual start, so a pending stopAutoPlay can still block it.
            startMediaPlayer()
        }

        true
    } catch (e: Exception) {
        // Exceptions are swallowed and reported as a failed skip, which makes KeyMediaControl show
        // its error toast.
        false
    }

    /**
     * Skip to previous media
     */
    @Synchronized
    fun prevMediaPlayer(): Boolean = try {
        val playing = isPlaying
        // Position decides whether to restart instead of going back. In AB mode with loop start
        // 10000, position 12500 seeks to 10000, and 11500 seeks to 0. Outside AB mode, 5000 seeks
        // to 0 and 3000 moves to the previous entry.
        val currentPosition = currentMediaPosition

        if (currentPosition > 0) {
            if (SequenceLoop.LOOP_AB == stateData.sequenceLoop && currentPosition > stateData.param.loopStartMillis + MEDIA_SEEK_LOOP_HEAD_TIME) {
                // In the two-point repeat mode
                seekTo(stateData.param.loopStartMillis)
                return true
            } else if (currentPosition > MEDIA_SEEK_HEAD_TIME) {
                // After a certain time
                seekTo(0)
                return true
            }
        }
        // When every entry is in error, queue-based exits stop the service; otherwise the player
        // is cleared.
        if (stateData.queue.isAllError) {
            if (ExitType.QUEUE_COMPLETE == stateData.exitType || ExitType.QUEUE_COUNT == stateData.exitType) {
                notifyStateChange(SendingChangedState.EXIT)
            } else {
                clearMedia()
            }
            return false
        }

        // Previous track
        val currentQueueId = stateData.currentQueueId
        val prefs = stateData.prefs
        // The played filter applies only with the previous-behavior preference on. Otherwise
        // played entries are not skipped.
        var next = stateData.queue.getPrevQueue(stateData.currentQueueItem?.orderNo ?: -1,
                stateData.sequenceOrder, if (prefs.getBoolean(R.string.prefkey_settings_prev_behavior, false)) stateData.sequencePlayed else SequencePlayed.IGNORE)

        // No previous entry: RETURN wraps to the last entry ignoring order and filter, and any
        // other mode pauses at position 0.
        if (SequenceCompleted.RETURN == stateData.sequenceCompleted && next == null) {
            // Rerun at last
            next = stateData.queue.getPrevQueue(-1, null, null)
        } else if (next == null) {
            // Stop at first
            pauseMediaPlayer()
            seekTo(0)
            return false
        }

        // Reached only when the wrap-around also found nothing.
        if (next == null) {
            return false
        }

        // Set played
        if (!stateData.prefs.getBoolean(R.string.prefkey_keep_played_state, false)) {
            // Unless played state is kept, the entry being left is marked unplayed, with its error
            // state unchanged.
            setPlayState(currentQueueId, false, null)
        }

        if (!setCurrentMedia(next)) {
            return false
        }

        // A non-manual start; resumes only if playback was running before the move.
        if (playing) {
            startMediaPlayer()
        }
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Seek by position
     * @param position position
     */
    @Synchronized
    private fun seekTo(position: Long) {
        // Every seek notifies SEEK, which restarts the AB-loop timer from the new position.
        playerAdapter.seekPlayer(position)
        notifyStateChange(SendingChangedState.SEEK)
    }

    /**
     * Seek by increment
     * @param keyCode key code of fast forward or rewind
     * @param motionEvent key action
     */
    private var fastMoveRate = 1f
    /**
     * Handles the press and release of fast forward or rewind. A held press drives FastSeekTask. A
     * release without any held step makes one single-tap seek.
     */
    @Synchronized
    private fun fastMove(keyCode: Int, motionEvent: Int) {
        // && binds tighter than ||, so this resets on any key other than the two seek keys, on a
        // rate of 0 or less, or with no current media.
        if (keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && keyCode != KeyEvent.KEYCODE_MEDIA_REWIND || fastMoveRate <= 0f || stateData.currentQueueItem == null) {
            doesFastSeek = false
            isTouchedSeekButton = false
            return
        }

        // Only the first down starts a task, because repeated downs while held see
        // isTouchedSeekButton set. An older task is cancelled first.
        if (motionEvent == KeyEvent.ACTION_DOWN) {
            if (!isTouchedSeekButton) {
                isTouchedSeekButton = true

                if (null != fastSeekTask) {
                    fastSeekTask!!.cancel(true)
                }
                // The rate resets to 1 on each new press, so a rate change only applies while the
                // button is held.
                fastMoveRate = 1.0f
                fastSeekTask = FastSeekTask(stateData.currentQueueId, keyCode).apply {
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentMediaPosition)
                }
            }
        } else if (motionEvent == KeyEvent.ACTION_UP) {
            // Finish seek when the button is released
            if (!doesFastSeek) {
                // Single tap
                seekSingleTap(keyCode)
            }
            // Clearing isTouchedSeekButton makes the task loop exit and its pending progress
            // updates get ignored.
            doesFastSeek = false
            isTouchedSeekButton = false
        }
    }

    /** Seek with single tap  */
    private fun seekSingleTap(keyCode: Int) {
        // -1 means no lyrics target was found, so the fixed-time step below is used.
        var seek = -1L
        val direction = if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) -1L else 1L

        val item = stateData.currentLyrics
        // Lyrics jumps need synced lyrics and the line-header preference.
        if (item != null && item.syncType == LyricsSyncType.SYNC) {
            // Seek to lyric time
            if (stateData.prefs.getBoolean(R.string.prefkey_fast_move_lyrics_line_header, false)) {
                val lineList = item.lyricsLineList
                val pos = stateData.lyricsLatestLineIndex
                // An invalid latest-line index leaves seek at -1.
                if (pos in lineList.indices) {
                    val line =  lineList[pos]
                    if (0 < direction) {
                        seek = line.endMilliseconds
                        for (i in pos + 1 until lineList.size) {
                            val nextLine = lineList[i]
                            if (nextLine.endMilliseconds - nextLine.beginMilliseconds >= MEDIA_SEEK_LYRICS_HEAD_TIME) {
                                seek = nextLine.beginMilliseconds
                                break
                            }
                        }
                    } else {
                        // Backward goes to the current line's start. If less than 1000 ms have
                        // passed since it, the start of the nearest earlier line lasting 1000 ms
                        // or more is used instead, or 0. For example, at position 5300 with the
                        // line starting at 5000, the earlier lines are searched.
                        seek = line.beginMilliseconds
                        if (currentMediaPosition - seek < MEDIA_SEEK_LYRICS_HEAD_TIME) {
                            // Go to the head if no previous line is long enough
                            seek = 0
                            for (i in pos - 1 downTo 0) {
                                val prevLine = lineList[i]
                                if (prevLine.endMilliseconds - prevLine.beginMilliseconds >= MEDIA_SEEK_LYRICS_HEAD_TIME) {
                                    seek = prevLine.beginMilliseconds
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // The fallback step comes from the preference in milliseconds, signed by direction. For
        // example, "5000" while rewinding at 12000 gives 7000, and at 3000 gives -2000, which is
        // passed on as is.
        if (seek < 0) {
            val stringValue = stateData.prefs.getString(R.string.prefkey_main_forward_rewind_time, "5000")
            seek = stringValue.toInt() * direction + currentMediaPosition
        }
        seekTo(seek)
    }

    /**
     * Change played state
     * @param queueId    id
     * @param isPlayed   Played state
     * @param isError    Error State
     */
    private fun setPlayState(queueId: Long, isPlayed: Boolean?, isError: Boolean?) {
        // The stored entry is updated first. StateData is updated only when the id is the current
        // media (true) or the prepared media (false).
        stateData.queue.updatePlayState(queueId, isPlayed, isError)
        if (queueId == playerAdapter.getQueueId()) {
            stateData.setPlayState(true, isPlayed, isError)
        } else if (queueId == playerAdapter.getPreparedQueueId()) {
            stateData.setPlayState(false, isPlayed, isError)
        }
    }

    /**
     * Change play-state for all media
     * @param queuePosition position
     */
    @Synchronized
    fun changePlayState(queuePosition: Int) {
        // Toggle played state of the position, or of all media if the position is negative
        if (0 <= queuePosition) {
            val next = stateData.queue.getQueueByPosition(queuePosition)
            if (null != next) {
                // Toggles played. Marking an entry unplayed also clears its error flag.
                if (!next.isPlayed) {
                    setPlayState(next.id, true, null)
                } else {
                    setPlayState(next.id, false, false)
                }
                notifyStateChange(SendingChangedState.QUEUE)
            }
        } else {
            // changePlayStateAll notifies QUEUE itself, so this path notifies QUEUE twice.
            changePlayStateAll()
            notifyStateChange(SendingChangedState.QUEUE)
        }
    }

    /**
     * Change played state of all
     */
    @Synchronized
    fun changePlayStateAll() {
        // All unplayed means everything becomes played. Otherwise everything becomes unplayed. The
        // current and prepared state in StateData follow either way.
        if (stateData.queue.isAllUnplayed) {
            stateData.queue.changePlayStateAll(true)
            stateData.setPlayState(true, true, null)
            stateData.setPlayState(false, true, null)
        } else {
            stateData.queue.changePlayStateAll(false, false)
            stateData.setPlayState(true, false, null)
            stateData.setPlayState(false, false, null)
        }
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /** Error handling  */
    @Synchronized
    private fun settleError(item: QueueItem?): Boolean = settleError(item?.entity)


    /** Error handling  */
    @Synchronized
    private fun settleError(item: QueueEntity?): Boolean {
        // With an item: pause, apply the error preference, notify MEDIA and show the media name.
        // The return value is true when the caller should stop rather than skip. With no item, the
        // player is cleared and true is returned.
        return if (item != null) {
            pauseMediaPlayer()
            val result = settleAction(item.id)
            notifyStateChange(SendingChangedState.MEDIA)
            toast(applicationContext, getString(R.string.error_read_media_name, item.title))
            result
        } else {
            clearMedia()
            true
        }
    }

    /**
     * Error status handling
     * @param queueId Target queue ID
     * @return true if skipping should not be performed
     */
    private fun settleAction(queueId: Long): Boolean {
        return try {
            // Preference to result: SKIP_AND_REMOVE removes the entry and skips; PAUSE_AND_REMOVE
            // removes and pauses; SKIP_WITH_BROKEN marks it played and broken and skips;
            // PAUSE_WITH_BROKEN marks it broken and pauses; PAUSE_WITH_PLAYED marks it played and
            // pauses. Any other value pauses without changes. An exception clears the player and
            // also pauses.
            when (stateData.prefs.getString(R.string.prefkey_media_error_action, null, R.string.pref_media_error_action_default)) {
                "SKIP_AND_REMOVE" -> {
                    removeQueueById(queueId)
                    false
                }
                "PAUSE_AND_REMOVE" -> {
                    removeQueueById(queueId)
                    true
                }
                "SKIP_WITH_BROKEN" -> {
                    setPlayState(queueId, true, true)
                    false
                }
                "PAUSE_WITH_BROKEN" -> {
                    setPlayState(queueId, true, true)
                    true
                }
                "PAUSE_WITH_PLAYED" -> {
                    setPlayState(queueId, true, null)
                    true
                }
                ERROR_PAUSE -> {
                    true
                }
                else -> {
                    true
                }
            }
        } catch (e: Exception) {
            clearMedia()
            logE(e)
            true
        }
    }

    /** Set media session queue  */
    private fun setMediaSessionQueue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mediaSession is null below API 21 and also when creation did not happen, so both
            // checks skip the update.
            mediaSession?.apply {
                setQueue(mediaBrowserLibrary.loadMediaSessionQueue())
                setQueueTitle(stateData.param.queueTitle)
            }
        }
    }

    /** Media session queue  */
    private val queueList = mutableListOf<MediaSessionCompat.QueueItem>()

    /**
     * Add a list of queue
     * @param function Insertion which returns the number of inserted items
     */
    private suspend fun loadQueue(insertAction: InsertAction?, queueTitle: String?, function: () -> Int) {
        // This runs on the insert coroutine, on the main thread. A null action means the request
        // cannot be processed and only the failure message is shown.
        if (insertAction == null) {
            // A null action cannot be processed; only the failure toast is shown.
            toast(this, R.string.error_main_queue_insert_failed)
            return
        }

        // A renewing insert empties the whole queue, current entry included, before inserting.
        if (insertAction.isRenew) {
            removeQueueAll(true)
        }

        // Counted after the renewal, so a renewed queue starts from 0, which also makes the new
        // title apply.
        val countBefore = stateData.queue.countAll
        // The insertion runs on the IO dispatcher while this coroutine waits on the main thread.
        // The calling method's lock is no longer held.
        val countAfter = withContext(Dispatchers.IO) { function() }

        // After a successful insert: reshuffle when in shuffle order, set the title on renewal or
        // when the queue was empty, refresh the session queue, show the count unless hidden, and
        // notify QUEUE.
        if (0 < countAfter) {
            if (stateData.sequenceOrder == SequenceOrder.SHUFFLE) {
                setQueueOrder()
            }

            // Set title
            if (insertAction.isRenew || countBefore == 0) {
                stateData.param.setQueueTitle(queueTitle ?: "")
            }

            setMediaSessionQueue()
            if (!stateData.prefs.getBoolean(R.string.prefkey_insert_action_message_hide, false)) {
                toast(this, getString(R.string.message_search_items_insert, countAfter.toString()))
            }

            notifyStateChange(SendingChangedState.QUEUE)
        }

        // A negative count is a failure and a zero count means nothing was found. Both return
        // before any screen change or playback.
        if (0 > countAfter) {
            toast(this, R.string.error_main_queue_insert_failed)
            return
        }

        if (0 == countAfter) {
            toast(this, R.string.error_main_queue_insert_none)
            return
        }

        // Share inserts close the screen; other inserts return to the main screen.
        if (insertAction.isReturnMain) {
            // Return main screen
            if (insertAction.actionType ==  InsertActionType.Share) {
                notifyStateChange(SendingChangedState.FINISH_SCREEN)
            } else {
                notifyStateChange(SendingChangedState.RETURN_SCREEN)
            }
        }
        // Normal order plays the entry at position countBefore, for example position 3 when three
        // entries existed before. Other orders take the next entry after order number countBefore.
        // When none is found, -1 is requested.
        if (insertAction.isPlayMedia) {
            // Play media
            val queueId = if (stateData.sequenceOrder == SequenceOrder.NORMAL) {
                stateData.queue.getQueueByPosition(countBefore)?.id
            } else {
                stateData.queue.getNextQueue(countBefore, stateData.sequenceOrder, stateData.sequencePlayed)?.id
            }
            keyControl.mediaPlayFromMediaId(queueId ?: -1L)
        }
    }

    /**
     * Load play list file
     * @param playlistIdList Identifiers of play list
     */
    @Synchronized
    fun loadPlayLists(playlistIdList: List<Long>, insertAction: InsertAction?, queueTitle: String?) {
        // The playlist members are inserted through the same loadQueue flow as selection and URI
        // inserts.
        val insert = {
            stateData.queue.loadPlaylistMember(playlistIdList, insertAction?.isExcludeOverlap ?: false)
        }
        insertCoroutine.launch {
            loadQueue(insertAction, queueTitle, insert)
        }

    }

    /**
     * Save play list into database
     * @param title Play-list title
     * @param playlistId Identifier of play list
     */
    @Synchronized
    fun savePlaylistDefault(title: String, playlistId: Long = -1L) {
        try {
            // Result handling: 0 or less saved is a failure, fewer than the queue length is a
            // partial save, and otherwise success. The queue takes the playlist title only when
            // something was saved.
            val actualCount = stateData.queue.savePlaylistDB(title, null, playlistId)
            when {
                actualCount <= 0 -> toast(this, R.string.playlist_option_dialog_message_save_failure)
                actualCount < stateData.queueCount -> toast(this, R.string.playlist_option_dialog_message_nosave)
                else -> toast(this, R.string.playlist_option_dialog_message_save_success)
            }
            if (actualCount > 0) {
                stateData.param.setQueueTitle(title)
            }
        } catch (e: Exception) {
            toast(this, R.string.playlist_option_dialog_message_save_failure)
        }

    }

    /**
     * Save play list file
     * @param fileUri Uri of play list file
     */
    @Synchronized
    private fun savePlaylistFile(fileUri: Uri, isAbsolute: Boolean) {
        try {
            // Counts are judged like savePlaylistDefault, but the queue title is not changed.
            val actualCount = stateData.queue.savePlaylistFile(fileUri, isAbsolute)

            when {
                actualCount <= 0 -> toast(this@MediaPlayerService, R.string.playlist_option_dialog_message_save_failure)
                actualCount < stateData.queueCount -> toast(this@MediaPlayerService, R.string.playlist_option_dialog_message_nosave)
                else -> toast(this@MediaPlayerService, R.string.playlist_option_dialog_message_save_success)
            }

        } catch (e: StorageWritePermissionException) {
            // The two permission exceptions are caught before the general one so each gets its own
            // message.
            toast(this@MediaPlayerService, R.string.error_storage_write_permission)
        } catch (e: StorageWritePermissionKitkatException) {
            toast(this@MediaPlayerService, R.string.error_storage_write_permission_kitkat)
        } catch (e: Exception) {
            toast(this@MediaPlayerService, R.string.playlist_option_dialog_message_save_failure)
        }
    }

    /**
     * Delete play list
     * @param playlistIdList identifiers
     */
    @Synchronized
    private fun deletePlayLists(playlistIdList: Collection<Long>): Int =
            stateData.queue.deletePlaylistsById(playlistIdList).also { showDeleteMessage(it, playlistIdList.size) }

    /**
     * Delete play list by target uri
     * @param uriList Uri list of play list file
     */
    @Synchronized
    private fun deletePlayListsByFile(uriList: Collection<Uri>): Int =
            stateData.queue.deletePlaylistsByFile(uriList).also { showDeleteMessage(it, uriList.size) }

    /**
     * Show deletion message
     */
    private fun showDeleteMessage(deletedCount: Int , itemCount: Int) {
        // Nothing deleted shows failure. All deleted shows success, and some deleted shows
        // partial. MEDIA is notified whenever at least one was deleted.
        when {
            deletedCount == 0 -> {
                toast(this, R.string.playlist_control_dialog_delete_failure)
            }
            deletedCount == itemCount -> {
                toast(this, R.string.playlist_control_dialog_delete_success)
                notifyStateChange(SendingChangedState.MEDIA)
            }
            else -> {
                toast(this, R.string.playlist_control_dialog_delete_partial)
                notifyStateChange(SendingChangedState.MEDIA)
            }
        }
    }

    /**
     * Add history
     * @param item MediaInfo media to add
     * @return Number of affected
     */
    @Synchronized
    private fun addRecentlyPlayedMedia(item: QueueItem?): Boolean {
        // The history limit comes from the preference. It is 100 when the preference is missing or
        // not a number.
        val playedCount = stateData.prefs.getStringOrNull(R.string.prefkey_media_recently_played_count)?.toLongOrNull() ?: 100L
        return stateData.queue.insertRecentPlay(
                item?.entity, playedCount
        )
    }

    /**
     * Notify player object changed.
     * @param stateChange Sending changed state
     */
    @Synchronized
    fun notifyStateChange(stateChange: SendingChangedState?) {
        // StateData gets a fresh snapshot of position, duration, playing state, plugin completion
        // and player state on every call. A null change, used for STATE_SYNC, stops after this
        // refresh.
        this.stateData.updateState(currentMediaPosition,
            duration,
            isPlaying,
            true,
            actionPluginManager.isAlbumArtRequestCompleted && actionPluginManager.isLyricsRequestCompleted,
            actionPluginManager.isPropertyRequestComplete,
            playerAdapter.getCurrentState()
        )
        if (null == stateChange) {
            return
        }

        // Exactly one update step runs per change; other states only refresh and send the event.
        // EXIT runs exitApp, and the event is still sent afterwards.
        when (stateChange) {
            SendingChangedState.QUEUE -> updateQueueStatus()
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
            SendingChangedState.APP_WIDGET -> updateRemoteController()
            SendingChangedState.EXIT -> exitApp()
            else -> {}
        }

        // Send event to UI
        sendPlayerEvent(this@MediaPlayerService, stateChange, stateData.param.appliedParamId)
    }

    /** Update queue status  */
    private fun updateQueueStatus() {
        // Queue changes re-prepare the next media, refresh the remote controller and send the
        // queue-changed broadcast. Clearing isTouchedSeekButton also stops any held fast seek.
        stateData.updateQueueCounterText(currentMediaPosition)
        setPreparedMedia()
        updateRemoteController()
        notifyExtraMessage(EXTRA_MESSAGE_QUEUECHANGED)
        isTouchedSeekButton = false
        stateData.saveMediaStatus()
    }

    /** Update media status  */
    private fun updateMediaStatus() {
        // Same steps as a queue change, but the broadcast action is the metadata-changed one.
        stateData.updateQueueCounterText(currentMediaPosition)
        setPreparedMedia()
        updateRemoteController()
        notifyExtraMessage(EXTRA_MESSAGE_METACHANGED)
        isTouchedSeekButton = false
        stateData.saveMediaStatus()
    }

    /** Update album art status  */
    private fun updateAlbumArtStatus() {
        // Only the remote controller needs new album art.
        updateRemoteController()
    }

    /** Update lyrics status  */
    private fun updateLyricsStatus() {
        // Set back offset
        if (!stateData.prefs.getBoolean(R.string.prefkey_main_save_lyrics_offset, false)) {
            // The lyrics offset is reset for new lyrics unless the save-offset preference is on.
            // The scroll position is always reset.
            stateData.param.setLyricsOffset(0)
        }
        stateData.param.setLyricsScroll(0)
    }

    /** Update play status  */
    private fun updatePlayStatus() {
        // Play state changes restart the AB-loop timer from the current position before publishing
        // the state.
        startABLoopTimer()
        stateData.updateQueueCounterText(currentMediaPosition)
        remoteController.updateState()
        notifyExtraMessage(EXTRA_MESSAGE_PLAYSTATECHANGE)
        isTouchedSeekButton = false
        stateData.saveMediaStatus()
    }

    /** Update seek status  */
    private fun updateSeekStatus() {
        // A seek moves the AB-loop deadline, so the timer is rescheduled before the remote state
        // is updated.
        startABLoopTimer()
        remoteController.updateState()
    }

    /** Update loop status  */
    private fun updateLoopStatus() {
        // Same timer restart as a seek, plus saving the status so the loop state persists.
        startABLoopTimer()
        remoteController.updateState()
        stateData.saveMediaStatus()
    }

    /** Update sequence status  */
    private fun updateSequenceState() {
        // The timer is rescheduled and the prepared media is rebuilt for the new order, loop or
        // completion mode.
        startABLoopTimer()
        // Re-set prepared media for sequence change
        setPreparedMedia()
        updateRemoteController()
        stateData.saveMediaStatus()
    }

    /** Update param status  */
    private fun updateParamState() {
        // Marks parameters initialized after onCreate cleared the flag, and drops any temporary
        // volume reduction.
        stateData.param.setParamInitialized(true)
        startABLoopTimer()
        resetVolumeDown()
    }

    /** Update playback complete status  */
    private fun updateCompleteState() {
        // Only the playback-complete broadcast is sent; queue advancing happens in
        // playbackStateListener.
        notifyExtraMessage(EXTRA_MESSAGE_PLAYBACKCOMPLETE)
    }

    /** Update connected device status  */
    @Synchronized
    private fun updateDevice() {
        // The current device is refreshed first, because the remote control registration and the
        // volume rate depend on it.
        stateData.setCurrentOutputDeviceItem(outputDeviceManager.getCurrentDevice(false))
        stateData.reloadDevice()

        if (stateData.prefs.getBoolean(R.string.prefkey_settings_remote_control_disable, false)) {
            remoteController.unregister()
        } else {
            remoteController.register()
        }

        updateRemoteController()

        // Change Volume Rate
        val deviceParam = stateData.currentDeviceParam.let {
            // A device without its own volume setting uses the normal device's parameters. The
            // rate is then re-applied with -1f, which keeps the stored level.
            if (!it.volumeEnabled) stateData.deviceParamMap.normal else it
        }
        playerAdapter.setVolumeRate(deviceParam.volume)
        setVolume(-1f, false)

        stateData.saveMediaStatus()
    }

    /** Update remote controller status  */
    @Synchronized
    private fun updateRemoteController() {
        remoteController.updateMedia()
    }

    /** Exit application  */
    @Synchronized
    private fun exitApp() {
        // stopSelf ends the started state. The system destroys the service only once no client
        // remains bound.
        pauseMediaPlayer()
        remoteController.stop()
        stopSelf()
    }

    /** Task for AB loop  */
    private val abLoopTimer = object : Runnable {
        override fun run() {
            // Any pending copy of this runnable is removed first, so direct calls from
            // loopMediaPlayer never leave a second run queued.
            mediaPlayerHandler.removeCallbacks(this)
            if (stateData.isLooping && SequenceLoop.LOOP_AB == stateData.sequenceLoop && isPlaying) {
                // Each pass counts one loop. The loop-count exit stops the service once the count
                // reaches the limit. Otherwise playback jumps back to the loop start, and LOOP
                // reschedules the timer.
                stateData.incrementCount()
                // Get into exit if loop count overs
                if (ExitType.LOOP_COUNT == stateData.exitType && stateData.param.loopCount >= stateData.exitTypeValue) {
                    notifyStateChange(SendingChangedState.EXIT)
                } else {
                    // Run loop
                    playerAdapter.seekPlayer(stateData.param.loopStartMillis)
                    notifyStateChange(SendingChangedState.LOOP)
                }
            }
        }
    }

    /** Start AB-loop timer  */
    private fun startABLoopTimer() {
        // Only one timer run is ever pending. A new schedule replaces the old one, and leaving AB
        // mode or pausing leaves none.
        mediaPlayerHandler.removeCallbacks(abLoopTimer)
        if (stateData.isLooping && SequenceLoop.LOOP_AB == stateData.sequenceLoop && isPlaying) {
            // The delay is the time left to the loop end. For example, with end 15000 and position
            // 10000 the run comes in 5000 ms. A position already past the end gives 0, which runs
            // it at once.
            val delay = stateData.param.loopEndMillis - currentMediaPosition
            mediaPlayerHandler.postDelayed(abLoopTimer, max(0, delay))
        }
    }

    /**
     * Move queue position
     * @param fromQueuePosition original position
     * @param toQueuePosition target position
     */
    @Synchronized
    private fun moveQueuePosition(fromQueuePosition: Int, toQueuePosition: Int) {
        // In shuffle order the move is stored with isNormal false; every other order passes true.
        val isNormal = SequenceOrder.SHUFFLE != stateData.sequenceOrder

        stateData.queue.moveTo(fromQueuePosition, toQueuePosition, isNormal)
        // The current item's queue and order numbers are refreshed from the stored entry, so later
        // next and previous lookups use the new positions.
        stateData.currentQueueItem.also { currentItem ->
            // update position
            if (currentItem != null) {
                stateData.queue.getQueueById(currentItem.id)?.let {
                    currentItem.setQueueNo(it.queueNo)
                    currentItem.setOrderNo(it.orderNo)
                }
            }
        }

        // Notify status
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /**
     * Sort queue
     * @param order Sort order
     */
    @Synchronized
    private fun sortQueueItem(order: QueueSortOrder) {
        // Sorting follows the same shuffle rule as moveQueuePosition.
        val isNormal = SequenceOrder.SHUFFLE != stateData.sequenceOrder

        stateData.queue.sortQueue(order, isNormal)
        // As in moveQueuePosition, the current item's numbers are refreshed so sequence lookups
        // match the new sort.
        stateData.currentQueueItem.also { currentItem ->
            // update position
            if (currentItem != null) {
                stateData.queue.getQueueById(currentItem.id)?.let {
                    currentItem.setQueueNo(it.queueNo)
                    currentItem.setOrderNo(it.orderNo)
                }
            }
        }

        // Notify status
        notifyStateChange(SendingChangedState.QUEUE)
    }

    /** Resolve a plugin  */
    @Synchronized
    fun runPluginExecutionAction(pluginIntent: MediaPluginIntent?) {
        //Check plugin
        if (pluginIntent != null) {
            // A null plugin intent is ignored; otherwise it runs against the current media's
            // properties.
            actionPluginManager.runPluginExecutionAction(stateData.currentPropertyData, pluginIntent)
        }
    }

    /** Resolve a plugin  */
    private fun runPluginExecutionAction(info: ResolveInfo?, operation: PluginOperationCategory?) {
        // Both the ResolveInfo and the operation are required. A null intent from
        // createResolveInfoIntent is also ignored.
        val ri = info ?: return
        operation ?: return
        val intent = ActionPlugin.createResolveInfoIntent(ri, operation)
        if (intent != null) {
            actionPluginManager.runPluginExecutionAction(stateData.currentPropertyData, intent)
        }
    }

    /** Run event plugin  */
    @Synchronized
    private fun runPluginEventAction(operation: PluginOperationCategory) {
        // Event plugins run only while the plugin event parameter is enabled.
        if (stateData.param.pluginEventEnabled) {
            actionPluginManager.runPluginEventAction(stateData.currentPropertyData, operation)
        }
    }

    /** Process when plugin request  */
    private fun receivePluginProperty(extra: ExtraData?, label: String?) {
        // Property results are stored only on a current item and only when both the label and the
        // data exist.
        val item = stateData.currentQueueItem ?: return
        if (label != null && extra != null) {
            item.putExtraData(label, label, extra)
        }
    }

    /** Process when plugin load album art  */
    private fun receivePluginAlbumArt(property: PropertyData?) {
        property ?: return
        val item = stateData.currentQueueItem ?: return
        val dataFile = item.media.dataFile
        val context = this

        // A result that cannot become album art ends here. Otherwise it is added to the item and
        // selected before any saving.
        val albumArt = AlbumArt.createAlbumArt(context, property) ?: return
        item.setAlbumArtIndex(item.setAlbumArt(albumArt))

        // Save image file
        val pref = stateData.prefs
        val actionCode = pref.getString(R.string.prefkey_album_art_plugin_save_action, null, R.string.pref_plugin_element_save_action_default)
        val actionList = resources.getStringArray(R.array.pref_plugin_element_save_action_values).toList()

        // The saved action is matched by its index in the preference value array. 0 saves nothing,
        // 1 and 2 save beside the media file, and 3 and 4 save in the additional folder. Anything
        // else, including a value that is not found (-1), saves nothing.
        val actionIndex = actionList.indexOf(actionCode)

        val folders = when (actionIndex) {
            0 -> {
                // Don't save
                return
            }
            1, 2 -> {
                // Parent directory
                dataFile?.parentFile
            }
            3, 4 -> {
                // Additional directory
                ElementVisibility.loadAlbumArtVisibility(context).additionalFolderPath.let {
                    // An empty additional folder path means there is nowhere to save, so nothing
                    // is written.
                    if (it.isNullOrEmpty()) return
                    File(it)
                }
            }
            else -> {
                // Unknown action
                return
            }
        }
        // The folder must already exist; none is created.
        if (folders == null || !folders.exists()) return

        val headName = MedolyUtils.getFileNameBase(dataFile)
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds only the image header is read, which fills outMimeType without
        // decoding pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(albumArt.dataItem.filePath, options)
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType)
        // The file takes the media's base name and the image's extension, or "jpg" when the type
        // has no known extension.
        val fileName = "$headName.${if (extension.isNullOrEmpty()) "jpg" else extension}"
        val copyDestFile = File(folders, fileName)
        StorageItem.copyFile(context, albumArt.dataFile, copyDestFile)
    }

    /** Process when plugin load lyrics  */
    private fun receivePluginLyrics(property: PropertyData?) {
        property ?: return
        val item = stateData.currentQueueItem ?: return
        val dataFile = item.media.dataFile
        val context = this

        // Lyrics that cannot be built end here. Otherwise they are added and selected before the
        // save rules below, which match album art's.
        val lyrics = Lyrics.createLyrics(context, property) ?: return
        item.setLyricsIndex(item.setLyrics(lyrics))

        // Save lyrics file
        val pref = stateData.prefs
        val actionCode = pref.getString(R.string.prefkey_lyrics_plugin_save_action, null, R.string.pref_plugin_element_save_action_default)
        val actionList = resources.getStringArray(R.array.pref_plugin_element_save_action_values).toList()

        val actionIndex = actionList.indexOf(actionCode)
        val folders = when (actionIndex) {
            0 -> {
                // Don't save
                return
            }
            1, 2 -> {
                // Parent directory
                dataFile?.parentFile
            }
            3, 4 -> {
                // Additional directory
                ElementVisibility.loadLyricsVisibility(context).additionalFolderPath.let {
                    if (it.isNullOrEmpty()) return
                    File(it)
                }
            }
            else -> {
                // Unknown action
                return
            }
        }
        if (folders == null || !folders.exists()) return

        val headName = MedolyUtils.getFileNameBase(dataFile)
        // The lyrics keep their own extension, or "txt" when it is empty.
        val ext = lyrics.dataItem.extension.ifNullOrEmpty("txt")
        val fileName = "$headName.$ext"
        StorageItem.copyFile(context, lyrics.dataFile, File(folders, fileName))
    }

    /**
     * Send extra broadcast message of current media
     * @param extraAction Broadcast action
     */
    fun notifyExtraMessage(extraAction: String) {
        // Extra broadcasts require the preference, a current item and an intent from
        // toExtraIntent.
        if (!stateData.prefs.getBoolean(R.string.prefkey_extra_message_enabled, false)) {
            return
        }
        val item = stateData.currentQueueItem ?: return
        item.toExtraIntent(extraAction, isPlaying, stateData.queueCount, currentMediaPosition)?.let {
            sendBroadcast(it)
        }
    }

    /** Plugin listener  */
    private val pluginListener = object : ActionPluginManager.PluginListener {
        override fun onProcess(receivedIntent: MediaPluginIntent) {
            // A plugin request in progress only triggers a REQUEST event.
            notifyStateChange(SendingChangedState.REQUEST)
        }

        override fun onReceived(category: PluginTypeCategory, receivedIntent: MediaPluginIntent) {
            val propertyData = receivedIntent.propertyData
            val extraData = receivedIntent.extraData
            // Results are stored on the current item before the matching loaded event is sent, so
            // the update step sees them.
            when (category) {
                PluginTypeCategory.TYPE_GET_PROPERTY -> {
                    receivePluginProperty(extraData, receivedIntent.actionLabel)
                    stateData.currentPropertyData
                    notifyStateChange(SendingChangedState.PROPERTY_LOADED)
                }
                PluginTypeCategory.TYPE_GET_ALBUM_ART -> {
                    receivePluginAlbumArt(propertyData)
                    stateData.currentPropertyData
                    notifyStateChange(SendingChangedState.ALBUM_ART_LOADED)
                }
                PluginTypeCategory.TYPE_GET_LYRICS -> {
                    receivePluginLyrics(propertyData)
                    stateData.currentPropertyData
                    notifyStateChange(SendingChangedState.LYRICS_LOADED)
                }
                else -> {}
            }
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

        override fun onRequest(sentIntent: MediaPluginIntent) {
        }
    }

    /**
     * Output device connection listener
     */
    private val deviceConnectionListener: OutputDeviceManager.OutputDeviceConnectionListener = object : OutputDeviceManager.OutputDeviceConnectionListener {
        // DEVICE is notified first, so updateDevice has switched to the new device before its
        // per-device settings are read below.
        override fun onConnected(item: OutputDeviceItem?) {
            logD("Output device connected: $item")
            // Notify
            notifyStateChange(SendingChangedState.DEVICE)

            // A connection without device details stops after the DEVICE notification.
            item ?: return

            // Show message
            if (stateData.deviceParamMap.provideShowConnectionMessage(item.id)) {
                toast(applicationContext, getString(R.string.message_device_connected, item.sourceName))
            }

            // Launch app
            if (stateData.deviceParamMap.provideLaunchApp(item.id)) {
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }

            // Run action
            val connectedAction = stateData.deviceParamMap.provideConnectionAction(item.id)
            // The device's connection action uses the same handling as a focus gain, for example
            // resuming when paused by a loss.
            runMediaOnAction(PrefMediaOnAction.findByValueOrDefault(applicationContext, connectedAction))

            // Audio focus
            if (stateData.deviceParamMap.provideAudioFocus(item.id)) {
                // Focus is requested only for devices configured for it. A grant runs the focus
                // gain action as well.
                requestAudioFocus()
            }
        }

        override fun onDisconnected(deviceItem: OutputDeviceItem?) {
            logD("Output device connected: $deviceItem")

            // Notify
            notifyStateChange(SendingChangedState.DEVICE)

            // A null item means all devices were lost. The disconnect action then comes from
            // whatever device is current after the DEVICE update.
            if (deviceItem == null) {
                // Disconnect all devices
                val currentDevice = outputDeviceManager.getCurrentDevice(false)
                val disconnectedAction = stateData.deviceParamMap.provideDisconnectionAction(currentDevice.id)
                runMediaOffAction(PrefMediaOffAction.findByValueOrDefault(applicationContext, disconnectedAction))
                return
            }

            // Show message
            if (stateData.deviceParamMap.provideShowConnectionMessage(deviceItem.id)) {
                toast(applicationContext, getString(R.string.message_device_disconnected, deviceItem.sourceName))
            }

            // Change state
            if (System.currentTimeMillis() - stateData.prefs.getLong("output_device_selected_time", 0) <= 2000) {
                return
            }
            val disconnectedAction = stateData.deviceParamMap.provideDisconnectionAction(deviceItem.id)
            // The disconnect action runs like a focus loss. Then stopAutoPlay is cleared so a
            // stale block does not outlive the device.
            runMediaOffAction(PrefMediaOffAction.findByValueOrDefault(applicationContext, disconnectedAction))
            stopAutoPlay = false
        }
    }

    /** Play state change listener  */
    private val playbackStateListener: (Int, String?) -> Unit = listener@{ state: Int, message: String? ->
        when (state) {
            // A sync only refreshes StateData; no update step or UI event follows.
            Const.STATE_SYNC -> {
                notifyStateChange(null)
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_START)
                // Scrolling is sent once for an automatic start, then the request is cleared.
                if (requiredQueueScrolling) {
                    notifyStateChange(SendingChangedState.SCROLL_QUEUE)
                }
                requiredQueueScrolling = false
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_STOP)
            }
            PlaybackStateCompat.STATE_ERROR -> {
                logD("STATE_ERROR")
                // The error preference is applied to the current item, followed by the player's
                // own message if it has one.
                settleError(this.stateData.currentQueueItem)
                if (!message.isNullOrEmpty()) toast(this, message)
            }

            Const.STATE_LOAD_COMPLETED -> {
                notifyStateChange(SendingChangedState.MEDIA)
            }
            // Completion first publishes the play state, the complete plugin event and the
            // COMPLETE broadcast. Then the first matching case wins: reserved pause, looping,
            // single or unavailable media, or advancing to the next entry.
            Const.STATE_PLAY_COMPLETED -> {
                notifyStateChange(SendingChangedState.PLAY)
                runPluginEventAction(PluginOperationCategory.OPERATION_PLAY_COMPLETE)
                notifyStateChange(SendingChangedState.COMPLETE)
                // The finished entry is remembered before advancing, so auto-remove deletes it and
                // not the new current media.
                val oldQueueId = playerAdapter.getQueueId()
                if (stateData.reservedPause) {
                    // Reserve pause
                    pauseMediaPlayer()
                    // Reserved pause stops at the end of the track instead of moving on.
                    seekTo(duration)
                } else if (stateData.isLooping) {
                    // Loop media
                    stateData.incrementCount()
                    // Get into exit if loop count overs
                    if (ExitType.LOOP_COUNT == stateData.exitType && stateData.param.loopCount >= stateData.exitTypeValue) {
                        notifyStateChange(SendingChangedState.EXIT)
                    } else {
                        // Run loop
                        if (!loopMediaPlayer()) {
                            pauseMediaPlayer()
                        }
                    }
                } else if (SequenceCompleted.SINGLE == stateData.sequenceCompleted || !stateData.availableCurrent) {
                    // Pause
                    pauseMediaPlayer()
                    seekTo(duration)
                    // Queue-count exit counts down per finished track. For example, a value of 2
                    // becomes 1 after the first track, then 0 after the second, which exits before
                    // anything else runs.
                    if (ExitType.QUEUE_COUNT == stateData.exitType) {
                        // Counter of exit
                        stateData.decrementExitTimer()
                        if (0 >= stateData.exitTypeValue) {
                            notifyStateChange(SendingChangedState.EXIT)
                            return@listener
                        }
                    }
                    // Played entries are removed only with a valid id and the auto-remove
                    // preference on.
                    if (oldQueueId >= 0 && stateData.prefs.getBoolean(R.string.prefkey_queue_auto_remove_played, false)) {
                        removeQueueById(oldQueueId)
                    }
                } else {
                    // Load next media
                    if (ExitType.QUEUE_COUNT == stateData.exitType) {
                        // Counter of exit
                        stateData.decrementExitTimer()
                        if (0 >= stateData.exitTypeValue) {
                            notifyStateChange(SendingChangedState.EXIT)
                            return@listener
                        }
                    }

                    // Run next
                    if (nextMediaPlayer()) {
                        startMediaPlayer()
                    }
                    // The old id is no longer current after the skip, so removing it does not
                    // clear the new media.
                    if (oldQueueId >= 0 && stateData.prefs.getBoolean(R.string.prefkey_queue_auto_remove_played, false)) {
                        removeQueueById(oldQueueId)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Broadcast actions used by notifyExtraMessage for queue, metadata, play state and
         * completion changes.
         */
        const val EXTRA_MESSAGE_QUEUECHANGED   = "com.android.music.queuechanged"
        const val EXTRA_MESSAGE_METACHANGED    = "com.android.music.metachanged"
        const val EXTRA_MESSAGE_PLAYSTATECHANGE= "com.android.music.playstatechange"
        const val EXTRA_MESSAGE_PLAYBACKCOMPLETE="com.android.music.playbackcomplete"

        /**
         * Millisecond thresholds: restart instead of going back, distance past an AB start, and
         * minimum lyrics line length.
         */
        private const val MEDIA_SEEK_HEAD_TIME = 4000
        private const val MEDIA_SEEK_LOOP_HEAD_TIME = 2000
        private const val MEDIA_SEEK_LYRICS_HEAD_TIME = 1000

        /**
         * Tag passed to MediaSessionCompat in onCreate.
         */
        private const val MEDIA_SESSION_TAG = "MEDOLY_MEDIA_SESSION"

        private const val ERROR_SKIP_AND_REMOVE = "SKIP_AND_REMOVE"
        private const val ERROR_PAUSE_AND_REMOVE = "PAUSE_AND_REMOVE"
        private const val ERROR_SKIP_WITH_BROKEN = "SKIP_WITH_BROKEN"
        private const val ERROR_PAUSE_WITH_BROKEN = "PAUSE_WITH_BROKEN"
        private const val ERROR_PAUSE_WITH_PLAYED = "PAUSE_WITH_PLAYED"

        /**
         * settleAction gives this value the same result, pause without changes, as any
         * unrecognised value.
         */
        private const val ERROR_PAUSE = "PAUSE"

        /**
         * Start player service
         */
        fun start(startContext: Context, bundle: Bundle?, connection: ServiceConnection?): Intent {
            // The application context is used, so the started service and the binding are not tied
            // to the calling component.
            val context = startContext.applicationContext
            val intent = Intent(context, MediaPlayerService::class.java)
            // The bundle's extras reach onStartCommand, which forwards them to messageReceiver.
            if (null != bundle) intent.putExtras(bundle)
            // API 26 and above use startForegroundService; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            if (null != connection) {
                // BIND_AUTO_CREATE keeps the service created while the connection is bound.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            }
            return intent
        }

        fun start(startContext: Context, intent: Intent?, connection: ServiceConnection? = null): Intent {
            val context = startContext.applicationContext
            // The caller's intent is copied with this class set, so its action and extras reach
            // onStartCommand unchanged.
            val serviceIntent = intent?.let {
                Intent(it).apply { setClass(context, MediaPlayerService::class.java) }
            } ?: Intent(context, MediaPlayerService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
            if (null != connection) {
                context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
            }
            return serviceIntent
        }

        /**
         * Only the binding is released; the started service keeps running. A RuntimeException,
         * such as unbinding a connection that is not bound, is ignored.
         */
        fun stop(context: Context, connection: ServiceConnection? = null) {
            connection?.let {
                try {
                    context.applicationContext.unbindService(it)
                } catch (e: RuntimeException) {
                }
            }
        }
    }

    /** FastSeekTask  */
    private inner class FastSeekTask constructor(private val queueId: Long, keyCode: Int) : AsyncTask<Long, Int, Void>() {
        /**
         * Timing: the first step waits the key repeat timeout, then one step runs every 200 ms.
         * Each step is 2000 ms times fastMoveRate; the increment term is multiplied by 0. For
         * example, a rate of 1.5 moves 3000 ms per step, and -3000 when rewinding.
         */
        private val startOffset = ViewConfiguration.getKeyRepeatTimeout().toLong()
        private val interval = 25L * 8
        private val moveOffset = 2000
        private val increment = 50
        private val seekDirection = if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) -1 else 1

        /**
         * Runs on the thread pool. It needs at least one argument and the button still held when
         * it begins.
         */
        override fun doInBackground(vararg preparedQueueIds: Long?): Void? {
            if (preparedQueueIds.isEmpty()) return null
            if (!isTouchedSeekButton) return null

            try {
                // cancel(true) interrupts this sleep. The interruption is caught and ends the
                // task.
                Thread.sleep(startOffset)
                while (isTouchedSeekButton && !isCancelled) {
                    // Setting doesFastSeek before the first step stops the release from also
                    // making a single-tap seek.
                    doesFastSeek = true
                    publishProgress(((moveOffset + increment * 0) * fastMoveRate).toInt() * seekDirection)
                    Thread.sleep(interval)
                }
            } catch (e: Exception) {
                cancel(true)
            }

            return null
        }

        /**
         * Runs on the main thread. Steps are dropped when the current media changed since the
         * press.
         */
        override fun onProgressUpdate(vararg progress: Int?) {
            if (queueId != stateData.currentQueueId) return

            if (isTouchedSeekButton && !isCancelled) {
                progress.firstOrNull()?.let {
                    // Each step is applied relative to the live position, so steps add up as
                    // playback moves.
                    seekTo(currentMediaPosition + it)
                }
            }
        }
    }

}
