/*
 * Recovery dialog shown after a startup error, with the error message passed in as an argument. It
 * cannot be dismissed: Back sends the whole task to the background instead. The Send Report button
 * opens a mail app with the message and clears the stored "ERROR_LOG" preference, and the dialog
 * stays open. Every other button first clears some of the queue, the history or the settings held
 * in the Koin-injected StateData and the base class's prefs. Each then calls startMainActivity,
 * which clears the error log, finishes the current activity and relaunches MainActivity.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogErrorInitializeBinding
import com.selmenia.android.medoly.main.MainActivity
import com.selmenia.android.medoly.player.StateData
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.MedolyUtils
import org.koin.android.ext.android.inject

/**
 * Dialog for start error.
 */
class ErrorDialogFragment : AbstractDialogFragment() {

    /** Binding  */
    private lateinit var binding: DialogErrorInitializeBinding

    /**
     * Resolved lazily through Koin on first use inside a button handler.
     */
    private val stateData: StateData by inject()

    /**
     * Called when create dialog.
     * @param savedInstanceState Saved data.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null,
            R.layout.dialog_error_initialize, null, true)
        // Non-cancelable is set on the fragment, the builder and the dialog, so neither Back nor
        // an outside touch can close it.
        isCancelable = false

        // Send error report
        binding.dialogErrorSendReportButton.setOnClickListener(View.OnClickListener {
            // Reads the message stored by newInstance and throws if the fragment has no arguments.
            val errMsg = arguments!!.getString(ARG_ERROR_MESSAGE)
            // Builds a suffix such as " Ver.1.2" for the subject line, or an empty string if the
            // package cannot be found.
            val versionName = try {
                val packageInfo = requireContext().packageManager
                    .getPackageInfo(requireContext().packageName, PackageManager.GET_ACTIVITIES)
                " Ver." + packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.logE()
                ""
            }

            val intent = Intent()
            intent.action = Intent.ACTION_SENDTO
            // ACTION_SENDTO with a "mailto:" URI limits the chooser to apps that handle email.
            intent.data = Uri.parse("mailto:")
            intent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf(
                    (getString(R.string.app_mail_name)
                            + "@" + getString(R.string.app_mail_domain))
                )
            )
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                "[BugReport] " + getString(R.string.app_name) + versionName
            )
            intent.putExtra(Intent.EXTRA_TEXT, errMsg)
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.logE()
                // When no mail app exists, the error log is kept so the report can be tried again
                // later.
                return@OnClickListener
            }

            // Runs only after the mail app started; the dialog remains on screen afterwards.
            prefs.remove("ERROR_LOG")
        })

        // Clear queue list
        binding.dialogErrorClearQueueButton.setOnClickListener(View.OnClickListener {
            // Resets in this order: empties the queue, reloads the parameter set, resets the
            // current media, blanks the queue title, then saves the defaults before relaunching.
            stateData.queue.removeQueueAll(-1L)
            stateData.param.reloadParamSet()
            stateData.param.resetMedia()
            stateData.param.setQueueTitle("")
            stateData.param.saveDefault()
            startMainActivity()
        })

        // Clear recently play list
        binding.dialogErrorClearHistoryButton.setOnClickListener(View.OnClickListener {
            stateData.queue.truncateRecentPlay(0L)
            startMainActivity()
        })

        // Clear preferences
        binding.dialogErrorClearSettingsButton.setOnClickListener {
            stateData.queue.removeQueueAll(-1L)
            stateData.queue.truncateRecentPlay(0L)
            // Wipes every shared preference asynchronously through apply(), after the queue and
            // recent-play data are cleared.
            prefs.sharedPreferences.edit().clear().apply()
            startMainActivity()
        }

        // Do nothing
        binding.dialogErrorNothingButton.setOnClickListener {
            startMainActivity()
        }

        // Create dialog
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        builder.setTitle(R.string.title_dialog_error)
        // Consumes every key event. Back triggers moveTaskToBack only on ACTION_DOWN, so one press
        // does not fire twice on key up.
        builder.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN)
                    activity?.moveTaskToBack(true)
                return@OnKeyListener true
            }
            true
        })
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    /**
     * Start MainActivity.
     */
    private fun startMainActivity() {
        prefs.remove("ERROR_LOG")
        // The current activity is finished before MainActivity starts; CLEAR_TOP and NEW_TASK
        // start it fresh, and overridePendingTransition(0, 0) suppresses the switch animation.
        MedolyUtils.finish(requireActivity())
        val intent = Intent(requireContext(), MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        requireActivity().startActivity(intent)
        requireActivity().overridePendingTransition(0, 0)
    }

    companion object {
        /** Argument ID used  */
        private const val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"

        /**
         * Create dialog.
         */
        fun newInstance(errorMessage: String): ErrorDialogFragment {
            return ErrorDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_ERROR_MESSAGE, errorMessage)
                }
            }
        }
    }

}
