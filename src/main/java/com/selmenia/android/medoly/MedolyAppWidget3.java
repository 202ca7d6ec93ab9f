/*
 * Widget provider that inherits MedolyAppWidget1's update handling, which starts the service. It
 * hides the static pushWidgetUpdate with a copy aimed at this class, and callers must name this
 * class to reach it because static methods are not overridden.
 */
package com.selmenia.android.medoly;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.selmenia.android.medoly.util.Logger;

/**
 * AppWidget Provider
 */
public class MedolyAppWidget3 extends MedolyAppWidget1 {
    /**
     * ウィジットの反映 <br />
     *
     * @param context  Context
     * @param views RemoteView
     */
    public static void pushWidgetUpdate(Context context, RemoteViews views) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // This class's component is used so that only its own widget instances receive the
            // views.
            int[] appWidgetIds = manager.getAppWidgetIds(
                    new ComponentName(context, MedolyAppWidget3.class));
            manager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

}
