/*
 * Writes a text report of an uncaught exception to the default shared preferences and then hands
 * the exception on to the handler captured at construction. The companion reads the ERROR_LOG key
 * back through Prefs so a later launch can check whether a report exists. The crashing flag lets
 * only the first exception be recorded.
 */
package com.selmenia.android.medoly

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.text.format.DateFormat
import com.selmenia.android.prefs.Prefs
import java.util.Date

/**
 * Medoly Error Handler
 */
class MedolyErrorHandler(
        private val context: Context,
        private val defaultExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {

    /**
     * Set once and never reset, so one handler instance stores at most one report.
     */
    @Volatile var crashing = false

    @Synchronized
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            if (!crashing) {
                crashing = true
                saveExceptionMessage(ex)
            }
        } finally {
            // In finally, so the wrapped handler still runs if building or saving the report
            // throws.
            defaultExceptionHandler.uncaughtException(thread, ex)
        }
    }


    private fun saveExceptionMessage(ex: Throwable) {
        val log = StringBuilder()
        // Layout: timestamp, message (appended as "null" when absent), maker / model, a dashed
        // line, then one class/file#method:line row for each frame of this throwable only, without
        // its causes.
        log.append(DateFormat.format("yyyy/MM/dd kk:mm:ss", Date()))
                .append("\n")
                .append(ex.message)
                .append("\n")
                .append(Build.MANUFACTURER)
                .append(" / ")
                .append(Build.MODEL)
                .append("\n")
                .append("-----------------------------\n")
        for (st in ex.stackTrace) {
            log.append(st.className)
                    .append("/")
                    .append(st.fileName)
                    .append("#")
                    .append(st.methodName)
                    .append(":")
                    .append(st.lineNumber)
                    .append("\n")
        }
        val errorLog = log.toString()
        // commit() writes synchronously, so the report is saved before the wrapped handler is
        // called.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFKEY_ERROR_LOG, errorLog).commit()
        ex.printStackTrace()
    }

    companion object {
        const val PREFKEY_ERROR_LOG = "ERROR_LOG"

        /**
         * Checks if there's an error.
         */
        fun isErrorLaunch(context: Context) = getErrorReport(context).let {
            // A missing or empty stored report both count as no error.
            !it.isNullOrEmpty()
        }

        /**
         * Returns error report
         */
        fun getErrorReport(context: Context): String? = Prefs(context).getStringOrNull(PREFKEY_ERROR_LOG)
    }
}
