/*
 * Runs playback as a media browser service: it owns a media session, exposes the play queue as a
 * two-level browse tree, and relays every state event from the player use case to the remote
 * controller, to external apps and to the session queue. onCreate wires the session, listeners and
 * audio focus, then starts collectors on eventFlow and messageFlow. Each event goes to
 * processEvent, which fans it out to coroutines on the Default and IO dispatchers. A mutex keeps
 * session queue reads and writes apart. onDestroy undoes the setup and cancels the shared job,
 * which stops every coroutine the service launched.
 */
package com.selmenia.android.medoly.presentation.player

import android.app.Service.START_NOT_STICKY
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.franmontiel.localechanger.LocaleChanger
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.util.toExtraIntent
import com.selmenia.android.medoly.common.util.toMediaDescription
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.presentation.remote.MediaSessionController
import com.selmenia.android.medoly.presentation.remote.RemoteController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.android.ext.android.inject
import kotlin.coroutines.CoroutineContext

/**
 * Media player service.
 */
class MediaPlayerService : MediaBrowserServiceCompat(), CoroutineScope, LifecycleOwner {

    companion object {
        const val MEDIA_SESSION_TAG = "MEDOLY_MEDIA_SESSION"

        /**
         * Action strings for the broadcasts sent to other apps, one for each event kind mapped in
         * sendAppExtraMessage.
         */
        private const val EXTRA_MESSAGE_QUEUECHANGED = "com.android.music.queuechanged"
        private const val EXTRA_MESSAGE_METACHANGED = "com.android.music.metachanged"
        private const val EXTRA_MESSAGE_PLAYSTATECHANGE = "com.android.music.playstatechange"
        private const val EXTRA_MESSAGE_PLAYBACKCOMPLETE = "com.android.music.playbackcomplete"

        /**
         * The browse tree has two levels: the root holds one browsable queue entry, and
         * MEDIA_ID_QUEUE lists the playable session queue items.
         */
        private const val MEDIA_ID_ROOT = "MEDIA_ID_ROOT"
        private const val MEDIA_ID_QUEUE = "MEDIA_ID_QUEUE"

        /**
         * Start service.
         */
        fun start(startContext: Context, bundle: Bundle? = null) {
            // The application context is used so the caller's context is not held by the start
            // request.
            val context = startContext.applicationContext
            val intent = Intent(context, MediaPlayerService::class.java)
            bundle?.let { intent.putExtras(bundle) }
            // ContextCompat uses startForegroundService on API 26 and later and startService below
            // that.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Start service.
         */
        fun start(startContext: Context, intent: Intent?) {
            val context = startContext.applicationContext
            // Copies the given intent so its action, data and extras are kept, and only retargets
            // it at this service; a null intent gives a plain start.
            val startIntent = intent?.let {
                Intent(it).setClass(context, MediaPlayerService::class.java)
            } ?: Intent(context, MediaPlayerService::class.java)
            ContextCompat.startForegroundService(context, startIntent)
        }
    }

    /** Lifecycle Dispatcher */
    private val dispatcher: ServiceLifecycleDispatcher = ServiceLifecycleDispatcher(this)
    /**
     * The dispatcher's onServicePre* calls in the lifecycle callbacks below drive this lifecycle,
     * so each of them must run before the matching super call.
     */
    override fun getLifecycle(): Lifecycle = dispatcher.lifecycle

    /** Flag for Started service or not */
    private var isStarted: Boolean = false

    /** Local job ref */
    private val job = Job()
    /**
     * Coroutines launched on other dispatchers still share this job, so cancelling it in onDestroy
     * stops all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** App Preference */
    internal val prefs: AppPreferences by inject()
    /** Use case */
    internal val useCase: PlayerUseCase by inject()
    /** Output audio device manager */
    internal val outputDeviceManager: OutputDeviceManager by inject()

    /** Media session */
    internal val mediaSession by lazy { MediaSessionController.create(this) }
    /** Remote controller */
    internal val remoteController: RemoteController by lazy { RemoteController(this, useCase, mediaSession) }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the locale set through LocaleChanger, so strings loaded by
        // this service, such as the browse labels, follow that locale.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase))
    }

    override fun onCreate() {
        logD("onCreate")
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()

        // Register external receiver
        registerReceiver(systemIntentReceiver, systemIntentFilter)

        // Register media session
        registerMediaSession()

        // Initialize player
        useCase.initialize()

        // Listener
        outputDeviceManager.setAudioFocusChangeListener(useCase.audioFocusChangeListener)
        outputDeviceManager.addConnectionListener(deviceActionListener)

        // Start audio focus
        useCase.requestAudioFocus(AudioFocusEvent.AT_APP_START)

        // Launched before the initial notifications below, so on the Main dispatcher the collector
        // is started first.
        launch { useCase.eventFlow.collect { processEvent(it) } }

        launch { useCase.messageFlow.collect { toast(it.getText(this@MediaPlayerService)) } }

        // Send initial message
        launch {
            // Sends these four states in order so clients and the session queue are filled right
            // after startup, not only after the first user action.
            useCase.notifyStateChange(SendingChangedState.INITIALIZED)
            useCase.notifyStateChange(SendingChangedState.QUEUE)
            useCase.notifyStateChange(SendingChangedState.MEDIA)
            useCase.notifyStateChange(SendingChangedState.SEEK)
        }
    }
    
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        logD("onGetRoot")

        // Each connecting client is granted read access to every queue icon URI, so it can load
        // artwork it could not otherwise open. There is no queue until it is first set.
        mediaSession.controller.queue?.forEach {
            val iconUri = it.description.iconUri
            if (iconUri != null)
                grantUriPermission(clientPackageName, iconUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Every client gets the same root with no extras; access is not filtered by package or
        // uid.
        return BrowserRoot(MEDIA_ID_ROOT, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaItem>>) {
        logD("onLoadChildren: parentId=$parentId")

        // Allow to call sendResult() later.
        result.detach()

        launch(Dispatchers.Default) {
            when(parentId) {
                MEDIA_ID_ROOT -> {
                    // Root
                    val mediaCount = useCase.countAll()
                    val descriptionBuilder = MediaDescriptionCompat.Builder()
                    descriptionBuilder.setMediaId(MEDIA_ID_QUEUE)
                    descriptionBuilder.setTitle(getString(R.string.label_session_queue_title))
                    descriptionBuilder.setSubtitle(getString(R.string.label_session_queue_subtitle, mediaCount))
                    descriptionBuilder.setDescription(getString(R.string.label_session_queue_description))
                    descriptionBuilder.setIconBitmap(ContextCompat.getDrawable(this@MediaPlayerService, R.drawable.ic_queue)?.toBitmap())
                    result.sendResult(mutableListOf(MediaItem(descriptionBuilder.build(), MediaItem.FLAG_BROWSABLE)))
                }
                MEDIA_ID_QUEUE -> {
                    // Holding the lock means the queue is not read while updateMediaSessionQueue
                    // is replacing it.
                    queueLock.withLock {
                        // Queue
                        val queueItemList = mediaSession.controller.queue
                        // A queue that was never set gives an empty list, and each entry keeps the
                        // description of its queue item.
                        val mediaItemList = queueItemList.orEmpty().map { MediaItem(it.description, MediaItem.FLAG_PLAYABLE) }
                        result.sendResult(mediaItemList.toMutableList())
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        logD("onBind: intent=$intent")
        dispatcher.onServicePreSuperOnBind()
        return super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logD("onStartCommand: intent=$intent, flags=$flags, startId: $startId")
        dispatcher.onServicePreSuperOnStart()
        super.onStartCommand(intent, flags, startId)

        // Start remote controller
        remoteController.start()

        // Check media intent
        if (MediaButtonReceiver.handleIntent(mediaSession, intent) == null) {
            // Audio device
            if (!isStarted)
                outputDeviceManager.receiveIntent(intent)
        }

        isStarted = true
        // The system does not recreate the service after it is killed.
        return START_NOT_STICKY
    }
    
    override fun onDestroy() {
        logD("onDestroy")
        dispatcher.onServicePreSuperOnDestroy()

        // Playback is closed before the listeners, receiver, remote controller and session are
        // released, and the job is cancelled last, before super.onDestroy.
        useCase.closePlayer()

        // Listener
        outputDeviceManager.removeConnectionListener(deviceActionListener)
        outputDeviceManager.release()

        // Unregister external receiver
        unregisterReceiver(systemIntentReceiver)

        // Release remote controller
        remoteController.stop()

        // Unregister media session
        unregisterMediaSession()

        // Stop the coroutines of this service (event and message collectors)
        job.cancel()

        super.onDestroy()
    }

    private fun registerMediaSession() {
        // Starts from an empty playback state, then applies the use case's current repeat and
        // shuffle modes.
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder().build())
        mediaSession.setCallback(mediaSessionCallback)
        mediaSession.setRepeatMode(useCase.repeatMode)
        mediaSession.setShuffleMode(useCase.shuffleMode)
        // Setting the token lets connected browser clients reach this session.
        sessionToken = mediaSession.sessionToken
        mediaSession.isActive = true
    }

    private fun unregisterMediaSession() {
        // The callback is cleared before release so no more transport commands arrive while the
        // session shuts down.
        mediaSession.setCallback(null)
        mediaSession.isActive = false
        mediaSession.release()
    }

    /** Media session callback */
    private val mediaSessionCallback: MediaSessionCompat.Callback = MediaSessionCallback(this)

    /**
     * Process media event.
     */
    private fun processEvent(event: SendingChangedState) {
        // Exit app
        if (event == SendingChangedState.EXIT) {
            exitApp()
        }

        // Notify the session callback with a negative playback speed
        if (event == SendingChangedState.QUEUE || event == SendingChangedState.MEDIA || event == SendingChangedState.PLAY) {
            mediaSessionCallback.onSetPlaybackSpeed(-1f)
        }

        // Remote Controllers
        launch(Dispatchers.Default) {
            // The remote controller update and the external broadcast run one after the other on
            // the Default dispatcher, while the queue update runs separately on IO.
            updateRemoteController(event)
            sendAppExtraMessage(event)
        }

        // Media Session Queue
        launch(Dispatchers.IO) {
            updateMediaSessionQueue(event)
        }
    }

    /**
     * Update Remote Controller
     */
    private suspend fun updateRemoteController(event: SendingChangedState) {
        // Events whose updateRemote flag is false never reach the remote controller. PLAY, SEEK
        // and SEQUENCE refresh only the state; MEDIA and APP_WIDGET refresh the media.
        if (event.updateRemote) {
            when (event) {
                SendingChangedState.PLAY,
                SendingChangedState.SEEK,
                SendingChangedState.SEQUENCE -> {
                    remoteController.updateState()
                }
                SendingChangedState.MEDIA,
                SendingChangedState.APP_WIDGET -> {
                    remoteController.updateMedia()
                }
                else -> {
                    // skip
                }
            }
        }
    }

    /**
     * Send app extra message intent.
     */
    private suspend fun sendAppExtraMessage(event: SendingChangedState) {
        // The preference is checked first, so nothing is built or sent while it is off.
        if (!prefs.useMessageToExternalApps) return
        // Only QUEUE, MEDIA, PLAY and COMPLETE produce a broadcast; any other event returns here.
        val intentKey = when (event) {
            SendingChangedState.QUEUE -> EXTRA_MESSAGE_QUEUECHANGED
            SendingChangedState.MEDIA -> EXTRA_MESSAGE_METACHANGED
            SendingChangedState.PLAY -> EXTRA_MESSAGE_PLAYSTATECHANGE
            SendingChangedState.COMPLETE -> EXTRA_MESSAGE_PLAYBACKCOMPLETE
            else -> return
        }

        // With no current queue item nothing is sent. The broadcast carries the play state, the
        // total item count and the current position.
        val playItem = useCase.currentQueueItem ?: return
        val playing = useCase.isPlaying
        val mediaQueueCount = useCase.countAll()
        val extraIntent = playItem.toExtraIntent(intentKey, playing, mediaQueueCount, useCase.mediaPosition)
        if (extraIntent != null) {
            sendBroadcast(extraIntent)
        }
    }

    /**
     * Update media session queue.
     */
    private suspend fun updateMediaSessionQueue(event: SendingChangedState) {
        // Only QUEUE events rebuild the queue; each item becomes a session queue item whose queue
        // id is the item's own id.
        if (event != SendingChangedState.QUEUE) return
        queueLock.withLock {
            val queue = useCase.getQueueList().map {
                MediaSessionCompat.QueueItem(it.toMediaDescription(), it.id)
            }
            // The queue and its title are set together under the lock, so a browse request sees
            // both or neither.
            mediaSession.setQueue(queue)
            mediaSession.setQueueTitle(useCase.queueTitle)
        }
    }

    /**
     * Shared by onLoadChildren and updateMediaSessionQueue.
     */
    private val queueLock = Mutex()

    private val systemIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SHUTDOWN -> {
                    // A device shutdown broadcast runs the same exit path as an EXIT event.
                    exitApp()
                }
            }
        }
    }

    private val systemIntentFilter by lazy { SystemIntentFilter() }

    /** Runs each device's own message, launch, action and focus settings. */
    private val deviceActionListener = DeviceConnectionListener(this)

    private val deviceConnectionListener = object : OutputDeviceManager.OutputDeviceConnectionListener {
        override fun onConnected(item: OutputDeviceItem?) {
            launch { useCase.startMediaPlayer() }
        }
        override fun onDisconnected(item: OutputDeviceItem?) {
            if (prefs.pauseWhenBreakConnection) {
                useCase.pauseMediaPlayer()
            }
        }
    }

    /**
     * Exit process
     */
    @Synchronized
    private fun exitApp() {
        // Pause playing
        useCase.pauseMediaPlayer()

        // Abandon audio focus
        outputDeviceManager.abandonAudioFocus()

        // Stop remote controller
        remoteController.stop()

        // Destroy this service
        stopSelf()
    }

}
