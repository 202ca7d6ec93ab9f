/*
 * Keeps the plugin playing-time settings in Prefs: the active selection type, an at-end flag, and
 * a separate numeric value for each type under its own key. Types are stored by their typeName
 * string.
 */
package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

/**
 * 再生時間選択方法タイプ
 */
enum class PlayingTimeType(private val typeName: String, private val prefKeyId: Int, private val defaultValue: Long) {
    /** 固定時間 */
    FIX("FIX", R.string.prefkey_plugin_playing_time_fix, 30000L),
    /** 割合 */
    RATE("RATE", R.string.prefkey_plugin_playing_time_rate, 50)
    ;

    /**
     * Each type reads its own key, so switching type keeps the other type's value; with no stored
     * value, FIX gives 30000 and RATE gives 50.
     */
    fun loadValue(context: Context): Long = Prefs(context).getLong(prefKeyId, defaultValue)

    fun saveValue(context: Context, value: Long) = Prefs(context).putLong(prefKeyId, value)

    companion object {
        // Does a linear match on typeName; a null or unknown name returns defaultType, which is
        // null unless the caller passes one.
        fun getEnum(typeName: String?, defaultType: PlayingTimeType? = null): PlayingTimeType? {
            for (e in enumValues<PlayingTimeType>()) {
                if (e.typeName == typeName) return e
            }
            return defaultType
        }

        // A missing or unknown stored type resolves to FIX.
        fun loadType(context: Context): PlayingTimeType = getEnum(Prefs(context).getStringOrNull(R.string.prefkey_plugin_playing_type)) ?: FIX

        fun saveType(context: Context, type: PlayingTimeType) = Prefs(context).putString(R.string.prefkey_plugin_playing_type, type.typeName)

        fun loadAtEnd(context: Context): Boolean = Prefs(context).getBoolean(R.string.prefkey_plugin_playing_at_end, false)

        fun saveAtEnd(context: Context, atEnd: Boolean) = Prefs(context).putBoolean(R.string.prefkey_plugin_playing_at_end, atEnd)
    }
}
