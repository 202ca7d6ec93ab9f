package com.selmenia.android.medoly

import org.robolectric.RobolectricTestRunner

/**
 * Robolectric plays the phone; this runner adds what Android's runtime gives every process before the
 * application starts: a default uncaught-exception handler (the app's MedolyErrorHandler hands on to it).
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("FATAL EXCEPTION: ${thread.name}")
                e.printStackTrace()
            }
        }
    }
}
