/*
 * Shows a dialog that cannot be cancelled and that offers ways to recover after an error: mail or
 * copy the error text, clear the play queue, clear the recently played list or all saved data, or
 * just restart. The error text reaches the dialog only through the fragment arguments set in
 * newInstance, and the send and copy paths read it back from there. The clear-queue, clear-history
 * and clear-settings buttons run their deletions in a coroutine on this fragment's scope, and each
 * then calls startMainActivity. The restart-only button calls startMainActivity directly, which
 * clears the stored error log and relaunches MainActivity. ClipboardCopyListener is attached to
 * the copy button and puts the same argument on the clipboard as plain text.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.databinding.DialogErrorInitializeBinding
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.presentation.MainCoroutineScope
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Error dialog.
 */
class ErrorDialogFragment : DialogFragment(), CoroutineScope by MainCoroutineScope() {

    /**
     * Assigned in onCreateDialog before the builder uses binding.root, and every button listener
     * is registered through it.
     */
    private lateinit var binding: DialogErrorInitializeBinding

    private val queueRepository by inject<QueueRepository>()
    private val paramRepository by inject<PlaybackParamRepository>()
    private val preferences by inject<AppPreferences>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_error_initialize, null, true)
        // The key listener and the builder and dialog cancel flags below also keep back presses
        // and outside touches from dismissing the dialog, so a button choice is the only way out.
        isCancelable = false

        binding.dialogErrorSendReportButton.setOnClickListener {
            val content = arguments!!.getString(ARG_ERROR_MESSAGE)
            // Version suffix for the mail subject. If the package lookup fails it is empty, so the
            // subject falls back to "[BugReport] " plus the app name alone.
            val ver = try {
                " Ver." + requireContext().packageManager.getPackageInfo(requireContext().packageName, PackageManager.GET_ACTIVITIES).versionName
            } catch (ex: PackageManager.NameNotFoundException) {
                logE(ex)
                ""
            }

            // A mailto URI with ACTION_SENDTO limits handlers to mail apps. The recipient is
            // joined from two string resources as name@domain.
            val emailIntent = Intent().apply {
                action = Intent.ACTION_SENDTO
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("${getString(R.string.app_mail_name)}@${getString(R.string.app_mail_domain)}"))
                putExtra(Intent.EXTRA_SUBJECT, "[BugReport] ${getString(R.string.app_name)}$ver")
                putExtra(Intent.EXTRA_TEXT, content)
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // If no mail app exists, the failure is only logged, and the error log below is
            // cleared either way.
            try {
                startActivity(emailIntent)
            } catch (ex: ActivityNotFoundException) {
                logE(ex)
            }
            clearErrorLog()
        }
        binding.dialogErrorCopyReportButton.setOnClickListener(ClipboardCopyListener(this))
        binding.dialogErrorClearQueueButton.setOnClickListener {
            launch {
                deleteQueueData()
                startMainActivity()
            }
        }
        binding.dialogErrorClearHistoryButton.setOnClickListener {
            launch {
                // Only the recently played list is truncated here, with 0 as the argument. The
                // queue and preferences stay as they are.
                queueRepository.truncateRecentlyPlayed(0)
                startMainActivity()
            }
        }
        binding.dialogErrorClearSettingsButton.setOnClickListener {
            launch {
                deleteAllData()
                startMainActivity()
            }
        }
        binding.dialogErrorNothingButton.setOnClickListener {
            startMainActivity()
        }

        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext()).apply {
                setView(binding.root)
                setTitle(R.string.title_dialog_error)
                // On a back key press-down, the whole task moves to the background instead of the
                // dialog closing. Returning true consumes every key event, so no key reaches the
                // dialog's own handling.
                setOnKeyListener { _, keyCode, event ->
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            if (event.action == KeyEvent.ACTION_DOWN)
                                activity?.moveTaskToBack(true)
                        }
                    }
                    true
                }
                setCancelable(false)
            }.create()


        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Clears the stored error log and finishes the hosting activity. It then starts MainActivity
     * in a new task with no transition animation.
     */
    internal fun startMainActivity() {
        clearErrorLog()
        MedolyUtils.finish(requireActivity())

        val intent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        requireActivity().startActivity(intent)
        requireActivity().overridePendingTransition(0, 0)
    }

    /**
     * Delete queue data.
     */
    internal suspend fun deleteQueueData() {
        // Delete all queue data
        queueRepository.removeQueueAll(-1)
        // After every queue entry is removed, the playback parameters are reloaded, the media is
        // reset and the title is blanked. saveDefault comes last so that the cleared state is the
        // one persisted.
        paramRepository.reloadParamSet()
        paramRepository.resetMedia()
        paramRepository.queueTitle = ""
        paramRepository.saveDefault()
    }

    /**
     * Delete all data.
     */
    internal suspend fun deleteAllData() {
        // Delete all saved data
        deleteQueueData()
        // Builds on deleteQueueData, then also truncates recently played and clears every
        // preference.
        queueRepository.truncateRecentlyPlayed(0)
        preferences.clearAll()
    }

    /**
     * Clear error log.
     */
    private fun clearErrorLog() {
        preferences.errorLog = null
    }

    /**
     * Dialog popup.
     */
    fun show(activity: FragmentActivity?) {
        // The simple class name serves as the tag, so an existing dialog with this tag is
        // dismissed before the new one is shown.
        val tag = this::class.java.simpleName
        if (activity != null) {
            val fm = activity.supportFragmentManager
            (fm.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
            super.show(fm, tag)
        } else {
            activity.toast(R.string.error_dialog_dismissed)
        }
    }

    companion object {
        /**
         * Error message argument key.
         */
        private const val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"

        /**
         * The error text is stored in the arguments. The send button and ClipboardCopyListener
         * read it from there.
         */
        fun newInstance(errorMessage: String): ErrorDialogFragment = ErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ERROR_MESSAGE, errorMessage)
                }
            }
    }
}

/**
 * On clipboard copy listener.
 */
internal class ClipboardCopyListener constructor(private val fragment: ErrorDialogFragment) : View.OnClickListener {

    /**
     * On click.
     */
    override fun onClick(v: View) {
        // Uses the same literal key as ARG_ERROR_MESSAGE, since that constant is private to the
        // companion.
        val text = fragment.requireArguments().getString("ARG_ERROR_MESSAGE")
        val item = ClipData.Item(text)
        // The clip carries the plain-text MIME type, so paste targets receive the error message as
        // text.
        val description = ClipDescription("text_data", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
        val clip = ClipData(description, item)
        (fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
    }

}
