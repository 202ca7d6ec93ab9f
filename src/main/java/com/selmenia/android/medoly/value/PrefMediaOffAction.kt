/*
 * Maps each earphone-detach choice to a caption and to a stored string value, taken by position
 * from a string array resource, and turns a stored value or an index back into an entry. Any
 * lookup that finds nothing falls back to the entry whose value equals the default string
 * resource, or to PAUSE if no entry matches it.
 */
package com.selmenia.android.medoly.value

import android.content.Context
import com.selmenia.android.medoly.R

/**
 * Behavior of detachment of earphones entry list.
 */
enum class PrefMediaOffAction(private val labelId: Int) : IPrefArray {
    PAUSE(R.string.pref_off_action_entry_pause),
    VOLUME_DOWN(R.string.pref_off_action_entry_down),
    DO_NOTHING(R.string.pref_off_action_entry_nothing)
    ;

    override fun getIndex(): Int = this.ordinal

    @Synchronized
    fun getValue(context: Context): String {
        // The array is read afresh on every call and indexed by ordinal, so its items must follow
        // declaration order; VOLUME_DOWN, ordinal 1, returns the second item.
        val valueArray = context.resources.getStringArray(R.array.pref_off_action_values)
        return valueArray[getIndex()]
    }

    @Synchronized
    override fun getLabel(context: Context): String {
        return context.getString(labelId)
    }

    companion object {
        /**
         * A null value never equals an array item, so it yields the default.
         */
        fun findByValueOrDefault(context: Context, value: String?): PrefMediaOffAction {
            return PrefMediaOffAction.values().firstOrNull {
                it.getValue(context) == value
            } ?: getDefault(context)
        }

        fun findByIndexOrDefault(context: Context, index: Int): PrefMediaOffAction {
            return PrefMediaOffAction.values().firstOrNull {
                it.getIndex() == index
            } ?: getDefault(context)
        }

        private fun getDefault(context: Context): PrefMediaOffAction {
            return context.getString(R.string.pref_off_action_default).let { defaultValue ->
                PrefMediaOffAction.values().firstOrNull {
                    it.getValue(context) == defaultValue
                } ?: PAUSE
            }
        }
    }
}
