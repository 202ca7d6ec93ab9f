/*
 * Each function forwards to Timber's tree at one fixed level.
 */
package com.selmenia.android.medoly.common.util

import timber.log.Timber

/**
 * VERBOSE log.
 */
fun logV(obj: Any?, vararg args: Any?) {
    // A Throwable is logged twice: first with its stack trace, and then on the next line as its
    // string form with any format args.
    if (obj is Throwable) Timber.asTree().v(obj)
    Timber.asTree().v("$obj", *args)
}

/**
 * DEBUG log.
 */
fun logD(obj: Any?, vararg args: Any?) {
    if (obj is Throwable) Timber.asTree().d(obj)
    Timber.asTree().d("$obj", *args)
}

/**
 * INFO log.
 */
fun logI(obj: Any?, vararg args: Any?) {
    if (obj is Throwable) Timber.asTree().i(obj)
    Timber.asTree().i("$obj", *args)
}

/**
 * WARN log.
 */
fun logW(obj: Any?, vararg args: Any?) {
    if (obj is Throwable) Timber.asTree().w(obj)
    Timber.asTree().w("$obj", *args)
}

/**
 * ERROR log.
 */
fun logE(obj: Any?, vararg args: Any?) {
    if (obj is Throwable) Timber.asTree().e(obj)
    Timber.asTree().e("$obj", *args)
}

/**
 * ERROR log of this throwable.
 */
fun Throwable.logE() = logE(this)
