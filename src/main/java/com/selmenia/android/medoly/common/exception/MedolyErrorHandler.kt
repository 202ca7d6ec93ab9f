/*
 * Records a crash as a plain-text report stored in AppPreferences.errorLog and then passes the
 * throwable on to the handler that was the default before this one. The report holds a timestamp,
 * the message, the device maker and model, and one line per stack frame. The companion reads the
 * stored report back on a later launch.
 */
package com.selmenia.android.medoly.common.exception

import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import com.selmenia.android.medoly.data.AppPreferences
import java.util.Date

/**
 * Error handler.
 */
class MedolyErrorHandler(
        private val context: Context,
        private val defaultExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()!!
) : Thread.UncaughtExceptionHandler {

    /**
     * Whether crashing.
     */
    @Volatile var crashing = false

    @Synchronized
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            // The flag, together with @Synchronized, means only the first throwable is recorded,
            // and later ones skip saving.
            if (!crashing) {
                crashing = true
                saveExceptionMessage(ex)
            }
        } finally {
            // Being in finally, the previous handler still runs even if building or storing the
            // report throws.
            defaultExceptionHandler.uncaughtException(thread, ex)
        }
    }

    /**
     * Save exception message.
     */
    private fun saveExceptionMessage(ex: Throwable) {
        val builder = StringBuilder()
        builder.append(DateFormat.format("yyyy/MM/dd kk:mm:ss", Date())).append("\n")
        // A null message is written as the text "null".
        builder.append(ex.message).append("\n")
        builder.append(Build.MANUFACTURER).append(" / ").append(Build.MODEL).append("\n")
        builder.append("-----------------------------\n")
        for (sf in ex.stackTrace) {
            builder.append(sf.className).append("/").append(sf.fileName).append("#").append(sf.methodName)
                    .append(":").append(sf.lineNumber)
                    .append("\n")
        }
        // Each save overwrites any report stored earlier.
        AppPreferences(context).errorLog = builder.toString()
        ex.printStackTrace()
    }


    companion object {

        /**
         * Preference key for the error log.
         */
        const val PREFKEY_ERROR_LOG = "ERROR_LOG"

        /**
         * If error launched.
         */
        fun isErrorLaunch(context: Context): Boolean {
            val report = getErrorReport(context)
            // Reading the report does not clear it, so this stays true until errorLog is reset.
            return !report.isNullOrEmpty()
        }

        /**
         * Get error report.
         */
        fun getErrorReport(context: Context): String? {
            return AppPreferences(context).errorLog
        }

    }
}
