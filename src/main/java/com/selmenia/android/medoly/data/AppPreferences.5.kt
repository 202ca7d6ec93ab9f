package com.selmenia.android.medoly.data

import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs
import java.util.HashSet

/**
 * Typed accessors over Prefs. A scale value reads 0 when its key was never stored, and the plugin
 * set reads empty.
 */
class AppPreferences(private val prefs: Prefs) {

    /** Expanded drawer plugin key set */
    var drawerPluginExpandedSet: Set<String>
        get() = prefs.getStringSet("prefkey_drawer_plugin_expanded_set", HashSet<String>())
        set(value) = prefs.putStringSet("prefkey_drawer_plugin_expanded_set", value)

    /** Main screen top drawer */
    var mainScreenScaleTop: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_top) ?: 0
        set(value) {
            prefs[R.string.prefkey_main_screen_scale_top] = value
        }

    /** Main screen top drawer when landscape */
    var mainScreenScaleTopLandscape: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_top_landscape) ?: 0
        set(value) {
            // Landscape has its own key, so portrait and landscape sizes are kept apart.
            prefs[R.string.prefkey_main_screen_scale_top_landscape] = value
        }

    /** Main screen bottom drawer height */
    val mainScreenScaleBottom: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_bottom) ?: 0

}
