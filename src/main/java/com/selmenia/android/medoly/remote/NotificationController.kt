/*
 * Builds and posts the playback notification, and moves the given service into and out of the
 * foreground as playback starts, pauses or runs out of media. Depending on a preference and on
 * whether a media session was passed, the notification is either a system MediaStyle tied to that
 * session or a custom RemoteViews layout. createNotification builds it from StateData into the
 * shared notification field. start and updateMedia then pass that field to startForeground, notify
 * or stopForeground, while stop and the empty-queue path set it to null so the next update builds
 * it again. updateState simply repeats updateMedia.
 */
package com.selmenia.android.medoly.remote

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.main.MainActivity
import com.selmenia.android.medoly.player.StateData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.faceTabPendingIntent
import com.selmenia.android.medoly.util.nextPendingIntent
import com.selmenia.android.medoly.util.playPendingIntent
import com.selmenia.android.medoly.util.prevPendingIntent

/**
 * Notification controller
 */
internal class NotificationController(
    private val context: Context,
    private val stateData: StateData,
    private val service: Service,
    mediaSession: MediaSessionCompat?
) : RemoteInterface {

    /** Notification channel id  */
    private val channelId = context.packageName

    /** Notification manager  */
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The distinct request codes 100 to 103 keep these pending intents from replacing one another
     * even if the intents they wrap compare equal.
     */
    private val playPausePendingIntent = playPendingIntent(context, 100)
    private val nextPendingIntent = nextPendingIntent(context, 101)
    private val prevPendingIntent = prevPendingIntent(context, 102)
    private val faceTabPendingIntent = faceTabPendingIntent(context, 103)
    /**
     * Play and pause share one pending intent, and only the icon and label differ;
     * createNotification picks one of them by isPlaying.
     */
    private val actionPlay = NotificationCompat.Action(R.drawable.ic_media_play, "play", playPausePendingIntent)
    private val actionPause = NotificationCompat.Action(R.drawable.ic_media_pause, "pause", playPausePendingIntent)
    private val actionNext = NotificationCompat.Action(R.drawable.ic_media_next, "next", nextPendingIntent)
    private val actionPrev = NotificationCompat.Action(R.drawable.ic_media_prev, "prev", prevPendingIntent)
    /**
     * Used whenever the queue item's notification image is missing or not available, as an
     * immutable ARGB_4444 copy made on each build.
     */
    private val defaultNotificationImage = AlbumArt.provideDefaultNotificationImage(context)

    /**
     * Stays null below API 21, when the original-notification preference is on, or when no media
     * session was given; null makes createNotification use the custom layout.
     */
    private var mediaStyle: androidx.media.app.NotificationCompat.MediaStyle? = null

    init {
        // Create notification channel
        if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {

            // Create a new MediaStyle notification
            if (!stateData.prefs.getBoolean(R.string.prefkey_notification_original, false) && mediaSession != null) {
                mediaStyle = androidx.media.app.NotificationCompat.MediaStyle().apply {
                    // Indexes 0, 1 and 2 refer to the actions in the order createNotification adds
                    // them: previous, play or pause, next.
                    setShowActionsInCompactView(0, 1, 2)
                    setMediaSession(mediaSession.sessionToken)
                }
            }

            // Create channel
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                // The channel is created only once; an existing channel with this id is left as it
                // is.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT).apply {
                        enableLights(false)
                        enableVibration(false)
                        setBypassDnd(false)
                        setShowBadge(false)
                        setSound(null, null)
                        // The channel is silent, has no lights, vibration or badge, and is fully
                        // visible on the lock screen.
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    }.also {
                        notificationManager.createNotificationChannel(it)
                    }
                }
            }
        }
    }

    /** Notification  */
    private var notification: Notification? = null

    /**
     * Start controller
     */
    override fun start(intent: Intent) {
        // Does nothing below API 26. Otherwise it first puts the service in the foreground,
        // building a notification if none exists yet. When nothing is playing, it then leaves the
        // foreground and removes the notification unless the first active notification is ongoing.
        if (Build.VERSION_CODES.O > android.os.Build.VERSION.SDK_INT) return
        // notification
        if (notification == null) createNotification()
        service.startForeground(SERVICE_ID, notification)

        if (!stateData.isPlaying) {
            // Only the first entry of activeNotifications is checked; an empty list, a null entry
            // or a non-ongoing entry all lead to removal.
            val list = notificationManager.activeNotifications
            var isErase = false
            if (list.isNotEmpty()) {
                val notification = list[0]
                if (notification != null) {
                    if (!notification.isOngoing) {
                        isErase = true
                    }
                } else {
                    isErase = true
                }
            } else {
                isErase = true
            }
            if (isErase) {
                service.stopForeground(true)
            }
        }
    }

    /**
     * Stop controller
     */
    override fun stop() {
        // Cancels the notification under SERVICE_ID and leaves the foreground without removing
        // anything further, then drops the cached notification so the next start or update builds
        // a new one.
        notificationManager.cancel(SERVICE_ID)
        service.stopForeground(false)
        notification = null
    }

    override fun updateState() {
        updateMedia()
    }

    override fun updateMedia() {

        // With no current item, the notification is removed together with the foreground state and
        // forgotten.
        stateData.currentQueueItem ?: run {
            // If the play data is unavailable, the notification is cancelled.
            service.stopForeground(true)
            notification = null
            return
        }

        // While paused, an update refreshes the notification only if one was already built; it
        // never creates a fresh one.
        if (notification == null && !stateData.isPlaying) return

        createNotification()
        // Assigning flags replaces any flags the builder set with FLAG_FOREGROUND_SERVICE alone.
        notification?.let { n ->
            // Mark the notification as a foreground service notification.
            n.flags = Notification.FLAG_FOREGROUND_SERVICE
            // While playing, the service stays in the foreground with the new content. While
            // paused, a plain notification is either left behind or removed, depending on the
            // hide-on-pause preference.
            if (stateData.isPlaying) {
                service.startForeground(SERVICE_ID, n)
            } else {

                // Get cancel notification setting
                val isCancelNotification =
                    stateData.prefs.getBoolean(R.string.prefkey_settings_hide_pause_notification, false)

                if (Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
                    // OS Ver >= 6.0
                    val list = notificationManager.activeNotifications
                    // If no notification of this app is showing, nothing is posted, so a paused
                    // update cannot bring back a notification that is already gone.
                    if (list.isEmpty()) return
                    notificationManager.notify(SERVICE_ID, n)
                    // Posting under the same SERVICE_ID replaces the content of the foreground
                    // notification; stopForeground then removes it only when the hide preference
                    // is on.
                    service.stopForeground(isCancelNotification)

                } else {
                    // OS Ver < 6.0
                    service.stopForeground(true)
                    if (!isCancelNotification) {
                        // Replaces the foreground flag, so the notification posted after leaving
                        // the foreground is an ordinary one that clears when tapped.
                        n.flags = Notification.FLAG_AUTO_CANCEL
                        notificationManager.notify(SERVICE_ID, n)
                    }
                }
            }
        } ?: run {
            service.stopForeground(true)
        }
    }

    /**
     * Create notification
     */
    private fun createNotification() {

        // Only a fully opaque colour counts as set. 0xFF2050A0 has alpha 255 and is used, while
        // the default 0 or a translucent 0x802050A0 falls back to the default colour, and the
        // custom layout then keeps its own colours.
        val bgColor = stateData.prefs.getInt(R.string.prefkey_notification_background_color, 0)
        val bgExists = Color.alpha(bgColor) == 255

        // Create builder
        val builder = NotificationCompat.Builder(context, channelId).also {
            // Create intent (Tap Action)
            val tapIntent = Intent(context, MainActivity::class.java)
            // Tapping opens MainActivity; the fixed code ACTION_TAP together with
            // FLAG_UPDATE_CURRENT reuses one pending intent across rebuilds.
            it.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    ACTION_TAP,
                    tapIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // Set properties
            it.setCategory(NotificationCompat.CATEGORY_SERVICE)
            it.setSmallIcon(R.drawable.ic_medoly)
            it.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            it.setWhen(0)
            it.setSound(null)
            it.setColor(if (bgExists) bgColor else NotificationCompat.COLOR_DEFAULT)
            it.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }

        val queueItem = stateData.currentQueueItem

        // Mainly reached from start, which builds a notification even when StateData has no item;
        // updateMedia returns before this point in that case.
        if (queueItem == null) {
            // Set empty display
            builder.setLargeIcon(null)
            builder.setContentTitle(null)
            builder.setContentText(null)
            builder.setContentInfo(null)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            notification = builder.build()
            return
        }

        // album art
        val albumArt = (queueItem.getAlbumArt()?.notificationImage.available()
            ?: defaultNotificationImage.copy(Bitmap.Config.ARGB_4444, false))

        // Add data
        if (mediaStyle != null) {
            // MediaStyle Notification

            // Set builder style
            builder.setStyle(mediaStyle)

            // Add media data
            builder.setLargeIcon(albumArt)
            builder.setContentTitle(queueItem.getPropertyValue(MediaProperty.TITLE))
            builder.setContentText(queueItem.getPropertyValue(MediaProperty.ARTIST))
            builder.setContentInfo(MedolyUtils.getTextFromMilliseconds(stateData.duration))

            // Add actions (Max 3 buttons)
            builder.addAction(actionPrev)
            // This middle action lines up with compact-view index 1 set in the constructor.
            builder.addAction(if (stateData.isPlaying) actionPause else actionPlay)
            builder.addAction(actionNext)

            // Create notification
            notification = builder.build()

        } else {
            // Original Notification

            // Create view
            val notificationView = RemoteViews(context.packageName, R.layout.notification).apply {

                // Text colours are derived from the background only when an opaque custom colour
                // applies.
                if (bgExists) {
                    val textColor = MedolyUtils.getVisibleTextColor(bgColor)
                    val infoColor = MedolyUtils.getVisibleSubTextColor(bgColor)
                    setInt(R.id.notificationLayout, "setBackgroundColor", bgColor)
                    setTextColor(R.id.notificationTitleTextView, textColor)
                    setTextColor(R.id.notificationArtistTextView, infoColor)
                    setTextColor(R.id.notificationAlbumTextView, infoColor)
                    setTextColor(R.id.notificationTimeTextView, infoColor)
                }

                // Set click event
                setOnClickPendingIntent(R.id.notificationPlayPauseButton, playPausePendingIntent)
                setOnClickPendingIntent(R.id.notificationNextButton, nextPendingIntent)
                setOnClickPendingIntent(R.id.notificationPrevButton, prevPendingIntent)
                setOnClickPendingIntent(R.id.notificationAlbumArtImageView, faceTabPendingIntent)

                // Add media data
                setTextViewText(R.id.notificationTitleTextView, queueItem.getPropertyValue(MediaProperty.TITLE))
                setTextViewText(R.id.notificationAlbumTextView, queueItem.getPropertyValue(MediaProperty.ALBUM))
                setTextViewText(R.id.notificationArtistTextView, queueItem.getPropertyValue(MediaProperty.ARTIST))
                // A duration of zero or less shows an empty time field instead of a formatted
                // value.
                setTextViewText(
                    R.id.notificationTimeTextView,
                    if (stateData.duration > 0) MedolyUtils.getTextFromMilliseconds(stateData.duration) else ""
                )
                setImageViewBitmap(R.id.notificationAlbumArtImageView, albumArt)
            }

            // Change button image
            notificationView.setImageViewResource(
                R.id.notificationPlayPauseButton,
                if (stateData.isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play
            )

            // Create notification
            notification = builder.setContent(notificationView).build()
        }
    }

    companion object {

        /**
         * startForeground, notify and cancel all use this id, so each call acts on the same
         * notification.
         */
        private const val SERVICE_ID = 1

        /** Notification Tap Action Request Code  */
        private const val ACTION_TAP = 99
    }

}
