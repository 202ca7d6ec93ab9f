package com.selmenia.android.medoly

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric plays the phone; this runner adds what Android's runtime gives every process before the
 * application starts: a default uncaught-exception handler (the app's MedolyErrorHandler hands on to it), the
 * runtime's own in each new process.
 * After each test the process ends, as far as the app can tell: its background work ends, Koin's global context is stopped and Timber's
 * trees are uprooted and the log goes back to Robolectric's default, so that the next test's application starts them again (else every log line is written
 * once for each earlier test, and the app's background work slows down test after test).
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private val runtimeHandler = Thread.UncaughtExceptionHandler { thread, e ->
        System.err.println("FATAL EXCEPTION: ${thread.name}")
        e.printStackTrace()
    }

    override fun beforeTest(sdkEnvironment: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        Thread.setDefaultUncaughtExceptionHandler(runtimeHandler)
        super.beforeTest(sdkEnvironment, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        // the app's background work still under way ends first (else it runs on into the next test's application)
        val end = System.currentTimeMillis() + 10_000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            if (appWorking()) quietSince = System.currentTimeMillis()
            Thread.sleep(10)
        }
        Class.forName("org.koin.core.context.GlobalContextKt", true, bootstrappedMethod.declaringClass.classLoader)
            .getMethod("stopKoin").invoke(null)
        Class.forName("timber.log.Timber", true, bootstrappedMethod.declaringClass.classLoader)
            .getMethod("uprootAll").invoke(null)
        Class.forName("org.robolectric.shadows.ShadowLog", true, bootstrappedMethod.declaringClass.classLoader)
            .getField("stream").set(null, null)
        super.afterTest(method, bootstrappedMethod)
    }
}

/** Whether a thread of the app's background work (its coroutines' dispatchers) is running the app's code. */
fun appWorking(): Boolean = Thread.getAllStackTraces().any { (thread, stack) ->
    thread.name.startsWith("DefaultDispatcher-worker") && stack.any { it.className.startsWith("com.selmenia.") }
}
