package com.selmenia.android.medoly.value

import com.selmenia.android.medoly.R

/**
 * Exit type.
 */
enum class ExitType (val titleId: Int){
    /** NOT set. */
    IMMEDIATELY(R.string.message_app_exit_none),
    /** When the media in the playback queue is finished. */
    QUEUE_COMPLETE(R.string.message_app_exit_complete),
    /** When the media of number is played on the playback queue. */
    QUEUE_COUNT(R.string.message_app_exit_count),
    /** When the loop count of the media is played. */
    LOOP_COUNT(R.string.message_app_exit_loop),
    /** Time remaining. */
    TIME_REMAIN(R.string.message_app_exit_time),
    /** Time on the clock. */
    TIME_CLOCK(R.string.message_app_exit_time);
}
