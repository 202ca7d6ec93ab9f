/*
 * Shows a dialog offering four ways to remove items from a playback queue, each reported as an
 * integer code through invokeListener, plus two checkboxes whose state is written to prefs as soon
 * as it changes. newInstance stores the queue id in the arguments. onCreateDialog reads that id
 * and disables the before/after buttons when it is not positive.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogRemoveQueueBinding
import com.selmenia.android.medoly.util.MedolyUtils

class RemoveQueueDialogFragment : AbstractDialogFragment() {
    private lateinit var binding: DialogRemoveQueueBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(context, null, R.layout.dialog_remove_queue, null, true)

        binding.dialogRemoveQueueAllButton.setOnClickListener { invokeListener(REMOVE_QUEUE_ALL) }
        binding.dialogRemoveQueuePlayedButton.setOnClickListener { invokeListener(REMOVE_QUEUE_PLAYED) }
        binding.dialogRemoveQueueFormerButton.setOnClickListener { invokeListener(REMOVE_QUEUE_BEFORE) }
        binding.dialogRemoveQueueLaterButton.setOnClickListener { invokeListener(REMOVE_QUEUE_AFTER) }
        binding.dialogRemoveQueuePlayedAutoCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs[R.string.prefkey_queue_auto_remove_played] = isChecked
        }
        binding.dialogRemoveQueueIncludesSelectedCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs[R.string.prefkey_queue_remove_includes] = isChecked
        }
        // The listeners are attached first, so restoring the saved state here can fire them and
        // write the same value back to prefs.
        binding.dialogRemoveQueuePlayedAutoCheckBox.isChecked = prefs.getOrNull<Boolean>(R.string.prefkey_queue_auto_remove_played) ?: false
        binding.dialogRemoveQueueIncludesSelectedCheckBox.isChecked = prefs.getOrNull<Boolean>(R.string.prefkey_queue_remove_includes) ?: false

        // getLong returns 0 when the key is absent, so an instance built without newInstance
        // disables the before/after buttons.
        val queueId = requireArguments().getLong(ARG_QUEUE_ID)
        if (queueId <= 0) {
            // Removing before/after requires a current queue item
            MedolyUtils.setViewAndChildrenEnabled(binding.dialogRemoveQueueFormerButton, false)
            MedolyUtils.setViewAndChildrenEnabled(binding.dialogRemoveQueueLaterButton, false)
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        builder.setTitle(R.string.title_dialog_remove_queue)
        // A null listener means the Close button only dismisses the dialog.
        builder.setNeutralButton(R.string.close_dialog, null)
        return builder.create()
    }

    companion object {
        private const val ARG_QUEUE_ID = "QUEUE_ID"

        /**
         * These codes are what invokeListener receives, so callers must match on them and they
         * must stay distinct.
         */
        const val REMOVE_QUEUE_ALL = 1
        const val REMOVE_QUEUE_PLAYED = 2
        const val REMOVE_QUEUE_BEFORE = 3
        const val REMOVE_QUEUE_AFTER = 4

        fun newInstance(queueId: Long): RemoveQueueDialogFragment = RemoveQueueDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_QUEUE_ID, queueId)
            }
        }
    }
}
