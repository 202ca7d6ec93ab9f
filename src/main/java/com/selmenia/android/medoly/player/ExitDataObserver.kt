/*
 * Reacts to each exit-data change by dropping any pending exit timer, then reads the exit type and
 * value from service.stateData. Depending on the type, it exits at once, schedules a one-shot
 * timer that exits at a clock time, or only shows a toast describing the chosen exit condition.
 */
package com.selmenia.android.medoly.player

import android.text.format.DateUtils
import androidx.lifecycle.Observer
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.ExitType
import com.selmenia.android.medoly.value.SendingChangedState
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class ExitDataObserver<T : MediaPlayerService>(private val service: T) : Observer<StateData.ExitData> {
    override fun onChanged(exitData: StateData.ExitData) {
        // Cancels the previous timer first so that changing or re-setting the exit never leaves an
        // older scheduled exit running.
        service.exitTimer?.cancel()
        service.exitTimer = null

        // Check type
        val exitType = service.stateData.exitType
        val value = service.stateData.exitTypeValue

        if (exitType == ExitType.IMMEDIATELY) {
            // For IMMEDIATELY, 0 means exit now and -1 means canceled; any other value only clears
            // the timer.
            if (value == 0L) {
                // Exit now
                service.notifyStateChange(SendingChangedState.EXIT)
            } else if (value == -1L) {
                logD("Exit canceled.")
            }
            return
        } else if (exitType == ExitType.TIME_REMAIN || exitType == ExitType.TIME_CLOCK) {
            val timerTask = object : TimerTask() {
                override fun run() {
                    service.notifyStateChange(SendingChangedState.EXIT)
                }
            }
            // For both timed types the value is an absolute epoch time in milliseconds, and the
            // timer fires once at that date.
            service.exitTimer = Timer().apply { schedule(timerTask, Date(value)) }
            val timeMessage = DateUtils.formatDateTime(service, value, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE)
            // Minutes left are truncated, then one is added, e.g. 90,000 ms left gives 1 + 1 = 2.
            val remainMin = (value - System.currentTimeMillis()) / 60000 + 1
            toast(service.applicationContext, service.getString(exitType.titleId, timeMessage, remainMin.toString()))
        } else if (exitType == ExitType.QUEUE_COUNT) {
            toast(service.applicationContext, service.getString(exitType.titleId, value))
        } else if (exitType == ExitType.LOOP_COUNT) {
            toast(service.applicationContext, service.getString(exitType.titleId, value))
        } else if (exitType == ExitType.QUEUE_COMPLETE) {
            toast(service.applicationContext, service.getString(exitType.titleId))
        }
    }
}
