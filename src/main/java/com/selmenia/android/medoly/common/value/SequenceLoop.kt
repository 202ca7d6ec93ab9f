/*
 * Pairs each loop mode with its icon, radio button ID and popup string, and resolves a stored name
 * back to a mode.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

enum class SequenceLoop(
    @DrawableRes val iconId: Int,
    @IdRes val radioId: Int,
    @StringRes val stringId: Int,
) {
    NONE(R.drawable.ic_sequence_loop_none, R.id.sequenceLoopNoneRadioButton, R.string.sequence_popup_loop_none),
    LOOP(R.drawable.ic_sequence_loop_all, R.id.sequenceLoopAllRadioButton, R.string.sequence_popup_loop_all),
    LOOP_AB(R.drawable.ic_sequence_loop_ab, R.id.sequenceLoopABRadioButton, R.string.sequence_popup_loop_ab),
    ;

    /**
     * Matches the enum name ignoring case: "loop_ab" gives LOOP_AB, while "all", "LoopAB" or null
     * give null, so callers must handle null.
     */
    companion object {
        /**
         * Get by name.
         */
        fun findByName(value: String?) = SequenceLoop.values().firstOrNull {
            it.name.equals(value, true)
        }
    }
}
