package com.selmenia.android.medoly.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Show toast message.
 */
fun Fragment.toast(@StringRes messageRes: Int) {
    // A detached fragment has no context, and nothing is shown.
    this.context?.let { c -> c.toast(messageRes) }
}

/**
 * Show toast message.
 * @param message Toast message.
 */
fun Fragment.toast(message: Any?) {
    this.context?.let { c -> c.toast(message) }
}

/**
 * Show toast message.
 */
fun Context?.toast(@StringRes messageRes: Int) {
    // A null context gives a null message, so nothing is shown.
    toast(this?.getString(messageRes))
}

/**
 * Show toast message.
 * @param message Toast message.
 */
fun Context?.toast(message: Any?) {
    val msg = message?.toString()
    if (msg.isNullOrEmpty()) {
        return
    }
    val context = this ?: return
    val handler= Looper.getMainLooper().let {
        Handler(it)
    }
    // Posted to the main looper so this can be called from any thread. Logging happens when the
    // toast is shown.
    handler.post {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        logI(msg)
    }
}

/**
 * Show toast message.
 */
@JvmName("toastRes")
fun toast(context: Context?, @StringRes messageRes: Int) = context.toast(messageRes)

/**
 * Show toast message.
 * @param message Toast message.
 */
@JvmName("toastMessage")
fun toast(context: Context?, message: Any?) = context.toast(message)
