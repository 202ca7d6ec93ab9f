/*
 * Widget provider that draws nothing itself. On each system update it starts MediaPlayerService
 * with the widget message of ReceivingChangedState. pushWidgetUpdate applies prepared RemoteViews
 * to every placed instance of this exact class.
 */
package com.selmenia.android.medoly;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.selmenia.android.medoly.enums.ReceivingChangedState;
import com.selmenia.android.medoly.util.Logger;

/**
 * AppWidget Provider
 */
public class MedolyAppWidget1 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // 再生情報変更処理
        Intent service = new Intent(context, MediaPlayerService.class);
        // Only the widget message is sent to the service; the appWidgetIds given to onUpdate are
        // not forwarded.
        service.putExtra("RECEIVING_CHANGED_STATE_MESSAGE", ReceivingChangedState.WIDGET.getMessage());
        context.startService(service);
    }

    /**
     * ウィジットの反映 <br />
     *
     * @param context  Context
     * @param views RemoteViews
     */
    public static void pushWidgetUpdate(Context context, RemoteViews views) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The lookup uses this exact class, so widgets of the subclasses are not included;
            // each subclass needs its own pushWidgetUpdate.
            int[] appWidgetIds = manager.getAppWidgetIds(
                    new ComponentName(context, MedolyAppWidget1.class));
            manager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the caller carries on.
            Logger.e(e);
        }
    }

}
