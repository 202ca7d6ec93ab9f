/*
 * Maps each screen keep-on option to a caption and to an integer value, taken by position from an
 * integer array resource, and finds options by value or by index. The array is loaded once into a
 * companion field that all entries share and reuse on later calls.
 */
package com.selmenia.android.medoly.value

import android.content.Context
import com.selmenia.android.medoly.R

/**
 * Screen keep on option.
 */
enum class ScreenKeep(private val labelId: Int) : IPrefArray {

    ALWAYS(R.string.screen_keep_entry_always),
    ON_PLAYING(R.string.screen_keep_entry_on_playing),
    ON_DISPLAY_LYRICS(R.string.screen_keep_entry_on_display_lyrics),
    ON_PLAYING_LYRICS(R.string.screen_keep_entry_on_playing_lyrics),
    NEVER(R.string.screen_keep_entry_never),
    ;

    override fun getIndex(): Int = this.ordinal

    @Synchronized
    fun getValue(context: Context): Int {
        // Filled on first use; later calls reuse it, whatever context they pass.
        if (valueArray == null) {
            valueArray = context.resources.getIntArray(valueArrayId)
        }
        // Indexed by ordinal, so NEVER, ordinal 4, reads the fifth integer.
        return valueArray!![getIndex()]
    }

    @Synchronized
    override fun getLabel(context: Context): String = context.getString(labelId)

    companion object {
        private var valueArray: IntArray? = null
        private val valueArrayId = R.array.screen_keep_values
        private val defaultValueResourceId = R.integer.screen_keep_value_default

        fun findByValue(context: Context, value: Int): ScreenKeep? {
            return values().firstOrNull { it.getValue(context) == value }
        }

        // Returns null for any index outside 0 through 4.
        fun findByIndex(index: Int): ScreenKeep? {
            return values().firstOrNull { it.getIndex() == index }
        }

        fun getDefaultValue(context: Context): Int {
            return context.resources.getInteger(defaultValueResourceId)
        }

        fun getDefault(context: Context): ScreenKeep {
            // Requires the default integer to appear in the values array; otherwise the non-null
            // assertion throws.
            return findByValue(context, getDefaultValue(context))!!
        }
    }

}
