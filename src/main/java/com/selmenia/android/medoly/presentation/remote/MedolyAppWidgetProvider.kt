/*
 * Shared base for the widget receivers: on a widget update it asks PlayerUseCase, fetched lazily
 * from Koin, to broadcast a state change marked APP_WIDGET.
 */
package com.selmenia.android.medoly.presentation.remote

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.domain.PlayerUseCase
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Medoly Widget Provider
 */
abstract class MedolyAppWidgetProvider : AppWidgetProvider(), KoinComponent {

    /** Application use cases (resolved from the root scope on first use) */
    private val useCase: PlayerUseCase by lazy { get<PlayerUseCase>() }

    /**
     * The widget ids and manager are ignored, and no views are drawn here. Every update only
     * raises the APP_WIDGET state notification.
     */
    override fun onUpdate(startContext: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        useCase.notifyStateChange(SendingChangedState.APP_WIDGET)
    }

}
