/*
 * Restarts the app in a fresh process, or shows an error screen. restartApp starts this activity
 * with the caller's process id; onCreate reads that id and, when it is positive, kills that
 * process, launches MainActivity in a new task, finishes and kills its own process. Without the id
 * the activity shows the error layout, and onStart opens an error dialog holding the ERROR_LOG
 * extra. Every key event is consumed.
 */
package com.selmenia.android.medoly.presentation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleChangerAppCompatDelegate
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.presentation.dialog.ErrorDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity

/**
 * Restart Activity
 */
class RestartActivity : AppCompatActivity() {

    /** Check if restart */
    private val isRestartLaunch: Boolean
        get() = mainPid > 0

    /**
     * Stays -1 unless the intent supplies a pid, which makes the launch an error-screen launch.
     */
    private var mainPid = INVALID_PROCESS_ID

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get main process id
        mainPid = intent.getIntExtra(EXTRA_MAIN_PID, INVALID_PROCESS_ID)

        if (isRestartLaunch) {
            // restart
            restart(mainPid)
        } else {
            // start normally
            setContentView(R.layout.activity_error)
        }
    }

    /**
     * Restart entire app.
     *
     * @param mainPid
     * the main process id
     */
    private fun restart(mainPid: Int) {
        // The main process is killed before MainActivity is started, and this process is killed
        // last, after finish.
        Process.killProcess(mainPid)

        applicationContext.apply {
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    setClassName(packageName, MainActivity::class.java.name)
                    // NEW_TASK is set because the activity is started from the application
                    // context, not from an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
        }

        finish()

        Process.killProcess(Process.myPid())
    }

    /**
     * Show error
     */
    override fun onStart() {
        super.onStart()

        if (!isRestartLaunch) {
            val errorLog = intent.getStringExtra("ERROR_LOG")
            // A missing ERROR_LOG extra becomes an empty message.
            ErrorDialogFragment.newInstance(errorLog ?: "").show(this)
        }
    }

    /** AppCompatDelegate */
    private val localeChangerAppCompatDelegate: LocaleChangerAppCompatDelegate by lazy {
        // Wraps the default delegate once, on first use.
        LocaleChangerAppCompatDelegate(super.getDelegate())
    }

    override fun getDelegate(): AppCompatDelegate {
        return localeChangerAppCompatDelegate
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Disable hardware keys
        return true
    }

    companion object {

        /**
         * Extra Process ID of current app
         */
        const val EXTRA_MAIN_PID = "RestartActivity.main_pid"

        private const val INVALID_PROCESS_ID = -1

        /**
         * Restart app with error
         *
         * @param context
         * the context
         */
        fun restartApp(context: Context) {
            val intent = Intent().apply {
                setClassName(context.packageName, RestartActivity::class.java.name)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Passes the caller's own pid, which onCreate treats as the process to kill.
                putExtra(EXTRA_MAIN_PID, Process.myPid())
            }
            context.startActivity(intent)
        }
    }

}
