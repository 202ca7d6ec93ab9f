/*
 * Maps each screen orientation option to a label resource and a stored integer, and resolves a
 * stored value or list position back to an option, with DEFAULT as the fallback.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Screen orientation.
 */
enum class ScreenOrientation(@StringRes private val labelId: Int, val value: Int) {
    DEFAULT(R.string.screen_orientation_entry_default, 0),
    AUTOMATIC(R.string.screen_orientation_entry_automatic, 1),
    LOCK(R.string.screen_orientation_entry_lock, 2),
    ;

    /** Index. */
    val index: Int
        get() = ordinal

    /** Label. */
    fun getLabel(context: Context): String = context.getString(labelId)

    /**
     * Index is the ordinal, and values 0 to 2 match the ordinals, so findByValueOrDefault(1) and
     * findByIndexOrDefault(1) both yield AUTOMATIC. An unknown number such as 7 yields DEFAULT,
     * never null.
     */
    companion object {
        /** Default. */
        val DEFAULT_VALUE = DEFAULT

        /**
         * Returns [ScreenOrientation] by [value] or [DEFAULT_VALUE].
         */
        fun findByValueOrDefault(value: Int): ScreenOrientation = values().firstOrNull {
            it.value == value
        } ?: DEFAULT_VALUE

        /**
         * Returns [ScreenOrientation] by [index] or [DEFAULT_VALUE].
         */
        fun findByIndexOrDefault(index: Int): ScreenOrientation = values().firstOrNull {
            it.index == index
        } ?: DEFAULT_VALUE
    }
}
