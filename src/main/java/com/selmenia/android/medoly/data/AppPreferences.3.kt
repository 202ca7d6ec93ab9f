package com.selmenia.android.medoly.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

class AppPreferences(
    private val context: Context,
    private val prefs: Prefs
) {

    fun getNotificationUseCustomStyle(): Boolean = prefs.get(R.string.prefkey_notification_original, false)
    fun getNotificationHidePause(): Boolean = prefs.get(R.string.prefkey_settings_hide_pause_notification, false)

    /**
     * The default colour is read from resources on each call when no value is stored.
     */
    fun getWidgetTextColor(): Int = prefs.get(R.string.prefkey_widget_text_color, ContextCompat.getColor(context, R.color.widget_text))
    fun getWidgetBackColor(): Int = prefs.get(R.string.prefkey_widget_back_color, ContextCompat.getColor(context, R.color.widget_background))
    /**
     * Line counts are stored as strings, so a missing or non-numeric value falls back to 2 here,
     * or to 1 for album and artist.
     */
    fun getWidgetTitleMaxLine(): Int = prefs.getStringOrNull(R.string.prefkey_widget_title_max_line)?.toIntOrNull() ?: 2
    fun getWidgetAlbumMaxLine(): Int = prefs.getStringOrNull(R.string.prefkey_widget_album_max_line)?.toIntOrNull() ?: 1
    fun getWidgetArtistMaxLine(): Int = prefs.getStringOrNull(R.string.prefkey_widget_artist_max_line)?.toIntOrNull() ?: 1

    fun getPluginPlayingAtEnd(): Boolean = prefs.get(R.string.prefkey_plugin_playing_at_end, false)

}
