package com.selmenia.android.medoly

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Method

/**
 * Robolectric plays the phone; this runner adds what Android's runtime gives every process before the
 * application starts: a default uncaught-exception handler (the app's MedolyErrorHandler hands on to it).
 * After each test the process ends, as far as the app can tell: Koin's global context is stopped and Timber's
 * trees are uprooted, so that the next test's application starts them again (else every log line is written
 * once for each earlier test, and the app's background work slows down test after test).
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

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        Class.forName("org.koin.core.context.GlobalContextKt", true, bootstrappedMethod.declaringClass.classLoader)
            .getMethod("stopKoin").invoke(null)
        Class.forName("timber.log.Timber", true, bootstrappedMethod.declaringClass.classLoader)
            .getMethod("uprootAll").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}
