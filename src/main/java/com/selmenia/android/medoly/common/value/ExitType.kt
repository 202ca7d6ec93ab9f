package com.selmenia.android.medoly.common.value

import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Exit setting type.
 */
enum class ExitType(@StringRes val titleId : Int) {
    /** Immediately. */
    IMMEDIATELY(R.string.message_app_exit_none),
    /** After play complete last media. */
    QUEUE_COMPLETE(R.string.message_app_exit_complete),
    /** After specified play count. */
    QUEUE_COUNT(R.string.message_app_exit_count),
    /** After specified loop count. */
    LOOP_COUNT(R.string.message_app_exit_loop),
    /** After specified time from now. */
    TIME_REMAIN(R.string.message_app_exit_time),
    /** After specified date. */
    TIME_CLOCK(R.string.message_app_exit_time),
}
