/*
 * Defines how playback reacts to a media error: pause or skip, and whether the failed item stays
 * in the queue or is removed. Each constant maps a label and a stored preference value through
 * IPrefArray. findByValueOrDefault turns a stored value back into a constant.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Media Error action type.
 */
enum class MediaErrorAction(@StringRes private val labelId: Int, @StringRes private val valueId: Int) : IPrefArray {

    /** Pause. */
    ERROR_PAUSE(
        R.string.pref_media_error_action_entry_pause,
        R.string.pref_media_error_action_value_pause
    ),

    /** Pause with played. */
    ERROR_PAUSE_WITH_PLAYED(
        R.string.pref_media_error_action_entry_pause_played,
        R.string.pref_media_error_action_value_pause_played
    ),

    /** Pause when MediaPlayerError. */
    ERROR_PAUSE_WITH_BROKEN(
        R.string.pref_media_error_action_entry_pause_broken,
        R.string.pref_media_error_action_value_pause_broken
    ),

    /** Next when MediaPlayerError. */
    ERROR_SKIP_WITH_BROKEN(
        R.string.pref_media_error_action_entry_skip_broken,
        R.string.pref_media_error_action_value_skip_broken
    ),

    /** Pause and remove queue. */
    ERROR_PAUSE_AND_REMOVE(
        R.string.pref_media_error_action_entry_pause_remove,
        R.string.pref_media_error_action_value_pause_remove
    ),

    /** Next and remove queue. */
    ERROR_SKIP_AND_REMOVE(
        R.string.pref_media_error_action_entry_skip_remove,
        R.string.pref_media_error_action_value_skip_remove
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
         * Compares the value against each constant's resolved string in declaration order. A null,
         * unknown or stale value falls back to ERROR_PAUSE_WITH_BROKEN. If two resources resolve
         * to the same string, the earlier constant wins.
         */
        fun findByValueOrDefault(context: Context, value: String?): MediaErrorAction {
            return values().firstOrNull { it.getValue(context) == value }
                ?: ERROR_PAUSE_WITH_BROKEN
        }

    }

}
