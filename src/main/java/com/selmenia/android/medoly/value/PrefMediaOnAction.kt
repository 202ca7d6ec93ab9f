/*
 * Maps each earphone-attach choice to a caption and to a stored string value, taken by position
 * from a string array resource, and resolves a stored value or an index back to an entry. An
 * unmatched lookup falls back to the entry whose value equals the default string resource, and to
 * DO_NOTHING if even that fails.
 */
package com.selmenia.android.medoly.value

import android.content.Context
import com.selmenia.android.medoly.R

/**
 * Behavior of attachment of earphones entry list.
 */
enum class PrefMediaOnAction(private val labelId: Int) : IPrefArray {
    RECOVER_STATE(R.string.pref_on_action_entry_recover),
    START_PLAYING(R.string.pref_on_action_entry_start),
    STOP_AUTO_PLAYING(R.string.pref_on_action_entry_stop),
    DO_NOTHING(R.string.pref_on_action_entry_nothing)
    ;

    override fun getIndex(): Int = this.ordinal

    @Synchronized
    fun getValue(context: Context): String {
        // Indexed by ordinal, so the array order must match the enum; STOP_AUTO_PLAYING, ordinal
        // 2, reads the third item.
        val valueArray = context.resources.getStringArray(R.array.pref_on_action_values)
        return valueArray[getIndex()]
    }

    @Synchronized
    override fun getLabel(context: Context): String {
        return context.getString(labelId)
    }

    companion object {
        fun findByValueOrDefault(context: Context, value: String?): PrefMediaOnAction {
            return PrefMediaOnAction.values().firstOrNull {
                it.getValue(context) == value
            } ?: getDefault(context)
        }

        /**
         * Valid indexes are 0 through 3; any other index, such as 7, returns the default.
         */
        fun findByIndexOrDefault(context: Context, index: Int): PrefMediaOnAction {
            return PrefMediaOnAction.values().firstOrNull {
                it.getIndex() == index
            } ?: getDefault(context)
        }

        private fun getDefault(context: Context): PrefMediaOnAction {
            return context.getString(R.string.pref_on_action_default).let { defaultValue ->
                PrefMediaOnAction.values().firstOrNull {
                    it.getValue(context) == defaultValue
                } ?: DO_NOTHING
            }
        }
    }
}
