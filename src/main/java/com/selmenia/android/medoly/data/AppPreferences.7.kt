package com.selmenia.android.medoly.data

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

/**
 * Keys are fixed strings or resource templates, so renaming one loses previously stored values.
 */
class AppPreferences(private val context: Context, private val prefs: Prefs) {

    /**
     * Output device selected time.
     */
    var outputDeviceSelectedTime: Long
        get() = prefs.getLongOrNull("output_device_selected_time") ?: 0L
        set(value) = prefs.putLong("output_device_selected_time", value)

    /**
     * Search storage latest path.
     */
    var searchStorageLastPath: String?
        get() = prefs.getStringOrNull("com.selmenia.android.medoly.presentation.ui.search.SearchActivity_STORAGE_LATEST_PATH")
        set(value) = prefs.putString("com.selmenia.android.medoly.presentation.ui.search.SearchActivity_STORAGE_LATEST_PATH", value)

    /**
     * True if the plugin event is enabled (enabled when not stored yet).
     */
    fun isPluginEnabled(name: String): Boolean {
        // The plugin name is formatted into the resource string, giving each plugin its own stored
        // flag.
        val key = context.getString(R.string.prefkey_plugin_event_enabled, name)
        return prefs.getBooleanOrNull(key) ?: true
    }

    /**
     * Store whether the plugin event is enabled.
     */
    fun putPluginEnabled(name: String, isEnabled: Boolean) {
        // Builds the key exactly as isPluginEnabled does, so changing the format here without
        // changing it there would store values that are never read back.
        val key = context.getString(R.string.prefkey_plugin_event_enabled, name)
        prefs.putBoolean(key, isEnabled)
    }

}
