/*
 * Lists the loop repeat modes. Each entry ties together an icon drawable id, a view id and a
 * caption string id for that mode.
 */
package com.selmenia.android.medoly.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Loop repeat type.
 */
@Suppress("EnumEntryName")
enum class SequenceLoop(@DrawableRes val iconId: Int, @IdRes val radioId: Int, @StringRes val stringId: Int) {
    NONE(R.drawable.ic_sequence_loop_none, R.id.sequenceLoopNoneRadioButton, R.string.sequence_popup_loop_none),
    LOOP(R.drawable.ic_sequence_loop_all, R.id.sequenceLoopAllRadioButton, R.string.sequence_popup_loop_all),
    LOOP_AB(R.drawable.ic_sequence_loop_ab, R.id.sequenceLoopABRadioButton, R.string.sequence_popup_loop_ab),
    ;

    companion object {
        /**
         * Case-insensitive, so "loop_ab" finds LOOP_AB; a null or unrecognised name returns null.
         */
        fun findByName(value: String?): SequenceLoop? {
            return values().firstOrNull { it.name.equals(value, true) }
        }
    }
}
