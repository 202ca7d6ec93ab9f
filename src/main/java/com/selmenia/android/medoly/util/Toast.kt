/*
 * Shows short toasts from a Fragment or a Context; each overload ends in toast(context, message),
 * which posts to the main looper so callers on any thread can use it, and logs the message.
 */
package com.selmenia.android.medoly.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Show toast from Fragment.
 */
fun Fragment.toast(@StringRes messageId: Int) {
    // Inside apply, this is the Context, so the Context? overload is used.
    context?.apply { toast(messageId) }
}

/**
 * Show toast from Fragment.
 */
fun Fragment.toast(message: Any?) {
    context?.apply { toast(this, message) }
}

/**
 * Show toast.
 */
fun Context?.toast(@StringRes messageId: Int) {
    // A null context yields a null message, and toast then returns.
    val message = this?.getString(messageId)
    toast(this, message)
}

/**
 * Show toast.
 */
fun toast(context: Context?, message: Any?) {
    if (context == null) {
        return
    }
    Handler(Looper.getMainLooper()).post {
        // A null message is shown as the text "null".
        val messageString = message.toString()
        Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show()
        logD(message)
    }
}
