/*
 * Keeps a foreground-service notification with prev, play/pause and next controls in step with
 * PlayerUseCase. The nullable notification field shows whether this controller currently holds the
 * service in the foreground. startNotification builds a fresh notification, calls startForeground
 * and stores it; stopNotification calls stopForeground and clears the field. While not playing,
 * startNotification drops the foreground state right away, keeping or removing the notification
 * according to notificationHidePause. The style is fixed at construction: either the system
 * MediaStyle tied to the session, or a custom RemoteViews layout when notificationUseCustomStyle
 * is set.
 */
package com.selmenia.android.medoly.presentation.remote

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.available
import com.selmenia.android.medoly.common.util.getNextPendingIntent
import com.selmenia.android.medoly.common.util.getOpenAppPendingIntent
import com.selmenia.android.medoly.common.util.getOpenFacePendingIntent
import com.selmenia.android.medoly.common.util.getPlayPausePendingIntent
import com.selmenia.android.medoly.common.util.getPrevPendingIntent
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.MediaProperty

/**
 * Notification controller
 */
class NotificationController(
    private val context: Context,
    private val useCase: PlayerUseCase,
    private val service: Service,
    mediaSession: MediaSessionCompat
) : RemoteInterface {

    companion object {
        /** Notification ID */
        private const val SERVICE_ID = 1
    }

    /** Notification channel ID */
    private val channelId = context.packageName

    /** [NotificationManager] */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Notification */
    private var notification : Notification? = null

    /** [NotificationCompat.Builder] Play */
    private val actionPlay = NotificationCompat.Action(R.drawable.ic_media_play, "play", context.getPlayPausePendingIntent())
    /** [NotificationCompat.Builder] Pause */
    private val actionPause = NotificationCompat.Action(R.drawable.ic_media_pause, "pause", context.getPlayPausePendingIntent())
    /** [NotificationCompat.Builder] Skip to next */
    private val actionNext = NotificationCompat.Action(R.drawable.ic_media_next, "next", context.getNextPendingIntent())
    /** [NotificationCompat.Builder] Return to previous */
    private val actionPrev = NotificationCompat.Action(R.drawable.ic_media_prev, "prev", context.getPrevPendingIntent())
    /** Default image */
    private val defaultNotificationImage = AlbumArt.provideDefaultNotificationImage(context)

    /**
     * Initializers and init blocks run in declaration order. So channelId and notificationManager
     * are ready here, and mediaStyle below is set up afterwards.
     */
    init {
        // Create notification channel
        createChannel()
    }

    /** Media style (null when the custom style is used) */
    private val mediaStyle = if (!useCase.notificationUseCustomStyle) {
        // System style
        androidx.media.app.NotificationCompat.MediaStyle().also {
            // The session token ties this media-style notification to the MediaSessionCompat the
            // controller was built with.
            it.setMediaSession(mediaSession.sessionToken)
            // Indices 0, 1 and 2 match the order of the actions added in createNotification (prev,
            // play/pause, next), so all three show in the compact view.
            it.setShowActionsInCompactView(0, 1, 2)
        }
    } else { null }

    /**
     * Notification channel.
     */
    private fun createChannel() {
        // Notification channels exist only from Android O; on earlier versions nothing is created.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // An existing channel with the package-name id is left as is, so the settings below
            // take effect only when the channel is first created.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel(
                    channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    enableLights(false)
                    enableVibration(false)
                    setBypassDnd(false)
                    setShowBadge(false)
                    setSound(null, null)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }.also {
                    notificationManager.createNotificationChannel(it)
                }
            }
        }
    }

    /**
     * Serializes start() calls on this instance; stop(), updateMedia and updateState are not
     * synchronized.
     */
    @Synchronized
    override fun start() {
        // Below O, start() does nothing. There, the notification appears only through updateMedia
        // while playing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Compatible with Pre O
            return
        }

        // Only the first start() after a stop builds and foregrounds a notification. Later calls
        // do not rebuild it.
        if (notification == null) {
            startNotification()
        }

        if (!useCase.isPlaying) {
            // When paused, if the posted notification with SERVICE_ID is still ongoing, the
            // controller leaves the foreground state and removes it.
            if (notificationManager.activeNotifications.firstOrNull { it.id == SERVICE_ID }?.isOngoing == true) {
                // Clear notification if it is in ongoing state
                stopNotification(true)
            }
        }

    }

    override fun stop() {
        // Leaves the foreground state but keeps the notification visible.
        stopNotification(false)
    }

    override suspend fun updateMedia() {
        // Trace: playback pauses, so updateState calls this while a notification is stored. It is
        // rebuilt with the play icon, and startNotification then stops it, setting the field to
        // null. Further updates while paused return here without reposting.
        if (notification == null && !useCase.isPlaying) {
            return
        }

        startNotification()
    }

    /**
     * State changes rebuild the whole notification, just as media changes do.
     */
    override suspend fun updateState() = updateMedia()

    /**
     * Create notification.
     * @param queueItem current media
     */
    private fun createNotification(queueItem: QueueItem?) : Notification {
        val backgroundColor = useCase.notificationBackgroundColor
        // Only full alpha (255) counts as opaque. For example, a colour with alpha 128 takes the
        // colorized, transparent branch, and the custom layout then keeps its default colours.
        val opaqueBackground = Color.alpha(backgroundColor) == 255
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setContentIntent(context.getOpenAppPendingIntent())
            setCategory(NotificationCompat.CATEGORY_SERVICE)
            setSmallIcon(R.drawable.ic_medoly)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setWhen(0L) // hide time
            setSound(null) // no ringtone
            if (opaqueBackground) {
                setColorized(false)
                color = backgroundColor
            } else {
                setColorized(true)
                color = Color.TRANSPARENT
            }
            priority = NotificationCompat.PRIORITY_DEFAULT
        }

        // Create image
        val image: Bitmap? = queueItem?.let {
            // There is no image when queueItem is null. Otherwise it uses the album art's
            // notification image if available() yields one, or else an immutable ARGB_8888 copy of
            // the default image.
            it.albumArt?.notificationImage.available() ?: defaultNotificationImage.copy(Bitmap.Config.ARGB_8888, false)
        }

        // Build notification
        val notification = mediaStyle?.let { mediaStyle ->
            // System theme
            builder.apply {
                setStyle(mediaStyle)
                setLargeIcon(image)
                setContentTitle(queueItem?.getPropertyValue(MediaProperty.TITLE))
                setContentText(queueItem?.getPropertyValue(MediaProperty.ARTIST))
                // Always shows the duration text, even when the duration is 0. The custom layout
                // instead blanks it when the duration is not positive.
                setContentInfo( MedolyUtils.getTextFromMilliseconds(useCase.duration))
                addAction(actionPrev)
                // Play and pause share the same play/pause pending intent; only the icon and label
                // change with isPlaying.
                addAction(if (useCase.isPlaying) actionPause else actionPlay)
                addAction(actionNext)
            }.build()

        } ?: run {
            // Custom theme
            val notificationView = RemoteViews(context.packageName, R.layout.notification)

            // Set background color
            if (opaqueBackground) {
                // Title and secondary text colours are derived from the background so they stay
                // readable. They are set only in the opaque case.
                val textColor = MedolyUtils.getVisibleTextColor(backgroundColor)
                val subTextColor = MedolyUtils.getVisibleSubTextColor(backgroundColor)
                notificationView.setInt(R.id.notificationLayout, "setBackgroundColor", backgroundColor)
                notificationView.setTextColor(R.id.notificationTitleTextView, textColor)
                notificationView.setTextColor(R.id.notificationArtistTextView, subTextColor)
                notificationView.setTextColor(R.id.notificationAlbumTextView, subTextColor)
                notificationView.setTextColor(R.id.notificationTimeTextView, subTextColor)
            }

            // Set listeners
            notificationView.setOnClickPendingIntent(R.id.notificationPlayPauseButton, context.getPlayPausePendingIntent())
            notificationView.setOnClickPendingIntent(R.id.notificationNextButton, context.getNextPendingIntent())
            notificationView.setOnClickPendingIntent(R.id.notificationPrevButton, context.getPrevPendingIntent())
            // Tapping the album art fires the face pending intent, which differs from the content
            // intent that opens the app.
            notificationView.setOnClickPendingIntent(R.id.notificationAlbumArtImageView, context.getOpenFacePendingIntent())

            // Set texts
            notificationView.setTextViewText(R.id.notificationTitleTextView, queueItem?.getPropertyValue(MediaProperty.TITLE))
            notificationView.setTextViewText(R.id.notificationAlbumTextView, queueItem?.getPropertyValue(MediaProperty.ALBUM))
            notificationView.setTextViewText(R.id.notificationArtistTextView, queueItem?.getPropertyValue(MediaProperty.ARTIST))
            // Example: a duration of 0 or less leaves the time text empty instead of formatting
            // it.
            notificationView.setTextViewText(R.id.notificationTimeTextView, if (useCase.duration > 0) MedolyUtils.getTextFromMilliseconds(useCase.duration) else "")

            // Set images
            notificationView.setImageViewBitmap(R.id.notificationAlbumArtImageView, image)
            notificationView.setImageViewResource(R.id.notificationPlayPauseButton, if (useCase.isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play)

            // Create notification
            builder.setContent(notificationView).build()
        }

        // The assignment replaces whatever flags build() set, leaving only
        // FLAG_FOREGROUND_SERVICE.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE
        return notification
    }

    /**
     * Start notification.
     */
    private fun startNotification() {
        if (notification == null) {
            logD("startForeground (first)")
        } else {
            logD("startForeground (replace)")
        }

        val newNotification = createNotification(useCase.currentQueueItem)
        // Reusing SERVICE_ID makes each call replace the previous foreground notification. The
        // field is stored only after startForeground returns.
        service.startForeground(SERVICE_ID, newNotification)
        notification = newNotification

        if (!useCase.isPlaying) {
           // Not playing means the service leaves the foreground state at once.
           // notificationHidePause decides whether the notification is removed or stays as a plain
           // one.
           stopNotification(useCase.notificationHidePause)
        }
    }

    /**
     * Stop notification.
     * @param removeNotification true if remove the notification
     */
    private fun stopNotification(removeNotification: Boolean) {
        // activeNotifications needs API 23, and the && skips it on older versions, which always
        // proceed. With nothing posted, the method returns early and the notification field keeps
        // its value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager.activeNotifications.isEmpty()) {
            return
        }
        if (removeNotification) {
            logD("stopForeground (clear)")
        } else {
            logD("stopForeground (keep)")
        }
        service.stopForeground(removeNotification)
        // Clearing the field makes the next start() or playing update build a new notification and
        // call startForeground again.
        notification = null
    }

}
