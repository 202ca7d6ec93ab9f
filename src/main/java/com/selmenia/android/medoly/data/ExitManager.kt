/*
 * Keeps one ExitData saying when playback should exit, and acts on it in one of three ways by
 * type. It fires exitListener at once, arms a java.util.Timer for an absolute time, or leaves
 * count and queue types for callers to poll through the exitBy methods. setExitTimer always
 * cancels any pending timer before storing the new data. The stored ExitData is the caller's own
 * instance, so exitByQueueCount lowers that object's value in place.
 */
package com.selmenia.android.medoly.data

import android.content.Context
import android.text.format.DateUtils

import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.value.ExitType

import java.util.Date
import java.util.Timer
import java.util.TimerTask

class ExitManager {
    /**
     * Starts as the cancel value (IMMEDIATELY, -1), so every exitBy check returns false until
     * setExitTimer is called.
     */
    var exitData = ExitData.createCancel()
        private set
    private val exitType: ExitType
        get() = exitData.type
    private val exitValue: Long
        get() = exitData.value
    private var exitTimer: Timer? = null
    var exitListener: (() -> Unit)? = null
    /**
     * Cancels exit timer.
     */
    private fun cancelExitTimer() {
        setExitTimer(ExitData.createCancel())
    }

    /**
     * Decrements exit timer.
     */
    private fun decrementExitTimer() {
        // Changes the shared ExitData instance, not a copy.
        exitData.value--
    }

    /**
     * Sets exit timer.
     */
    fun setExitTimer(exitData: ExitData, context: Context? = null): String? {
        // Cancel
        exitTimer?.cancel()
        // Clearing the old timer first means at most one scheduled exit is pending at a time.
        exitTimer = null
        this.exitData = exitData
        return when {
            exitType == ExitType.IMMEDIATELY -> {
                // 0 exits now and -1 only logs; any other value with IMMEDIATELY does nothing and
                // returns null.
                if (exitValue == 0L) {
                    exitListener?.invoke() // 1. Immediately
                } else if (exitValue == -1L) {
                    logD("Exit canceled.")
                }
                null
            }
            exitType == ExitType.TIME_REMAIN || exitType == ExitType.TIME_CLOCK -> {
                // 2. Remain time / 3. Clock time
                val task = object : TimerTask() {
                    override fun run() {
                        exitListener?.invoke()
                    }
                }
                // Both time types read exitValue as absolute epoch milliseconds. A past date makes
                // Timer run the task at once, and the listener runs on the Timer's own thread.
                exitTimer = Timer().apply { schedule(task, Date(exitValue)) }
                // Returns null without a context. Minutes left are (exitValue - now) / 60000 + 1,
                // so 90,000 ms left shows 2.
                context?.getString(
                    exitType.titleId,
                    DateUtils.formatDateTime(context, exitValue, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME),
                    ((exitValue - System.currentTimeMillis()) / 60000 + 1).toString()
                )
            }
            exitType == ExitType.QUEUE_COUNT -> {
                // 4. Queue count
                context?.getString(exitType.titleId, exitValue.toString())
            }
            exitType == ExitType.LOOP_COUNT -> {
                // 5. Loop count
                context?.getString(exitType.titleId, exitValue.toString())
            }
            exitType == ExitType.QUEUE_COMPLETE -> {
                // 6. Playback queue completed
                context?.getString(exitType.titleId)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Exit by loop count.
     */
    fun exitByLoopCount(loopCount: Int): Boolean {
        return when {
            // With exitValue 3, loop counts 3 and above return true.
            exitType == ExitType.LOOP_COUNT && loopCount >= exitValue -> true
            else -> false
        }
    }

    /**
     * Exit by queue count.
     */
    fun exitByQueueCount(): Boolean {
        if (exitType == ExitType.QUEUE_COUNT) {
            // Each call counts down one item, so a value of 2 returns false and then true.
            decrementExitTimer()
            if (exitValue <= 0) {
                return true
            }
        }
        return false
    }

    /**
     * Exit by queue is completed.
     */
    fun exitByQueueCompleted(): Boolean {
        return when {
            // QUEUE_COUNT also exits when the queue ends before the count runs out.
            exitType == ExitType.QUEUE_COMPLETE || exitType == ExitType.QUEUE_COUNT -> true
            else -> false
        }
    }

    /**
     * Cancels exit by loop count
     */
    fun cancelLoopCount() {
        if (exitType == ExitType.LOOP_COUNT) {
            // Resets to the cancel state only when a loop-count exit is set.
            cancelExitTimer()
        }
    }

}
