/*
 * Shows a crash report: each start displays the error dialog with the ERROR_LOG extra, or an empty
 * log, and every key event is consumed.
 */
package com.selmenia.android.medoly

import android.content.Context
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.selmenia.android.medoly.dialog.ErrorDialogFragment
import com.selmenia.android.medoly.util.MedolyUtils

/**
 * Error Activity
 */
class ErrorActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MedolyUtils.wrapContext(newBase))
    }

    override fun onStart() {
        super.onStart()

        // Show error dialog
        val extra = intent.getStringExtra("ERROR_LOG")
        // show dismisses any dialog already under the same tag, so repeated starts replace the
        // dialog rather than stack copies.
        ErrorDialogFragment.newInstance(extra ?: "").show(this)
    }

    // ignore key events
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true without calling super stops every key here, Back included.
        return true
    }

}
