/*
 * Sends the media service's playback state to the outside surfaces that show it. These are a media
 * session on API 21 and up or a lock-screen RemoteControlClient below that, plus the foreground
 * notification, four home-screen widget layouts and an optional broadcast. notifyControlChanges
 * takes one RemoteControlObject snapshot of the service and passes it in the background to session
 * metadata, widgets, playback state and the notification, in that order. The isRegistered flag,
 * set by registerRemoteControl and cleared by unregisterRemoteControl, decides whether the session
 * or lock screen gets real data or a blank/none state. One builder and the shared notification
 * field are reused across updates, and stop drops the notification so the next start builds a new
 * one.
 */
package com.selmenia.android.medoly.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.RemoteControlClient
import android.media.session.MediaSessionManager
import android.os.Build
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.main.MainActivity
import com.selmenia.android.medoly.queue.AlbumArt
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import com.selmenia.android.medoly.value.SequenceOrder
import com.selmenia.android.medoly.value.SequencePlayed
import com.selmenia.android.prefs.Prefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Takes the service both as the source of every snapshot value and as the target of
 * startForeground and stopForeground calls.
 */
class RemoteController(private val service: MediaPlayerService) {

    /** Context */
    private val context = service.applicationContext
    /**
     * Used both for the media-button and lock-screen registration below API 21 and by the volume
     * provider to read and change the music stream.
     */
    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /** Preferences */
    private val prefs = Prefs(context)
    /** ComponentName */
    private val componentName = ComponentName(context.packageName, RemoteControlReceiver::class.java.name)

    /** Main Handler */
    private val handler = Handler()

    /** Notification Manager */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /** Notification Builder */
    private val notificationBuilder = NotificationCompat.Builder(context, getChannelName()).apply {
        // The builder is created once and mutated on every update, so any field set in one branch
        // of createNotification stays set unless a later call overwrites it.
        setSmallIcon(R.drawable.ic_medoly)
        // A timestamp of 0 together with no sound keeps the repeated rebuilds of the same
        // notification from showing a time or making noise.
        setWhen(0)
        // Tapping the notification body opens MainActivity; request code ACTION_TAP (99) keeps
        // this PendingIntent apart from the tab intents, which target the same activity.
        setContentIntent(PendingIntent.getActivity(context, ACTION_TAP, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        setCategory(NotificationCompat.CATEGORY_SERVICE)
        setSound(null)
    }
    /** Notification */
    private var notification: Notification? = null


    /** PlayPause Pending Intent */
    private var playPendingIntent : PendingIntent = Intent(context, MediaPlayerService::class.java).run {
        // The service receives a KEYCODE_MEDIA_PLAY_PAUSE key-down event as an extra, the same
        // shape as a hardware media button, so one handling path serves buttons, widgets and the
        // notification.
        putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        // From API 26 a service started from the background must be started with
        // getForegroundService, and it then has to call startForeground shortly after.
        if (26 <= Build.VERSION.SDK_INT) {
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
            // so the key event extra is always the one built here.
            PendingIntent.getForegroundService(context, ACTION_PLAY_PAUSE, this, PendingIntent.FLAG_CANCEL_CURRENT)
        } else {
            PendingIntent.getService(context, ACTION_PLAY_PAUSE, this, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }
    /** Next Pending Intent */
    private var nextPendingIntent : PendingIntent = Intent(context, MediaPlayerService::class.java).run {
        // Same construction as the play/pause intent, with KEYCODE_MEDIA_NEXT and its own request
        // code so the two intents stay distinct.
        putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        if (26 <= Build.VERSION.SDK_INT) {
            PendingIntent.getForegroundService(context, ACTION_NEXT, this, PendingIntent.FLAG_CANCEL_CURRENT)
        } else {
            PendingIntent.getService(context, ACTION_NEXT, this, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }
    /** Prev Pending Intent */
    private var prevPendingIntent: PendingIntent = Intent(context, MediaPlayerService::class.java).run {
        // Same construction again with KEYCODE_MEDIA_PREVIOUS; the request codes 0, 1 and 2 keep
        // the three service intents from matching each other.
        putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        if (26 <= Build.VERSION.SDK_INT) {
            PendingIntent.getForegroundService(context, ACTION_PREV, this, PendingIntent.FLAG_CANCEL_CURRENT)
        } else {
            PendingIntent.getService(context, ACTION_PREV, this, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }
    /** Queue Tab Pending Intent */
    private val queueTabPendingIntent : PendingIntent = Intent(context, MainActivity::class.java).run {
        // The INIT_TAB extra tells MainActivity which tab to open. PendingIntent matching ignores
        // extras, so each tab needs its own request code (5, 6, 7) or FLAG_UPDATE_CURRENT would
        // overwrite the extra of the others.
        putExtra("INIT_TAB", "TAB_QUEUE")
        PendingIntent.getActivity(context, ACTION_VIEW_QUEUE, this, PendingIntent.FLAG_UPDATE_CURRENT)
    }
    /** Face Tab Pending Intent */
    private val faceTabPendingIntent : PendingIntent = Intent(context, MainActivity::class.java).run {
        putExtra("INIT_TAB", "TAB_FACE")
        PendingIntent.getActivity(context, ACTION_VIEW_FACE, this, PendingIntent.FLAG_UPDATE_CURRENT)
    }
    /** Property Tab Pending Intent */
    private val propertyTabPendingIntent : PendingIntent = Intent(context, MainActivity::class.java).run {
        putExtra("INIT_TAB", "TAB_PROPERTY")
        PendingIntent.getActivity(context, ACTION_VIEW_PROPERTY, this, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /** Play Pause Action */
    private val actionPlayPause = NotificationCompat.Action(R.drawable.ic_media_play, "playPause", playPendingIntent)
    /** Next Action */
    private val actionNext = NotificationCompat.Action(R.drawable.ic_media_next, "next", nextPendingIntent)
    /** Prev Action */
    private val actionPrev = NotificationCompat.Action(R.drawable.ic_media_prev, "prev", prevPendingIntent)

    /** AppwidgetManager */
    private val appWidgetManager = AppWidgetManager.getInstance(context)
    /** Widget Map */
    private val appWidgetMap: LinkedHashMap<Int, ComponentName>


    /** MediaSessionManager */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mediaSessionManager: MediaSessionManager? = null
    /** PlaybackState */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var playbackStateBuilder: PlaybackStateCompat.Builder? = null
    /** MediaSession */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Non-null only on API 21 and up when the original-notification preference is off;
     * createNotification uses that to choose between the system media style and the custom
     * RemoteViews layout.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mediaStyle: androidx.media.app.NotificationCompat.MediaStyle? = null
    /** Lockscreen Client */
    @Suppress("DEPRECATION")
    private var lockScreenClient: RemoteControlClient? = null

    /**
     * Sets up one of two mutually exclusive control paths by API level, then fills the widget map
     * on every level.
     */
    init {
        // Api 21 or more
        if (21 <= Build.VERSION.SDK_INT) {
            // Media Session
            mediaSessionManager = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            // The advertised action mask tells controllers which transport commands they may send;
            // the session starts as paused at position 0 and speed 1.0 with no active queue item
            // (-1).
            playbackStateBuilder =  PlaybackStateCompat.Builder().apply {
                setActiveQueueItemId(-1)
                setActions(PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or PlaybackStateCompat.ACTION_STOP
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or PlaybackStateCompat.ACTION_FAST_FORWARD
                        or PlaybackStateCompat.ACTION_REWIND
                        or PlaybackStateCompat.ACTION_SEEK_TO
                        or PlaybackStateCompat.ACTION_SET_RATING
                        or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
                        or PlaybackStateCompat.ACTION_PLAY_FROM_URI
                )
                setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f)
            }

            mediaSession = MediaSessionCompat(context, MEDIA_SESSION_TAG).apply {
                // These flags route media buttons and transport controls to the session callback
                // attached in registerRemoteControl.
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setPlaybackToRemote(getVolumeProvider())
                // Called after setPlaybackToRemote, so the session ends up reporting local
                // playback on the music stream.
                setPlaybackToLocal(AudioManager.STREAM_MUSIC);
            }

            // With the preference off, the notification uses the system media style bound to the
            // session token; with it on, mediaStyle stays null and the custom layout is built
            // instead.
            if (!prefs.getBoolean(R.string.prefkey_notification_original, false)) {
                // Notification
                mediaStyle = androidx.media.app.NotificationCompat.MediaStyle().apply {
                    // These indexes point into the actions in the order they are added below: 0 is
                    // prev, 1 is play/pause and 2 is next. Reordering the addAction calls changes
                    // which buttons show in the collapsed view.
                    setShowActionsInCompactView(0, 1, 2)
                    setMediaSession(mediaSession?.sessionToken)
                }
                notificationBuilder.setStyle(mediaStyle)
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                notificationBuilder.addAction(actionPrev)
                notificationBuilder.addAction(actionPlayPause)
                notificationBuilder.addAction(actionNext)
            }

            // Notification Channel
            if (26 <= Build.VERSION.SDK_INT) {
                // The channel id is the package_name string resource and must match the id given
                // to the builder above. The channel is created only if missing, so settings the
                // user changed on an existing channel are kept.
                val channelName = getChannelName()
                if (notificationManager.getNotificationChannel(channelName) == null) {
                    val channel: NotificationChannel = NotificationChannel(
                            channelName,
                            context.getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.apply {
                        enableLights(false)
                        enableVibration(false)
                        setBypassDnd(false)
                        setShowBadge(false)
                        setSound(null, null)
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    }
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }
        // Api Less 21
        else {
            // Lockscreen Client
            @Suppress("DEPRECATION")
            val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
            // Media button broadcasts are aimed at RemoteControlReceiver, the same component that
            // registerMediaButtonEventReceiver registers.
            intent.component = componentName
            @Suppress("DEPRECATION")
            val broadcast = PendingIntent.getBroadcast(context, 0, intent, 0)
            @Suppress("DEPRECATION")
            lockScreenClient = RemoteControlClient(broadcast).apply {
                @Suppress("DEPRECATION")
                setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS or
                                RemoteControlClient.FLAG_KEY_MEDIA_REWIND or
                                RemoteControlClient.FLAG_KEY_MEDIA_PLAY or
                                RemoteControlClient.FLAG_KEY_MEDIA_PAUSE or
                                RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD or
                                RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                )
            }
        }

        // Widget Map Init
        appWidgetMap = object : LinkedHashMap<Int, ComponentName>() {
            // Maps each widget layout to its provider. LinkedHashMap keeps insertion order, so
            // notifyWidget updates the providers in order 1 to 4.
            init {
                put(R.layout.medoly_app_widget1, ComponentName(context, MedolyAppWidget1::class.java))
                put(R.layout.medoly_app_widget2, ComponentName(context, MedolyAppWidget2::class.java))
                put(R.layout.medoly_app_widget3, ComponentName(context, MedolyAppWidget3::class.java))
                put(R.layout.medoly_app_widget4, ComponentName(context, MedolyAppWidget4::class.java))
            }
        }

    }

    /** Notification channel */
    private fun getChannelName() : String {
        // Used both as the notification builder's channel id and as the channel created in init,
        // so the two always agree.
        return context.getString(R.string.package_name)
    }


    /**
     * Current and max volume are read once, so the provider's starting value is the stream volume
     * at session creation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getVolumeProvider() : androidx.media.VolumeProviderCompat {
        val streamType = AudioManager.STREAM_MUSIC
        val volume = audioManager.getStreamVolume(streamType)
        val maxVolume = audioManager.getStreamMaxVolume(streamType)
        return object : androidx.media.VolumeProviderCompat(androidx.media.VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, maxVolume, volume) {
            // Writes the volume to the music stream without UI flags, then sets currentVolume so
            // the session reports the new level to controllers.
            override fun onSetVolumeTo(volume: Int) {
                super.onSetVolumeTo(volume)
                audioManager.setStreamVolume(streamType, volume, 0)
                currentVolume = volume
            }

            // Only the sign of direction matters: any positive value raises the volume one step
            // and any negative value lowers it one step. Zero changes nothing, but the stream
            // volume is still read back into currentVolume.
            override fun onAdjustVolume(direction: Int) {
                super.onAdjustVolume(direction)
                when {
                    0 < direction -> {
                        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0)
                    }
                    direction < 0 -> {
                        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0)
                    }
                }
                currentVolume = audioManager.getStreamVolume(streamType)
            }
        }
    }

    /**
     * Starts the foreground.
     */
    fun start() {
        // Below API 26 this returns at once and the foreground state is handled only by
        // notifyNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // With no notification yet, a placeholder with empty title, text and icon is built so
        // startForeground has something to show.
        if (notification == null) {
            createNotification(null)
        }
        // Called on every start from API 26 to meet the startForeground requirement that follows
        // getForegroundService.
        service.startForeground(SERVICE_ID, notification)

        if (!service.isPlaying) {
            val activeNotifications = notificationManager.activeNotifications
            // When not playing, foreground is kept only if the first active notification is
            // ongoing. Otherwise the service leaves foreground and removes the notification only
            // when none are active.
            if (activeNotifications.isNotEmpty() && activeNotifications[0] != null && activeNotifications[0].isOngoing) {
                // Keep the ongoing notification in the foreground.
            } else {
                service.stopForeground(activeNotifications.isEmpty())
            }
        }
    }

    /** Stop the foreground. */
    fun stop() {
        // Unregisters first so isRegistered is false before the session is released.
        unregisterRemoteControl()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A released MediaSession cannot be reused, and this class does not create a new one.
            mediaSession?.release()
        }

        // The notification is cancelled and foreground is left without removing it again. Clearing
        // the field makes the next start or notifyNotification build a new one.
        notificationManager.cancel(SERVICE_ID)
        service.stopForeground(false)
        notification = null
    }


    /** Registers Remote Control. */
    fun registerRemoteControl() {
        if (21<= Build.VERSION.SDK_INT) {
            // The callback is reattached from the stored field because unregisterRemoteControl
            // sets it to null.
            mediaSession?.isActive = true
            mediaSession?.setCallback(mediaSessionCallback)
        }
        else {
            @Suppress("DEPRECATION")
            audioManager.registerMediaButtonEventReceiver(componentName)
            @Suppress("DEPRECATION")
            audioManager.registerRemoteControlClient(lockScreenClient)
        }
        // Until a later notify call runs, the surfaces still show the old state; the notify
        // methods read this flag to choose real or blank output.
        isRegistered = true
    }

    /** Unregisters Remote Control. */
    fun unregisterRemoteControl() {
        if (21 <= Build.VERSION.SDK_INT) {
            // Deactivating and detaching the callback stops the session from receiving transport
            // commands; stop also calls this before releasing.
            mediaSession?.isActive = false
            mediaSession?.setCallback(null)
        }
        else {
            @Suppress("DEPRECATION")
            audioManager.unregisterMediaButtonEventReceiver(componentName)
            @Suppress("DEPRECATION")
            audioManager.unregisterRemoteControlClient(lockScreenClient)
        }
        // After this, later notify calls report STATE_NONE or paused and clear the metadata.
        isRegistered = false
    }

    /** MediaSession Callback */
    private var mediaSessionCallback: MediaSessionCompat.Callback? = null

    /** MediaSession Callback */
    fun setMediaSessionCallback(callback: MediaSessionCompat.Callback?) {
        // Stored so registerRemoteControl can attach it again after an unregister; on API 21 and
        // up it is also attached at once.
        this.mediaSessionCallback = callback
        if (21<= Build.VERSION.SDK_INT) {
            mediaSession?.setCallback(callback)
        }
    }

    /**
     * Read by the state and metadata methods and written only by register and unregister.
     */
    private var isRegistered = false

    /**
     * Notify changes of remote control.
     */
    @Synchronized
    fun notifyControlChanges() {
        // Get the playback info and notify in the background.
        GlobalScope.launch {
            // One snapshot per call, so all four surfaces show the same moment. The lock on this
            // method covers only the launch; notifyRemoteControl, notifyWidget and
            // notifyNotification each take the monitor again on the background thread.
            val remoteControlObject = RemoteControlObject(service)

            // Notifies remote control
            notifyRemoteControl(remoteControlObject)
            // Notifies widgets
            notifyWidget(remoteControlObject)
            // Notifies remote control state
            notifyRemoteControlState(remoteControlObject)
            // Notifies notification
            notifyNotification(remoteControlObject)

        }
    }

    /** Notify remote control state. */
    fun notifyRemoteControlState() {
        // Builds a new snapshot and updates only the playback state, skipping metadata, widgets
        // and the notification.
        notifyRemoteControlState(RemoteControlObject(service))
    }


    /** Notify remote control state. */
    private fun notifyRemoteControlState(remoteControlObject: RemoteControlObject) {

        // Any exception is logged and swallowed, so a failing state update never reaches the
        // caller.
        try {
            if (21<= Build.VERSION.SDK_INT) {
                // MediaSession
                playbackStateBuilder?.apply {
                    // Unregistered gives STATE_NONE whatever the player is doing; registered gives
                    // PLAYING or PAUSED from the snapshot, along with its position and speed.
                    val state = if (!isRegistered) PlaybackStateCompat.STATE_NONE else {
                        if (remoteControlObject.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                    }
                    setState(state, remoteControlObject.mediaPosition, remoteControlObject.mediaSpeed)
                    mediaSession?.setPlaybackState(build())
                }
            }
            else {
                // LockScreen
                if (18 <= Build.VERSION.SDK_INT) {
                    // From API 18 the lock screen also takes position and speed; playing is
                    // reported only when registered and playing, otherwise paused.
                    val state = if (isRegistered && remoteControlObject.isPlaying) RemoteControlClient.PLAYSTATE_PLAYING else RemoteControlClient.PLAYSTATE_PAUSED
                    lockScreenClient?.setPlaybackState(state, remoteControlObject.mediaPosition, remoteControlObject.mediaSpeed)
                } else {
                    // Below API 18 the client takes only the play state, so position and speed are
                    // dropped.
                    val state = if (isRegistered && remoteControlObject.isPlaying) RemoteControlClient.PLAYSTATE_PLAYING else RemoteControlClient.PLAYSTATE_PAUSED
                    @Suppress("DEPRECATION")
                    lockScreenClient?.setPlaybackState(state)
                }
            }
        }
        catch (e :Exception) {
            // Logged and swallowed so the caller's update chain continues.
            logE(e)
        }
    }


    /**
     * Sets Remote Control.
     */
    @Synchronized
    private fun notifyRemoteControl(remoteControlObject: RemoteControlObject) {
        // Both are called on every update; each returns at once on the API level it does not
        // handle.
        setSessionMetadata(remoteControlObject)
        setLockScreenMetadata(remoteControlObject)
    }

    /**
     * Set MediaSession.
     */
    @Synchronized
    private fun setSessionMetadata(remoteControlObject: RemoteControlObject) {
        // Returns below API 21 or when no session exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mediaSession == null) {
            return
        }

        // When unregistered or with no current item, the session metadata is cleared, so
        // controllers show nothing rather than a stale track.
        if (!isRegistered || remoteControlObject.queueItem == null) {
            mediaSession?.setMetadata(null)
            return
        }

        // Non-null because of the check just above.
        val queueItem = remoteControlObject.queueItem!!

        val mediaMetadataBuilder = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, queueItem.getPropertyValue(MediaProperty.TITLE))
            putString(MediaMetadataCompat.METADATA_KEY_ARTIST, queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM, queueItem.getPropertyValue(MediaProperty.ALBUM))
            // Falls back to the track artist when the item has no album artist.
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, queueItem.getPropertyValue(MediaProperty.ALBUM_ARTIST) ?: queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(MediaMetadataCompat.METADATA_KEY_GENRE, queueItem.getPropertyValue(MediaProperty.GENRE))
            putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, queueItem.getPropertyValue(MediaProperty.COMPOSER))
            putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            // The lyricist value fills both the author and writer keys.
            putString(MediaMetadataCompat.METADATA_KEY_WRITER, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, queueItem.getPropertyValue(MediaProperty.TITLE))
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, queueItem.getPropertyValue(MediaProperty.ARTIST))
            // Disc and track are stored as text and added only if the whole string parses as a
            // number: "3" gives 3, while "3/12" or an empty value gives null and the key is left
            // out.
            queueItem.getPropertyValue(MediaProperty.DISC)?.toLongOrNull()?.let {
                putLong(MediaMetadataCompat.METADATA_KEY_DISC_NUMBER, it)
            }
            queueItem.getPropertyValue(MediaProperty.TRACK)?.toLongOrNull()?.let {
                putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, it)
            }
            // Duration comes from the service snapshot, not from the queue item.
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION, remoteControlObject.duration)

            // The preference turns off all artwork. A recycled bitmap is skipped because it can no
            // longer be drawn; the screen image fills both art keys and the thumbnail fills the
            // display icon.
            if (!prefs.getBoolean(R.string.prefkey_remote_control_image_disable, false)) {
                queueItem.albumArt?.let { albumArt ->
                    albumArt.screenImage?.takeIf { !it.isRecycled }?.let {
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it)
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ART, it)
                    }
                    albumArt.thumbnailImage?.takeIf { !it.isRecycled }?.let {
                        putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, it)
                    }
                }
            }
        }

        // Replaces all earlier session metadata, so a key left out above is no longer reported.
        mediaSession?.setMetadata(mediaMetadataBuilder.build())
    }

    /**
     * Set LockScreen.
     */
    @Synchronized
    @Suppress("DEPRECATION")
    private fun setLockScreenMetadata(remoteControlObject: RemoteControlObject) {
        // Returns on API 21 and up, where the media session is used instead, or when no
        // lock-screen client exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || lockScreenClient == null) {
            return
        }

        if (!isRegistered || remoteControlObject.queueItem == null) {
            // editMetadata(true) starts from empty, so applying it at once clears the lock-screen
            // metadata.
            lockScreenClient?.editMetadata(true)?.apply()
            return
        }

        // Non-null because of the check just above.
        val queueItem = remoteControlObject.queueItem!!

        // Starts from empty each time, so only the keys written here remain after apply.
        lockScreenClient?.editMetadata(true)?.apply {
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_TITLE, queueItem.getPropertyValue(MediaProperty.TITLE))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_ARTIST, queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_ALBUM, queueItem.getPropertyValue(MediaProperty.ALBUM))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_ALBUMARTIST, queueItem.getPropertyValue(MediaProperty.ALBUM_ARTIST) ?: queueItem.getPropertyValue(MediaProperty.ARTIST))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_GENRE, queueItem.getPropertyValue(MediaProperty.GENRE))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_COMPOSER, queueItem.getPropertyValue(MediaProperty.COMPOSER))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_WRITER, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            putString(RemoteControlClient.MetadataEditor.METADATA_KEY_AUTHOR, queueItem.getPropertyValue(MediaProperty.LYRICIST))
            // Parsed like the session metadata: only a fully numeric string adds the disc or track
            // key.
            queueItem.getPropertyValue(MediaProperty.DISC)?.toLongOrNull()?.let {
                putLong(RemoteControlClient.MetadataEditor.METADATA_KEY_DISC_NUMBER, it)
            }
            queueItem.getPropertyValue(MediaProperty.TRACK)?.toLongOrNull()?.let {
                putLong(RemoteControlClient.MetadataEditor.METADATA_KEY_CD_TRACK_NUMBER, it)
            }
            putLong(RemoteControlClient.MetadataEditor.METADATA_KEY_DURATION, remoteControlObject.duration)

            if (!prefs.getBoolean(R.string.prefkey_remote_control_image_disable, false)) {
                // Only the screen image is used, skipped when recycled or when artwork is turned
                // off in the preferences.
                queueItem.albumArt?.screenImage?.takeIf{ !it.isRecycled }?.let {
                    putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, it)
                }
            }
        }?.apply()
    }


    /** Notifies notifications. */
    @Synchronized
    private fun notifyNotification(remoteControlObject: RemoteControlObject) {

        // With no current item, the notification is removed along with foreground and the field is
        // cleared.
        if (remoteControlObject.queueItem == null) {
            service.stopForeground(true)
            notification = null
            return
        }

        // A paused player with no existing notification shows none, so pausing before anything was
        // posted does not create one.
        if (notification == null && !remoteControlObject.isPlaying) {
            return
        }

        // The notification is rebuilt on every update even when only the play state changed.
        createNotification(remoteControlObject)
        // Assigning, not or-ing, replaces any flags build() set with FLAG_FOREGROUND_SERVICE
        // alone.
        notification?.flags = Notification.FLAG_FOREGROUND_SERVICE

        // The foreground and notify calls run on the Looper of the thread that created this
        // object; the field is read again inside because it may have changed since the post.
        handler.post {
            if (notification == null) {
                service.stopForeground(true)
                return@post
            }

            // While playing, the service stays in foreground with the new notification.
            if (service.isPlaying) {
                service.startForeground(SERVICE_ID, notification)
                return@post
            }

            // When paused, this preference decides whether the notification is removed or left in
            // place after foreground ends.
            val isHide = prefs.getBoolean(R.string.prefkey_settings_hide_pause_notification, false)

            when {
                Build.VERSION_CODES.M <= Build.VERSION.SDK_INT -> {
                    // On API 23 and up, if the notification has already been removed, it is not
                    // posted again while paused.
                    if (notificationManager.activeNotifications.isEmpty()) {
                        return@post
                    }
                    notificationManager.notify(SERVICE_ID, notification)
                    // The notification is posted again with paused content, then foreground is
                    // left; isHide true also removes it.
                    service.stopForeground(isHide)
                }
                else -> {
                    // Before API 23, foreground is always left with removal. If the notification
                    // is not to be hidden, it is posted again as auto-cancel so a tap can dismiss
                    // it.
                    service.stopForeground(true)
                    if (!isHide) {
                        notification!!.flags = Notification.FLAG_AUTO_CANCEL
                        notificationManager.notify(SERVICE_ID, notification)
                    }
                }
            }
        }

    }

    /**
     * Create notification.
     */
    private fun createNotification(remoteControlObject: RemoteControlObject?) {

        // The null case is the placeholder used by start: every content field set below is cleared
        // so nothing from an earlier track stays in the shared builder.
        if (remoteControlObject == null) {
            // Builder
            with(notificationBuilder) {
                setColor(0)
                setLargeIcon(null)
                setContentTitle(null)
                setContentText(null)
                setContentInfo(null)
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
            }

            notification = notificationBuilder.build()

            return
        }

        // May be null; the text setters below then receive null and show no text.
        val queueItem = remoteControlObject.queueItem

        val color = prefs.getInt(R.string.prefkey_notification_background_color, 0)
        // Only a fully opaque color counts as a background: 0xFF202020 has alpha 255 and is used,
        // while 0x80202020 has alpha 128 and falls back to no color.
        val isBackground = Color.alpha(color) == 255

        // Get Image.
        val bitmap = (queueItem?.albumArt?.notificationImage?.takeIf { !it.isRecycled })
                ?: AlbumArt.provideDefaultThumbnailImage(context)

        // With media style the system draws the layout from the builder fields and actions.
        // Without it, the custom RemoteViews below supplies the whole content.
        if (mediaStyle != null) {
            // Builder
            with(notificationBuilder) {
                // Picture
                actionPlayPause.icon = if (remoteControlObject.isPlaying ) R.drawable.ic_media_pause else R.drawable.ic_media_play
                // 0 leaves the notification color unset for the system default.
                setColor(if (!isBackground) 0 else color)
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                setLargeIcon(bitmap)
                setContentTitle(queueItem?.getPropertyValue(MediaProperty.TITLE))
                setContentText(queueItem?.getPropertyValue(MediaProperty.ARTIST))
                // Shows the duration as text in the content info slot.
                setContentInfo(MedolyUtils.getTextFromMilliseconds(remoteControlObject.duration))
            }

            notification = notificationBuilder.build()
        } else {
            // RemoteView
            val remoteView = RemoteViews(context.packageName, R.layout.notification).apply {
                if (isBackground) {
                    // Text colors are derived from the background so the text stays readable on
                    // it.
                    val textColor = MedolyUtils.getVisibleTextColor(color)
                    val textSubColor = MedolyUtils.getVisibleSubTextColor(color)
                    // Background Color
                    setInt(R.id.notificationLayout, "setBackgroundColor", color)
                    // Text Color
                    setTextColor(R.id.notificationTitleTextView, textColor)
                    setTextColor(R.id.notificationArtistTextView, textSubColor)
                    setTextColor(R.id.notificationAlbumTextView, textSubColor)
                    setTextColor(R.id.notificationTimeTextView, textSubColor)
                }
                // Button Listeners
                setOnClickPendingIntent(R.id.notificationPlayPauseButton, playPendingIntent)
                setOnClickPendingIntent(R.id.notificationNextButton, nextPendingIntent)
                setOnClickPendingIntent(R.id.notificationPrevButton, prevPendingIntent)
                setOnClickPendingIntent(R.id.notificationAlbumArtImageView, faceTabPendingIntent)
                // Text
                setTextViewText(R.id.notificationTitleTextView, queueItem?.getPropertyValue(MediaProperty.TITLE))
                setTextViewText(R.id.notificationAlbumTextView, queueItem?.getPropertyValue(MediaProperty.ALBUM))
                setTextViewText(R.id.notificationArtistTextView, queueItem?.getPropertyValue(MediaProperty.ARTIST))
                // A duration of 0 or less shows an empty time field instead of a formatted zero.
                setTextViewText(R.id.notificationTimeTextView, if (0 < remoteControlObject.duration) MedolyUtils.getTextFromMilliseconds(remoteControlObject.duration) else "")
                // Falls back to the default thumbnail when the item has no usable notification
                // image.
                setImageViewBitmap(R.id.notificationAlbumArtImageView, bitmap)
                // PlayPause Icon
                setImageViewResource(R.id.notificationPlayPauseButton, if (remoteControlObject.isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play)
            }

            // Builder
            notification = notificationBuilder
                    .setContent(remoteView)
                    .build()
        }
    }

    /** Notifies RemoteViews. */
    @Synchronized
    private fun notifyWidget(remoteControlObject: RemoteControlObject) {

        // Text Color
        val textColor = prefs.getInt(R.string.prefkey_widget_text_color,
                ContextCompat.getColor(context, R.color.widget_text))
        val backColor = prefs.getInt(R.string.prefkey_widget_back_color,
                ContextCompat.getColor(context, R.color.widget_background))

        // Line limits are stored as strings: "3" gives 3, while a missing or non-numeric value
        // gives the default of 2 for the title and 1 for album and artist.
        val titleMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_title_max_line)?.toIntOrNull() ?: 2
        val albumMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_album_max_line)?.toIntOrNull() ?: 1
        val artistMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_artist_max_line)?.toIntOrNull() ?: 1


        // One RemoteViews is built per layout, because each provider uses its own layout resource
        // with the same view ids.
        for (layoutId in appWidgetMap.keys) {
            // RemoteView
            val views = RemoteViews(context.packageName, layoutId).apply {
                // Background Color
                setInt(R.id.widgetBackLayout, "setBackgroundColor", backColor)
                // Text Max Line
                setInt(R.id.widgetTitleTextView, "setMaxLines", titleMaxLine)
                setInt(R.id.widgetAlbumTextView, "setMaxLines", albumMaxLine)
                setInt(R.id.widgetArtistTextView, "setMaxLines", artistMaxLine)
                // Text Color
                setInt(R.id.widgetTitleTextView, "setTextColor", textColor)
                setInt(R.id.widgetAlbumTextView, "setTextColor", textColor)
                setInt(R.id.widgetArtistTextView, "setTextColor", textColor)
                setInt(R.id.widgetQueueNoTextView, "setTextColor", textColor)
                setInt(R.id.widgetSequenceOrderImage, "setColorFilter", textColor)
                setInt(R.id.widgetSequencePlayedImage, "setColorFilter", textColor)
                setInt(R.id.widgetSequenceCompletedImage, "setColorFilter", textColor)
                setInt(R.id.widgetSequenceLoopImage, "setColorFilter", textColor)
                setInt(R.id.widgetMediaPlayButton, "setColorFilter", textColor)
                setInt(R.id.widgetMediaNextButton, "setColorFilter", textColor)
                setInt(R.id.widgetMediaPrevButton, "setColorFilter", textColor)
                // Icon
                val isPlaying = remoteControlObject.isPlaying
                val resId = if (isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play
                // The play button shows pause while playing and play while paused, like the
                // notification.
                setInt(R.id.widgetMediaPlayButton, "setImageResource", resId)
                setInt(R.id.widgetMediaNextButton, "setImageResource", R.drawable.ic_media_next)
                setInt(R.id.widgetMediaPrevButton, "setImageResource", R.drawable.ic_media_prev)
                // Sequence Button
                setImageViewResource(R.id.widgetSequenceOrderImage, remoteControlObject.sequenceOrder.iconId)
                setImageViewResource(R.id.widgetSequencePlayedImage, remoteControlObject.sequencePlayed.iconId)
                setImageViewResource(R.id.widgetSequenceCompletedImage, remoteControlObject.sequenceCompleted.iconId)
                setImageViewResource(R.id.widgetSequenceLoopImage, remoteControlObject.sequenceLoop.iconId)
                // Track Info
                val queueItem = remoteControlObject.queueItem
                // With no current item, the texts are cleared and the album art view gets resource
                // id -1.
                if (queueItem != null) {
                    setTextViewText(R.id.widgetTitleTextView, queueItem.getPropertyValue(MediaProperty.TITLE))
                    setTextViewText(R.id.widgetAlbumTextView, queueItem.getPropertyValue(MediaProperty.ALBUM))
                    setTextViewText(R.id.widgetArtistTextView, queueItem.getPropertyValue(MediaProperty.ARTIST))
                    // A recycled or missing screen image falls back to the default album art
                    // drawable.
                    val bitmap = queueItem.albumArt?.screenImage
                    if (bitmap != null && !bitmap.isRecycled) {
                        setImageViewBitmap(R.id.widgetAlbumArtImageView, bitmap)
                    } else {
                        setImageViewResource(R.id.widgetAlbumArtImageView, R.drawable.img_default_album_art)
                    }
                } else {
                    setTextViewText(R.id.widgetTitleTextView, null)
                    setTextViewText(R.id.widgetAlbumTextView, null)
                    setTextViewText(R.id.widgetArtistTextView, null)
                    setImageViewResource(R.id.widgetAlbumArtImageView, -1)
                }
                // Queue Pos.
                setTextViewText(R.id.widgetQueueNoTextView, remoteControlObject.queueText)

                // Button Listeners
                setOnClickPendingIntent(R.id.widgetMediaPlayButton, playPendingIntent)
                setOnClickPendingIntent(R.id.widgetMediaNextButton, nextPendingIntent)
                setOnClickPendingIntent(R.id.widgetMediaPrevButton, prevPendingIntent)
                setOnClickPendingIntent(R.id.widgetAlbumArtImageView, faceTabPendingIntent)
                setOnClickPendingIntent(R.id.widgetInfoLayout, queueTabPendingIntent)
                setOnClickPendingIntent(R.id.widgetQueueLayout, queueTabPendingIntent)
            }


            // Update widget
            val appWidgetId = appWidgetMap[layoutId]
            // Updating by ComponentName replaces the views of every placed instance of that
            // provider at once.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    @Synchronized
    fun notifyExtraMessage(extraAction: String?) {
        // Does nothing when no action is given or the extra-message preference is off.
        if (extraAction.isNullOrEmpty() || !prefs.getBoolean(R.string.prefkey_extra_message_enabled, false)) {
            return
        }
        val intent = Intent(extraAction)
        val m = service.currentQueueItem
        if (m != null) {
            // The id is added only when it is positive.
            if(m.id > 0) {
                intent.putExtra("id", m.id)
            }
            intent.putExtra("artist", m.getPropertyValue(MediaProperty.ARTIST))
            intent.putExtra("album", m.getPropertyValue(MediaProperty.ALBUM))
            intent.putExtra("track", m.getPropertyValue(MediaProperty.TITLE))
            intent.putExtra("playing", service.isPlaying)
            intent.putExtra("ListSize", service.queueCount)
            // Duration here comes from the item's media, while the other notifiers use the
            // service's duration.
            intent.putExtra("duration", m.media.duration)
            intent.putExtra("position", service.currentMediaPosition)
            if (m == null)
                intent.putExtra("playing", false)
        } else {
            intent.putExtra("playing", false)
        }
        // Sent as a plain broadcast with no target component or permission.
        context.sendBroadcast(intent)
    }

    /**
     * An immutable snapshot of the service state. Building it once per update keeps metadata,
     * widgets, state and notification consistent even if playback changes meanwhile.
     */
    private data class RemoteControlObject(
            val queueItem: QueueItem?,
            val sequenceOrder: SequenceOrder,
            val sequencePlayed: SequencePlayed,
            val sequenceCompleted: SequenceCompleted,
            val sequenceLoop: SequenceLoop,
            val queueText: String?,
            val isPlaying: Boolean,
            val duration: Long,
            val mediaPosition: Long,
            val mediaSpeed: Float
    ) {
        /**
         * Reads every value from the service at construction time; later changes in the service do
         * not affect this object.
         */
        constructor(service: MediaPlayerService) : this(
                queueItem = service.currentQueueItem,
                sequenceOrder =  service.param.sequenceOrder,
                sequencePlayed = service.param.sequencePlayed,
                sequenceCompleted = service.param.sequenceCompleted,
                sequenceLoop = service.param.loopType,
                queueText = service.queueCounterWidget,
                isPlaying = service.isPlaying,
                duration = service.duration,
                mediaPosition = service.currentMediaPosition,
                mediaSpeed = service.mediaSpeed
                )
    }

    companion object {

        private const val MEDIA_SESSION_TAG = "MEDOLY_MEDIA_SESSION"

        /**
         * One id is shared by startForeground, notify and cancel, so all of them act on the same
         * notification slot.
         */
        private const val SERVICE_ID = 1

        const val ACTION_PLAY_PAUSE = 0
        const val ACTION_NEXT = ACTION_PLAY_PAUSE + 1
        const val ACTION_PREV = ACTION_NEXT + 1
        /**
         * The +3 step gives request codes 0, 1, 2, 5, 6, 7 and 99 for the PendingIntents above,
         * all distinct.
         */
        const val ACTION_VIEW_QUEUE = ACTION_PREV + 3
        const val ACTION_VIEW_FACE = ACTION_VIEW_QUEUE + 1
        const val ACTION_VIEW_PROPERTY = ACTION_VIEW_FACE + 1
        const val ACTION_TAP = 99


        /**
         * Action strings for the broadcast sent by notifyExtraMessage, which uses whatever action
         * its caller passes.
         */
        const val EXTRA_MESSAGE_METACHANGED = "com.android.music.metachanged"
        const val EXTRA_MESSAGE_QUEUECHANGED = "com.android.music.queuechanged"
        const val EXTRA_MESSAGE_PLAYBACKCOMPLETE = "com.android.music.playbackcomplete"
        const val EXTRA_MESSAGE_PLAYSTATECHANGE = "com.android.music.playstatechange"
    }



}
