package com.selmenia.android.medoly.util

import kotlin.jvm.JvmStatic

/**
 * Logger whose output is disabled; every method does nothing.
 */
object Logger {

    private const val TAG = "Medoly"

    /**
     * Arguments are still evaluated at each call site before being ignored, so null is accepted
     * but building messages still costs time.
     */
    @JvmStatic
    fun v(message: Any?) {
    }

    @JvmStatic
    fun d(message: Any?) {
    }

    @JvmStatic
    fun i(message: Any?) {
    }

    @JvmStatic
    fun w(message: Any?) {
    }

    @JvmStatic
    fun e(message: Any?) {
    }
}
