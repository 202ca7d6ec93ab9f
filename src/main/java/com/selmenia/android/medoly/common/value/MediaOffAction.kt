/*
 * Lists what happens when headphones are unplugged: pause, pause and resume later, lower the
 * volume, or nothing. Constants expose label and stored value strings through IPrefArray, and two
 * companion lookups map a stored value or an index back to a constant.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Pause action types on headphone unplugged.
 */
enum class MediaOffAction(@StringRes private val labelId: Int, @StringRes private val valueId: Int): IPrefArray {

    /** Pause the media. */
    PAUSE(
        R.string.pref_off_action_entry_pause,
        R.string.pref_off_action_value_pause
    ),

    /** Resume later. */
    PAUSE_RESUME(
        R.string.pref_off_action_entry_pause_resume,
        R.string.pref_off_action_value_pause_resume
    ),

    /** Volume down. */
    VOLUME_DOWN(
        R.string.pref_off_action_entry_down,
        R.string.pref_off_action_value_down
    ),

    /** Nothing to do. */
    DO_NOTHING(
        R.string.pref_off_action_entry_nothing,
        R.string.pref_off_action_value_nothing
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
         * A null or unmatched value yields DO_NOTHING, so an unrecognized setting leads to no
         * action rather than an error.
         */
        fun findByValueOrDefault(context: Context, value: String?): MediaOffAction {
            return values().firstOrNull { it.getValue(context) == value }
                ?: DO_NOTHING
        }

        /**
         * The index is the ordinal, so 0 gives PAUSE and 3 gives DO_NOTHING. Any index outside
         * 0..3, such as -1, also gives DO_NOTHING.
         */
        fun findByIndexOrDefault(context: Context, index: Int): MediaOffAction {
            return values().firstOrNull { it.getIndex() == index }
                ?: DO_NOTHING
        }

    }

}
