/*
 * Chooses which AppPreferences field holds a plugin playing-time value, with FIX and RATE each
 * reading and writing their own preference through loadValue and saveValue.
 */
package com.selmenia.android.medoly.common.value

import com.selmenia.android.medoly.data.AppPreferences

/**
 * 再生時間保存タイプ
 */
enum class PlayingTimeType(val typeName: String) {
    /** FIX再生時間タイプ */
    FIX("FIX"),
    /** 比率再生時間タイプ */
    RATE("RATE");

    fun loadValue(prefs: AppPreferences): Long = when (this) {
        FIX -> prefs.pluginPlayingTimeFix
        RATE -> prefs.pluginPlayingTimeRate
    }

    fun saveValue(prefs: AppPreferences, value: Long) {
        when (this) {
            FIX -> prefs.pluginPlayingTimeFix = value
            RATE -> prefs.pluginPlayingTimeRate = value
        }
    }

    companion object {
        /**
         * The name must match typeName exactly, and a null or unknown name returns defaultType,
         * which is itself null unless one is given.
         */
        fun getEnum(typeName: String?, defaultType: PlayingTimeType? = null): PlayingTimeType? = values().find { it.typeName == typeName } ?: defaultType
    }

}
