/*
 * Base class for the four MedolyAppWidget providers. On every widget update it starts
 * MediaPlayerService with the application context, passing an extras Bundle whose
 * RECEIVING_CHANGED_STATE_MESSAGE entry marks the request as coming from an app widget.
 */
package com.selmenia.android.medoly.remote

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import com.selmenia.android.medoly.player.MediaPlayerService
import com.selmenia.android.medoly.value.ReceivingChangedState

/**
 * Medoly app widget provider
 */
abstract class MedolyAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(startContext: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(startContext.applicationContext, appWidgetManager, appWidgetIds)

        // Start service
        val extras = Bundle().apply {
            putString("RECEIVING_CHANGED_STATE_MESSAGE", ReceivingChangedState.APP_WIDGET.message)
        }
        MediaPlayerService.start(startContext.applicationContext, extras, null)
    }
}
