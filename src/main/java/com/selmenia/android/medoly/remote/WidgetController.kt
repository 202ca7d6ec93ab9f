/*
 * Renders the player's current state onto the home-screen widgets. updateMedia reads colors and
 * line limits from preferences once, then, for each of the four layouts in appWidgetMap, builds a
 * fresh RemoteViews with colors, icons, track text, album art and click PendingIntents. It hands
 * each one to that layout's provider component through AppWidgetManager. updateState reruns the
 * same full rebuild and the lifecycle hooks do nothing, so the widgets change only when an update
 * is called. The five PendingIntents are created once at construction and shared by every layout
 * and every update.
 */
package com.selmenia.android.medoly.remote

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.player.StateData
import com.selmenia.android.medoly.util.faceTabPendingIntent
import com.selmenia.android.medoly.util.nextPendingIntent
import com.selmenia.android.medoly.util.playPendingIntent
import com.selmenia.android.medoly.util.prevPendingIntent
import com.selmenia.android.medoly.util.queueTabPendingIntent

/**
 * Widget controller
 */
class WidgetController(
    private val context: Context,
    private val stateData: StateData,
) : RemoteInterface {

    /** Application preferences */
    private val prefs = stateData.prefs

    /** App Widget manager */
    private val appWidgetManager = AppWidgetManager.getInstance(context)

    /** Widget layout IDs and their components */
    private val appWidgetMap = object : LinkedHashMap<Int, ComponentName>() {
        // Each key is a layout resource and its value is the provider component that receives
        // views built from that layout; the LinkedHashMap keeps this insertion order for the
        // update loop.
        init {
            put(R.layout.medoly_app_widget1, ComponentName(context, MedolyAppWidget1::class.java))
            put(R.layout.medoly_app_widget2, ComponentName(context, MedolyAppWidget2::class.java))
            put(R.layout.medoly_app_widget3, ComponentName(context, MedolyAppWidget3::class.java))
            put(R.layout.medoly_app_widget4, ComponentName(context, MedolyAppWidget4::class.java))
        }
    }

    // PendingIntents

    private val playPendingIntent = context.playPendingIntent(200)
    /**
     * These and the play intent above are built once, each with its own number, and the same
     * objects are attached to every layout on each update.
     */
    private val nextPendingIntent = context.nextPendingIntent(201)
    private val prevPendingIntent = context.prevPendingIntent(202)
    private val queueTabPendingIntent = context.queueTabPendingIntent(203)
    private val faceTabPendingIntent = context.faceTabPendingIntent(204)

    /**
     * The widget holds no receivers or other resources here, so start, stop, register and
     * unregister are left empty.
     */
    override fun start(intent: Intent?) {
    }

    override fun stop() {
    }

    override fun register() {
    }

    override fun unregister() {
    }

    override fun updateMedia() {
        // When no color preference is stored, the colors fall back to the widget color resources.
        val widgetTextColor = prefs.getInt(R.string.prefkey_widget_text_color, ContextCompat.getColor(context, R.color.widget_text))
        val widgetBackColor = prefs.getInt(R.string.prefkey_widget_back_color, ContextCompat.getColor(context, R.color.widget_background))
        // Line limits are stored as strings; a missing or non-numeric value such as "abc" fails
        // toIntOrNull and falls back to 2 lines for the title and 1 line each for album and
        // artist.
        val titleMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_title_max_line)?.toIntOrNull() ?: 2
        val albumMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_album_max_line)?.toIntOrNull() ?: 1
        val artistMaxLine = prefs.getStringOrNull(R.string.prefkey_widget_artist_max_line)?.toIntOrNull() ?: 1

        for (key in appWidgetMap.keys) {
            // A new RemoteViews for each layout means every update sets the full widget state
            // instead of changing only some views.
            val views = RemoteViews(context.packageName, key)

            // View
            views.setInt(R.id.widgetBackLayout, "setBackgroundColor", widgetBackColor)
            views.setInt(R.id.widgetTitleTextView, "setMaxLines", titleMaxLine)
            views.setInt(R.id.widgetAlbumTextView, "setMaxLines", albumMaxLine)
            views.setInt(R.id.widgetArtistTextView, "setMaxLines", artistMaxLine)

            // Text color
            views.setInt(R.id.widgetTitleTextView, "setTextColor", widgetTextColor)
            views.setInt(R.id.widgetAlbumTextView, "setTextColor", widgetTextColor)
            views.setInt(R.id.widgetArtistTextView, "setTextColor", widgetTextColor)
            views.setInt(R.id.widgetQueueNoTextView, "setTextColor", widgetTextColor)

            // Icon color
            views.setInt(R.id.widgetSequenceOrderImage, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetSequencePlayedImage, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetSequenceCompletedImage, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetSequenceLoopImage, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetMediaPlayButton, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetMediaNextButton, "setColorFilter", widgetTextColor)
            views.setInt(R.id.widgetMediaPrevButton, "setColorFilter", widgetTextColor)


            // Icon
            views.setInt(R.id.widgetMediaPlayButton, "setImageResource", if (stateData.isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play)
            views.setInt(R.id.widgetMediaNextButton, "setImageResource", R.drawable.ic_media_next)
            views.setInt(R.id.widgetMediaPrevButton, "setImageResource", R.drawable.ic_media_prev)
            // Each sequence image takes its icon from the iconId of the current mode value in
            // stateData.
            views.setImageViewResource(R.id.widgetSequenceOrderImage, stateData.sequenceOrder.iconId)
            views.setImageViewResource(R.id.widgetSequencePlayedImage, stateData.sequencePlayed.iconId)
            views.setImageViewResource(R.id.widgetSequenceCompletedImage, stateData.sequenceCompleted.iconId)
            views.setImageViewResource(R.id.widgetSequenceLoopImage, stateData.sequenceLoop.iconId)

            // Set data
            if (stateData.currentQueueItem != null) {
                views.setTextViewText(R.id.widgetTitleTextView, stateData.currentQueueItem?.getPropertyValue(
                    MediaProperty.TITLE))
                views.setTextViewText(R.id.widgetAlbumTextView, stateData.currentQueueItem?.getPropertyValue(
                    MediaProperty.ALBUM))
                views.setTextViewText(R.id.widgetArtistTextView, stateData.currentQueueItem?.getPropertyValue(
                    MediaProperty.ARTIST))

                // The bitmap is used only if it is present and not recycled, because a recycled
                // bitmap cannot be drawn; otherwise the default album art is shown.
                val bitmap = stateData.currentQueueItem?.albumArt?.getNotificationImage()
                if (bitmap != null && !bitmap.isRecycled) {
                    views.setImageViewBitmap(R.id.widgetAlbumArtImageView, bitmap)
                } else {
                    views.setImageViewResource(R.id.widgetAlbumArtImageView, R.drawable.img_default_album_art)
                }
            } else {
                views.setTextViewText(R.id.widgetTitleTextView, null)
                views.setTextViewText(R.id.widgetAlbumTextView, null)
                views.setTextViewText(R.id.widgetArtistTextView, null)
                views.setImageViewResource(R.id.widgetAlbumArtImageView, -1)
            }
            // The queue counter is set outside the branch, so it is shown even when there is no
            // current item.
            views.setTextViewText(R.id.widgetQueueNoTextView, stateData.queueCounterWidget)


            // Set button click event
            views.setOnClickPendingIntent(R.id.widgetMediaPlayButton, playPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetMediaNextButton, nextPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetMediaPrevButton, prevPendingIntent)
            // Album art opens the face tab, while both the info and queue areas open the queue
            // tab.
            views.setOnClickPendingIntent(R.id.widgetAlbumArtImageView, faceTabPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetInfoLayout, queueTabPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetQueueLayout, queueTabPendingIntent)

            // updateAppWidget replaces the whole view of every widget instance of this provider
            // with the views just built.
            appWidgetManager.updateAppWidget(appWidgetMap[key], views)
        }
    }

    /**
     * Play state and track data share one RemoteViews, so a state change rebuilds everything; when
     * called through RemoteController, this runs on that controller's single background thread.
     */
    override fun updateState() {
        updateMedia()
    }

}
