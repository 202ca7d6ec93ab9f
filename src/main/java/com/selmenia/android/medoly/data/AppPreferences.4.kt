package com.selmenia.android.medoly.data

import android.content.Context
import com.selmenia.android.prefs.Prefs

class AppPreferences(context: Context) {

    private val prefs = Prefs(context)

    // Playlist
    fun setDrawerPlaylistScroll(value: Int) {
        // Write-only here: nothing in this class reads this key back.
        prefs.putInt("main_drawer_playlist_scroll", value)
    }

    // Plugin
    var drawerPluginPosition: Int
        get() = prefs.getIntOrNull("main_drawer_plugin_position") ?: 0
        set(value) {
            prefs.putInt("main_drawer_plugin_position", value)
        }

    /**
     * Reads 0 until first written. Renaming any key string here makes previously stored values
     * unreadable.
     */
    var drawerPluginScroll: Int
        get() = prefs.getIntOrNull("main_drawer_plugin_scroll") ?: 0
        set(value) {
            prefs.putInt("main_drawer_plugin_scroll", value)
        }
}
