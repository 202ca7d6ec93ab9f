/*
 * Lists what happens when headphones are plugged in: start playback, stop a later automatic
 * resume, or do nothing. Label and stored value strings come from resources through IPrefArray,
 * and the companion lookups turn a stored value or an index back into a constant.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Play action types on headphone plugged.
 */
enum class MediaOnAction(@StringRes private val labelId: Int, @StringRes private val valueId: Int) : IPrefArray {

    /** Start playing. */
    START_PLAYING(
        R.string.pref_on_action_entry_start,
        R.string.pref_on_action_value_start
    ),

    /** Stop resume playing later. */
    STOP_AUTO_PLAYING(
        R.string.pref_on_action_entry_stop,
        R.string.pref_on_action_value_stop
    ),

    /** Nothing to do. */
    DO_NOTHING(
        R.string.pref_on_action_entry_nothing,
        R.string.pref_on_action_value_nothing
    );

    override fun getIndex(): Int {
        return ordinal
    }

    override fun getValue(context: Context): String {
        return context.getString(valueId)
    }

    override fun getLabel(context: Context): String {
        return context.getString(labelId)
    }

    companion object {

        /**
         * Each call resolves every constant's value resource through the given context and
         * compares it with the argument. A null or unmatched value returns DO_NOTHING.
         */
        fun findByValueOrDefault(context: Context, value: String?): MediaOnAction {
            return values().firstOrNull { it.getValue(context) == value }
                ?: DO_NOTHING
        }

        /**
         * Ordinals run 0..2, so 1 gives STOP_AUTO_PLAYING and 5 falls back to DO_NOTHING.
         */
        fun findByIndexOrDefault(context: Context, index: Int): MediaOnAction {
            return values().firstOrNull { it.getIndex() == index }
                ?: DO_NOTHING
        }

    }
}
