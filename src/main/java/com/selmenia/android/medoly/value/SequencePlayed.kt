/*
 * Lists how already played items are handled. Each entry carries an icon drawable id, a view id
 * and a caption string id for its choice.
 */
package com.selmenia.android.medoly.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * When played before type.
 */
@Suppress("EnumEntryName")
enum class SequencePlayed (@DrawableRes val iconId: Int, @IdRes val radioId: Int, @StringRes val stringId: Int) {
    SKIP(R.drawable.ic_sequence_played_skip, R.id.sequencePlayedSkipRadioButton, R.string.sequence_popup_played_skip),
    FILL(R.drawable.ic_sequence_played_fill,R.id.sequencePlayedFillRadioButton, R.string.sequence_popup_played_fill),
    IGNORE(R.drawable.ic_sequence_played_ignore, R.id.sequencePlayedIgnoreRadioButton, R.string.sequence_popup_played_ignore),
    ;

    companion object {
        /**
         * Matching ignores case, so "Skip" returns SKIP; a null or unmatched name returns null,
         * not a default.
         */
        fun findByName(value: String?): SequencePlayed? {
            return values().firstOrNull { it.name.equals(value, true) }
        }
    }
}
