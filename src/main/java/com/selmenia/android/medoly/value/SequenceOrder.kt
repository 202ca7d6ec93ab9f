/*
 * Lists the playback order types. Each entry pairs an icon drawable id, a view id and a caption
 * string id, so one lookup serves all three.
 */
package com.selmenia.android.medoly.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Order type.
 */
enum class SequenceOrder (@DrawableRes val iconId: Int, @IdRes val radioId: Int, @StringRes val stringId: Int) {
    NORMAL(R.drawable.ic_sequence_order_normal, R.id.sequenceOrderNormalRadioButton, R.string.sequence_popup_order_normal),
    SHUFFLE(R.drawable.ic_sequence_order_shuffle, R.id.sequenceOrderShuffleRadioButton, R.string.sequence_popup_order_shuffle),
    RANDOM(R.drawable.ic_sequence_order_random, R.id.sequenceOrderRandomRadioButton, R.string.sequence_popup_order_random),
    ;

    companion object {
        /**
         * Compares names without regard to case, so "shuffle" gives SHUFFLE; null or any unlisted
         * name gives null.
         */
        fun findByName(value: String?): SequenceOrder? {
            return values().firstOrNull { it.name.equals(value, true) }
        }
    }
}
