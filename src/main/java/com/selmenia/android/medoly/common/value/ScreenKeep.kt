/*
 * Maps each screen-keep option to a label resource and a stored integer value. It also resolves a
 * stored value or a list position back to an option, and falls back to ON_PLAYING instead of
 * returning null.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Screen Keep.
 */
enum class ScreenKeep(@StringRes private val labelId: Int, val value: Int) {
    ALWAYS(R.string.screen_keep_entry_always, 0),
    ON_PLAYING(R.string.screen_keep_entry_on_playing, 1),
    ON_DISPLAY_LYRICS(R.string.screen_keep_entry_on_display_lyrics, 2),
    ON_PLAYING_LYRICS(R.string.screen_keep_entry_on_playing_lyrics, 3),
    NEVER(R.string.screen_keep_entry_never, 4),
    ;

    /** Index. */
    val index: Int
        get() = ordinal

    /** Label. */
    fun getLabel(context: Context): String = context.getString(labelId)

    /**
     * Both finders scan every entry in turn. Values 0 to 4 equal the ordinals, so
     * findByValueOrDefault(2) and findByIndexOrDefault(2) both give ON_DISPLAY_LYRICS, while -1 or
     * 5 give ON_PLAYING.
     */
    companion object {
        /** Default. */
        val DEFAULT_VALUE = ON_PLAYING

        /**
         * Returns [ScreenKeep] by [value] or [DEFAULT_VALUE].
         */
        fun findByValueOrDefault(value: Int): ScreenKeep = values().firstOrNull {
            it.value == value
        } ?: DEFAULT_VALUE

        /**
         * Returns [ScreenKeep] by [index] or [DEFAULT_VALUE].
         */
        fun findByIndexOrDefault(index: Int): ScreenKeep = values().firstOrNull {
            it.index == index
        } ?: DEFAULT_VALUE
    }
}
