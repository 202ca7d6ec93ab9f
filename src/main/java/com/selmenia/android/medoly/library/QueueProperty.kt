/*
 * Lists the queue's playing-state properties; each constant carries a string resource for its
 * displayed name, and its key is its constant name prefixed with QUEUE_.
 */
package com.selmenia.android.medoly.library

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Queue properties (the playing state of the queue).
 * キューのプロパティ。
 */
enum class QueueProperty(@StringRes override val nameId: Int) : IProperty {
    CURRENT_POSITION(R.string.queue_current_position),
    CURRENT_NO(R.string.queue_current_no),
    TOTAL_COUNT(R.string.queue_total_count),
    PLAYED_COUNT(R.string.queue_played_count),
    TOTAL_TIME(R.string.queue_total_time),
    PLAYED_TIME(R.string.queue_played_time),
    LOOP_COUNT(R.string.queue_loop_count),
    /**
     * Kotlin requires this semicolon to end the constant list before the keyName member.
     */
    ;

    /** e.g. "QUEUE_CURRENT_NO" */
    override val keyName: String
        get() = "QUEUE_$name"
}
