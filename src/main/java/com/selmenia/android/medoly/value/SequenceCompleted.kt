/*
 * Lists what happens when queue playback completes. Each entry bundles an icon drawable id, a view
 * id and a caption string id, so one constant supplies all three.
 */
package com.selmenia.android.medoly.value

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * When queue playing completed type.
 */
@Suppress("EnumEntryName")
enum class SequenceCompleted(@DrawableRes val iconId: Int, @IdRes val radioId: Int, @StringRes val stringId: Int) {
    @Suppress("unused")
    SINGLE(R.drawable.ic_sequence_completed_single, R.id.sequenceCompletedSingleRadioButton, R.string.sequence_popup_completed_single),
    STOP(R.drawable.ic_sequence_completed_stop, R.id.sequenceCompletedStopRadioButton, R.string.sequence_popup_completed_stop),
    RETURN(R.drawable.ic_sequence_completed_repeat, R.id.sequenceCompletedRepeatRadioButton, R.string.sequence_popup_completed_repeat),
    ;

    companion object {
        /**
         * Matching ignores case, so "return" yields RETURN; a null or unknown name matches nothing
         * and returns null.
         */
        fun findByName(value: String?): SequenceCompleted? {
            return values().firstOrNull { it.name.equals(value, true) }
        }
    }
}
