/*
 * Enumerates the three moments an audio focus request can be tied to. Each constant pairs a
 * display label resource with a stored preference value resource, so the set can back a preference
 * list through IPrefArray.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Audio focus request timing.
 */
enum class AudioFocusEvent(@StringRes private val labelId: Int, @StringRes private val valueId: Int): IPrefArray {

    AT_APP_START(
        R.string.pref_audio_focus_request_entry_start,
        R.string.pref_audio_focus_request_value_start
    ),

    AT_APP_OPEN(
        R.string.pref_audio_focus_request_entry_open,
        R.string.pref_audio_focus_request_value_open
    ),

    AT_MEDIA_PLAYING(
        R.string.pref_audio_focus_request_entry_play,
        R.string.pref_audio_focus_request_value_play
    );

    /**
     * The index is the declaration position, so reordering the constants changes every stored
     * index.
     */
    override fun getIndex(): Int {
        return ordinal
    }

    override fun getValue(context: Context): String {
        return context.getString(valueId)
    }

    override fun getLabel(context: Context): String {
        return context.getString(labelId)
    }

}
