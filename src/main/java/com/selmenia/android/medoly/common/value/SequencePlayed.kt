/*
 * Pairs each SequencePlayed option with its icon, radio button ID and popup string, and resolves a
 * stored name back to an option.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

enum class SequencePlayed(
    @DrawableRes val iconId: Int,
    @IdRes val radioId: Int,
    @StringRes val stringId: Int,
) {
    SKIP(R.drawable.ic_sequence_played_skip, R.id.sequencePlayedSkipRadioButton, R.string.sequence_popup_played_skip),
    FILL(R.drawable.ic_sequence_played_fill, R.id.sequencePlayedFillRadioButton, R.string.sequence_popup_played_fill),
    IGNORE(R.drawable.ic_sequence_played_ignore, R.id.sequencePlayedIgnoreRadioButton, R.string.sequence_popup_played_ignore),
    ;

    /**
     * Matches the enum name ignoring case: "fill" gives FILL, "Skip" gives SKIP, and null or any
     * other text gives null.
     */
    companion object {
        /**
         * Get by name.
         */
        fun findByName(value: String?) = SequencePlayed.values().firstOrNull {
            it.name.equals(value, true)
        }
    }
}
