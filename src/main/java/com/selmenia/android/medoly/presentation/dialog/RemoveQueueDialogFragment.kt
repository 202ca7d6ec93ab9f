/*
 * Builds an alert dialog where the user picks one of four queue-removal actions and toggles two
 * removal preferences. Each button reports a numeric action code through the inherited
 * invokeListener, while the two checkboxes write straight to prefs. The fragment must be created
 * through newInstance, because onCreateDialog reads the queue id from its arguments and disables
 * the before/after buttons when that id is not positive.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.databinding.DialogRemoveQueueBinding

class RemoveQueueDialogFragment : AbstractDialogFragment() {

    private lateinit var binding: DialogRemoveQueueBinding

    /**
     * Create dialog.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(context, null, R.layout.dialog_remove_queue, null, true)

        binding.dialogRemoveQueueAllButton.setOnClickListener { invokeListener(REMOVE_QUEUE_ALL) }
        binding.dialogRemoveQueuePlayedButton.setOnClickListener { invokeListener(REMOVE_QUEUE_PLAYED) }
        binding.dialogRemoveQueueFormerButton.setOnClickListener { invokeListener(REMOVE_QUEUE_BEFORE) }
        binding.dialogRemoveQueueLaterButton.setOnClickListener { invokeListener(REMOVE_QUEUE_AFTER) }

        // The listeners are attached before the initial isChecked assignments below, so setting
        // those values fires the listeners and writes the same values back to prefs.
        binding.dialogRemoveQueuePlayedAutoCheckBox.setOnCheckedChangeListener { _, isChecked -> prefs.isQueueAutoRemovePlayed = isChecked }
        binding.dialogRemoveQueueIncludesSelectedCheckBox.setOnCheckedChangeListener { _, isChecked -> prefs.isQueueRemoveIncludes = isChecked }

        binding.dialogRemoveQueuePlayedAutoCheckBox.isChecked = prefs.isQueueAutoRemovePlayed
        binding.dialogRemoveQueueIncludesSelectedCheckBox.isChecked = prefs.isQueueRemoveIncludes

        // Disabled if no selection
        val queueId = requireArguments().getLong(ARG_QUEUE_ID)
        // getLong returns 0 when the key is absent, so newInstance(0) or newInstance(-1) leaves
        // only the all and played buttons usable.
        if (queueId <= 0) {
            MedolyUtils.setViewAndChildrenEnabled(binding.dialogRemoveQueueFormerButton, false)
            MedolyUtils.setViewAndChildrenEnabled(binding.dialogRemoveQueueLaterButton, false)
        }

        val dialog = AlertDialog.Builder(context)
                .apply {
                    setView(binding.root)
                    setTitle(R.string.title_dialog_remove_queue)
                    // A null listener makes the close button simply dismiss the dialog.
                    setNeutralButton(R.string.close_dialog, null)
        }
        return dialog.create()
    }

    companion object {

        /**
         * These are the action codes that the four buttons pass to invokeListener.
         */
        const val REMOVE_QUEUE_ALL = 1
        const val REMOVE_QUEUE_PLAYED = 2
        const val REMOVE_QUEUE_BEFORE = 3
        const val REMOVE_QUEUE_AFTER = 4
        private const val ARG_QUEUE_ID = "QUEUE_ID"

        /**
         * Generate a new instance.
         */
        fun newInstance(queueId: Long): RemoveQueueDialogFragment {
            // Fragment arguments survive recreation, so the queue id is still available when the
            // dialog is rebuilt.
            return RemoveQueueDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_QUEUE_ID, queueId)
                }
            }
        }
    }
}
