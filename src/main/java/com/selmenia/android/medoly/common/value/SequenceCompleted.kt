/*
 * Pairs each sequence-completed choice with its icon, radio button ID and popup string, and
 * resolves a stored name back to a choice.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

enum class SequenceCompleted(
    @DrawableRes val iconId: Int,
    @IdRes val radioId: Int,
    @StringRes val stringId: Int,
) {
    SINGLE(R.drawable.ic_sequence_completed_single, R.id.sequenceCompletedSingleRadioButton, R.string.sequence_popup_completed_single),
    STOP(R.drawable.ic_sequence_completed_stop, R.id.sequenceCompletedStopRadioButton, R.string.sequence_popup_completed_stop),
    RETURN(R.drawable.ic_sequence_completed_repeat, R.id.sequenceCompletedRepeatRadioButton, R.string.sequence_popup_completed_repeat),
    ;

    /**
     * Matches the enum name ignoring case, so "stop" gives STOP. "repeat" gives null because that
     * entry is named RETURN, and null or unknown input also gives null.
     */
    companion object {
        /**
         * Get by name.
         */
        fun findByName(value: String?) = SequenceCompleted.values().firstOrNull {
            it.name.equals(value, true)
        }
    }
}
