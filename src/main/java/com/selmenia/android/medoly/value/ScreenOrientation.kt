/*
 * Maps each screen orientation option to a caption and to an integer value, read by position from
 * an integer array resource and cached in a companion field shared by all entries. Options are
 * found by value or index, and unlike the keep-on setting, a default that matches no entry returns
 * null here.
 */
package com.selmenia.android.medoly.value

import android.content.Context
import com.selmenia.android.medoly.R

/**
 * Screen orientation type.
 */
enum class ScreenOrientation (private val labelId: Int) : IPrefArray {

    DEFAULT(R.string.screen_orientation_entry_default),
    AUTOMATIC(R.string.screen_orientation_entry_automatic),
    LOCK(R.string.screen_orientation_entry_lock)
    ;

    override fun getIndex(): Int = this.ordinal

    @Synchronized
    fun getValue(context: Context): Int {
        if (valueArray == null) {
            valueArray = context.resources.getIntArray(valueArrayId)
        }
        // LOCK, ordinal 2, returns the third integer, so the array order must follow the enum.
        return valueArray!![getIndex()]
    }

    @Synchronized
    override fun getLabel(context: Context): String = context.getString(labelId)

    companion object {
        private var valueArray: IntArray? = null
        private val valueArrayId = R.array.screen_orientation_values
        private val defaultValueResourceId = R.integer.screen_orientation_value_default

        fun findByValue(context: Context, value: Int): ScreenOrientation? {
            return values().firstOrNull { it.getValue(context) == value }
        }

        // Valid indexes are 0 through 2; anything else returns null.
        fun findByIndex(index: Int): ScreenOrientation? {
            return values().firstOrNull { it.getIndex() == index }
        }

        fun getDefaultValue(context: Context): Int {
            return context.resources.getInteger(defaultValueResourceId)
        }

        fun getDefault(context: Context): ScreenOrientation? {
            return findByValue(context, getDefaultValue(context))
        }
    }

}
