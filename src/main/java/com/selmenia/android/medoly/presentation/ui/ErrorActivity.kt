/*
 * Shows an error log in a dialog. The activity applies the saved language through a
 * locale-changing delegate, then opens ErrorDialogFragment with the log from the launching intent,
 * and consumes all key input while it is open.
 */
package com.selmenia.android.medoly.presentation.ui

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleChangerAppCompatDelegate
import com.franmontiel.localechanger.LocaleChanger
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.presentation.dialog.ErrorDialogFragment
import org.koin.android.ext.android.inject

class ErrorActivity : AppCompatActivity() {

    private val prefs: AppPreferences by inject()

    /** AppCompatDelegate */
    private val localeChangerAppCompatDelegate: LocaleChangerAppCompatDelegate by lazy {
        // Wraps the superclass's default delegate rather than the overridden getDelegate, so the
        // wrapper never calls itself.
        LocaleChangerAppCompatDelegate(super.getDelegate())
    }

    /** AppCompatDelegate */
    override fun getDelegate(): AppCompatDelegate {
        return localeChangerAppCompatDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A null language leaves the locale as it is, and failures are only logged.
            prefs.language?.let { LocaleChanger.setLocale(it) }
        } catch (e: Exception) {
            e.logE()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each return to the activity shows a new dialog. A missing
        // "ERROR_LOG" extra gives an empty log.
        ErrorDialogFragment.newInstance(intent?.getStringExtra("ERROR_LOG") ?: "").show(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 全てのキーを無効にする
        return true
    }

}
