/*
 * Renders the player state into each of four home-screen widget layouts and pushes it to every
 * placed instance of the matching provider. The layout-to-provider map, the five click
 * PendingIntents and the widget manager are built once at construction. Each updateMedia call then
 * reads colors, line limits, play state, sequence icons, current track text, album art and queue
 * counter from the use case, and builds a fresh RemoteViews for each layout. updateState reuses
 * that full rebuild, and start and stop add nothing to the interface defaults.
 */
package com.selmenia.android.medoly.presentation.remote

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.available
import com.selmenia.android.medoly.common.util.getNextPendingIntent
import com.selmenia.android.medoly.common.util.getOpenFacePendingIntent
import com.selmenia.android.medoly.common.util.getOpenQueuePendingIntent
import com.selmenia.android.medoly.common.util.getPlayPausePendingIntent
import com.selmenia.android.medoly.common.util.getPrevPendingIntent
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.library.MediaProperty

/**
 * App widget controller.
 */
class WidgetController (
    private val context: Context,
    private val useCase: PlayerUseCase
) : RemoteInterface {

    /** App widget manager */
    private val appWidgetManager = AppWidgetManager.getInstance(context)
    /** App widget map */
    private val appWidgetMap = linkedMapOf(
        R.layout.medoly_app_widget1 to ComponentName(context, MedolyAppWidget1::class.java),
        R.layout.medoly_app_widget2 to ComponentName(context, MedolyAppWidget2::class.java),
        R.layout.medoly_app_widget3 to ComponentName(context, MedolyAppWidget3::class.java),
        R.layout.medoly_app_widget4 to ComponentName(context, MedolyAppWidget4::class.java),
    )

    /** Play Pause PendingIntent */
    private val playPausePendingIntent: PendingIntent = context.getPlayPausePendingIntent()
    /** Next PendingIntent */
    private val nextPendingIntent: PendingIntent = context.getNextPendingIntent()
    /** Previous PendingIntent */
    private val prevPendingIntent: PendingIntent = context.getPrevPendingIntent()
    /** Queue tab PendingIntent */
    private val queueTabPendingIntent: PendingIntent = context.getOpenQueuePendingIntent()
    /** Face tab Pending Intent */
    private val faceTabPendingIntent: PendingIntent = context.getOpenFacePendingIntent()

    /**
     * No setup is needed here, because widgets are only touched when an update arrives.
     */
    override fun start() {
        super.start()
    }

    override fun stop() {
        super.stop()
    }

    /**
     * The five style settings are read once, so every layout gets the same colors and line limits,
     * while play state and track data are read again for each layout.
     */
    override suspend fun updateMedia() {
        val widgetTextColor = useCase.widgetTextColor
        val widgetBackColor = useCase.widgetBackColor
        val widgetTitleMaxLine = useCase.widgetTitleMaxLine
        val widgetAlbumMaxLine = useCase.widgetAlbumMaxLine
        val widgetArtistMaxLine = useCase.widgetArtistMaxLine

        // Layout ids are visited in the linked map's insertion order, and each key serves both as
        // the RemoteViews layout and as the lookup for its provider component.
        appWidgetMap.keys.forEach {
            // Create remote view.
            val views = RemoteViews(context.packageName, it).apply {
                // Background color
                setInt(R.id.widgetBackLayout, "setBackgroundColor", widgetBackColor)
                // Max line
                setInt(R.id.widgetTitleTextView, "setMaxLines", widgetTitleMaxLine)
                setInt(R.id.widgetAlbumTextView, "setMaxLines", widgetAlbumMaxLine)
                setInt(R.id.widgetArtistTextView, "setMaxLines", widgetArtistMaxLine)
                // Text/tint color
                setInt(R.id.widgetTitleTextView, "setTextColor", widgetTextColor)
                setInt(R.id.widgetAlbumTextView, "setTextColor", widgetTextColor)
                setInt(R.id.widgetArtistTextView, "setTextColor", widgetTextColor)
                setInt(R.id.widgetQueueNoTextView, "setTextColor", widgetTextColor)
                // The image views take the text color as a tint through setColorFilter, so the
                // icons match the text.
                setInt(R.id.widgetSequenceOrderImage, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetSequencePlayedImage, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetSequenceCompletedImage, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetSequenceLoopImage, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetMediaPlayButton, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetMediaNextButton, "setColorFilter", widgetTextColor)
                setInt(R.id.widgetMediaPrevButton, "setColorFilter", widgetTextColor)
            }

            // Play pause button
            views.setInt(R.id.widgetMediaPlayButton, "setImageResource",
                if (useCase.isPlaying) R.drawable.ic_media_pause else R.drawable.ic_media_play
            )
            // Next button
            views.setInt(R.id.widgetMediaNextButton, "setImageResource", R.drawable.ic_media_next)
            // Prev button
            views.setInt(R.id.widgetMediaPrevButton, "setImageResource", R.drawable.ic_media_prev)

            // Each sequence mode supplies its own icon resource through iconId.
            views.setImageViewResource(R.id.widgetSequenceOrderImage, useCase.sequenceOrder.iconId)
            views.setImageViewResource(R.id.widgetSequencePlayedImage, useCase.sequencePlayed.iconId)
            views.setImageViewResource(R.id.widgetSequenceCompletedImage, useCase.sequenceCompleted.iconId)
            views.setImageViewResource(R.id.widgetSequenceLoopImage, useCase.sequenceLoop.iconId)

            // Media information
            views.setTextViewText(R.id.widgetTitleTextView, useCase.currentQueueItem?.getPropertyValue(MediaProperty.TITLE))
            // When there is no current queue item, the safe call passes null as the text for each
            // of these views.
            views.setTextViewText(R.id.widgetAlbumTextView, useCase.currentQueueItem?.getPropertyValue(MediaProperty.ALBUM))
            views.setTextViewText(R.id.widgetArtistTextView, useCase.currentQueueItem?.getPropertyValue(MediaProperty.ARTIST))

            // There are three outcomes: a bitmap from the track's art, the default art when a
            // track exists but yields no image, or resource -1 when there is no current item.
            if (useCase.currentQueueItem != null) {
                // A null anywhere along this chain, including a null from available(), selects the
                // default drawable below.
                val icon = useCase.currentQueueItem?.albumArt?.notificationImage?.available()
                if (icon != null) {
                    views.setImageViewBitmap(R.id.widgetAlbumArtImageView, icon)
                } else {
                    views.setImageViewResource(R.id.widgetAlbumArtImageView, R.drawable.img_default_album_art)
                }
            } else {
                views.setImageViewResource(R.id.widgetAlbumArtImageView, -1)
            }

            // Queue
            views.setTextViewText(R.id.widgetQueueNoTextView, useCase.queueCounterWidget)

            // Pending intent
            views.setOnClickPendingIntent(R.id.widgetMediaPlayButton, playPausePendingIntent)
            views.setOnClickPendingIntent(R.id.widgetMediaNextButton, nextPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetMediaPrevButton, prevPendingIntent)
            // The info area and the queue area share the queue tab intent, and only the album art
            // opens the face tab.
            views.setOnClickPendingIntent(R.id.widgetInfoLayout, queueTabPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetAlbumArtImageView, faceTabPendingIntent)
            views.setOnClickPendingIntent(R.id.widgetQueueLayout, queueTabPendingIntent)

            // Update
            try {
                // AppWidgetManager applies these views to every instance of the provider mapped to
                // this layout.
                appWidgetManager.updateAppWidget(appWidgetMap[it], views)
            } catch (e: Exception) {
                // A failure for one layout is logged, and the loop goes on with the remaining
                // layouts.
                logE(e)
            }
        }
    }

    override suspend fun updateState() {
        // A state change redoes the whole rebuild, so the play button, track text and art are all
        // refreshed together.
        updateMedia()
    }

}
