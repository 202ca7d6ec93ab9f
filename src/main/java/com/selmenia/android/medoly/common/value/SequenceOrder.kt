/*
 * Pairs each play order with its icon, radio button ID and popup string, and resolves a stored
 * name back to an order.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

enum class SequenceOrder(
    @DrawableRes val iconId: Int,
    @IdRes val radioId: Int,
    @StringRes val stringId: Int,
) {
    NORMAL(R.drawable.ic_sequence_order_normal, R.id.sequenceOrderNormalRadioButton, R.string.sequence_popup_order_normal),
    SHUFFLE(R.drawable.ic_sequence_order_shuffle, R.id.sequenceOrderShuffleRadioButton, R.string.sequence_popup_order_shuffle),
    RANDOM(R.drawable.ic_sequence_order_random, R.id.sequenceOrderRandomRadioButton, R.string.sequence_popup_order_random),
    ;
    /**
     * Matches the enum name ignoring case and returns null when nothing fits. "Shuffle" gives
     * SHUFFLE, while an empty string or null gives null.
     */
    companion object {
        /**
         * Get by name.
         */
        fun findByName(value: String?) = SequenceOrder.values().firstOrNull {
            it.name.equals(value, true)
        }
    }
}
