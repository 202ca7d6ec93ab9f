package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R

/**
 * Audio focus event.
 */
enum class AudioFocusEvent(
    private val labelId: Int
) : IPrefArray {
    /** At start a application. */
    AT_APP_START(R.string.pref_audio_focus_request_start_entry),
    /** Open an application. */
    AT_APP_OPEN(R.string.pref_audio_focus_request_open_entry),
    /** Start playing the media. */
    AT_MEDIA_PLAYING(R.string.pref_audio_focus_request_play_entry);

    /** The index. */
    override val index: Int get() = ordinal

    /**
     * Get value.
     * @param context the context.
     * @return Value.
     */
    @Synchronized
    fun getValue(context: Context): String {
        // The array is read from resources once and kept in the companion, so every entry and
        // every later call reuses it, whatever context is passed.
        if (valueArray == null) {
            valueArray = context.resources.getStringArray(valueArrayId)
        }
        // The index is the ordinal, so the resource array must list values in declaration order:
        // start, open, then play.
        return valueArray!![index]
    }

    /**
     * Get label to show.
     * @param context the context.
     * @return Label.
     */
    @Synchronized
    override fun getLabel(context: Context): String {
        return context.getString(labelId)
    }

    companion object {
        /** Value list resource ID. */
        private val valueArrayId = R.array.pref_audio_focus_request_values
        /** Default value resource ID. */
        private val defaultStringId = R.array.pref_audio_focus_request_default
        /** Value list. */
        private var valueArray: Array<out String>? = null

        /**
         * Find instance by value.
         * @param context the context.
         * @param value The value.
         * @return The audio focus event.
         */
        fun findByValue(context: Context, value: String): AudioFocusEvent? {
            // An empty value matches no entry, and returns before any resource is read.
            if (value.isEmpty()) {
                return null
            }
            // Returns null when no entry's value equals the given string.
            return AudioFocusEvent.values().firstOrNull { it.getValue(context) == value }
        }
        /**
         * Find instance by index.
         * @param index The index.
         * @return The audio focus event.
         */
        fun findByIndex(index: Int): AudioFocusEvent? {
            // Because the index is the ordinal, any index outside 0..2 gives null.
            return AudioFocusEvent.values().firstOrNull { index == it.index }
        }
    }
}
