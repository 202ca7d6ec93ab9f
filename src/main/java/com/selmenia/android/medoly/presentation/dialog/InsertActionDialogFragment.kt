/*
 * Shows and edits the stored insert settings for one InsertActionType, in one of two modes chosen
 * by the factory methods: execute mode, with Add and Renew buttons, or edit mode, with an OK
 * button. onCreateDialog reads the arguments, loads the saved InsertAction for the type, fills the
 * controls from it, and then hides or disables controls by type and mode. When the positive or
 * negative button is reported, invokeListener copies the control state back through
 * getInsertAction and saves it before passing the event to the base class. Edit mode always saves;
 * execute mode saves only when the save-settings box is checked.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.databinding.DialogInsertActionBinding
import com.selmenia.android.medoly.domain.queue.InsertAction

/**
 * Insert dialog fragment.
 */
class InsertActionDialogFragment : AbstractDialogFragment() {
    /** The view binding object.  */
    private lateinit var binding: DialogInsertActionBinding

    /** The insert action.  */
    private lateinit var insertAction: InsertAction

    /** Insert action type.  */
    private var insertActionType: InsertActionType = InsertActionType.Search1

    /** Edit flag  */
    private var isEdit = false

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by the base class is not used; the one returned below is built from
        // scratch.
        super.onCreateDialog(savedInstanceState)
        // Initialize binding.
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_insert_action, null, true)

        // Generate data
        requireArguments().run {
            // Both the !! and valueOf throw if the type argument is missing or not an enum name,
            // so the fragment must be created through newExecuteInstance or newEditInstance.
            insertActionType = InsertActionType.valueOf(getString(ARG_INSERT_ACTION_TYPE)!!)
            isEdit = getBoolean(ARG_IS_EDIT)
        }
        // Only execute instances store a count, and the count is only read in the execute branch,
        // so the default of 0 has no effect in edit mode.
        val mediaCount = requireArguments().getInt(ARG_MEDIA_COUNT, 0)
        insertAction = InsertAction.loadInsertAction(requireContext(), insertActionType)
        // Force store insert type.
        insertAction.actionType = insertActionType

        // Disable the insert choices while the dialog is shown.
        binding.insertActionDialogShowCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                binding.insertActionDialogRadioGroup.isEnabled = false
                binding.insertActionDialogConfirmRadioButton.isEnabled = false
                binding.insertActionDialogAddRadioButton.isEnabled = false
                binding.insertActionDialogRenewRadioButton.isEnabled = false
            } else {
                binding.insertActionDialogRadioGroup.isEnabled = true
                binding.insertActionDialogConfirmRadioButton.isEnabled = true
                binding.insertActionDialogAddRadioButton.isEnabled = true
                binding.insertActionDialogRenewRadioButton.isEnabled = true
            }
        }

        // 1: add, 2: renew, otherwise: confirm
        when (insertAction.insert) {
            InsertAction.INSERT_ADD -> binding.insertActionDialogAddRadioButton.isChecked = true
            InsertAction.INSERT_RENEW -> binding.insertActionDialogRenewRadioButton.isChecked = true
            else -> binding.insertActionDialogConfirmRadioButton.isChecked = true
        }
        // The listener is attached before this line, so a stored value of true changes the box
        // from false to true, fires the listener and disables the choices; a stored false fires
        // nothing and leaves them enabled.
        binding.insertActionDialogShowCheckBox.isChecked = insertAction.isShowDialog
        binding.insertActionDialogExcludeOverlapCheckBox.isChecked = insertAction.isExcludeOverlap
        binding.insertActionDialogSortCheckBox.isChecked = insertAction.isSortMedia
        binding.insertActionDialogPlayCheckBox.isChecked = insertAction.isPlayMedia
        binding.insertActionDialogReturnMainCheckBox.isChecked = insertAction.isReturnMain

        binding.insertActionDialogCaptionEditText.setText(insertAction.caption)

        // Settings by insert type.
        if (insertActionType == InsertActionType.OpenPlaylist) {
            // Disabling does not clear the checked state, so the stored sort flag is still read
            // back and saved by getInsertAction.
            binding.insertActionDialogSortCheckBox.isEnabled = false
        }
        if (insertActionType == InsertActionType.RecentlyPlayed || insertActionType == InsertActionType.OpenPlaylist || insertActionType == InsertActionType.DrawerPlaylist) {
            // The stored return-main flag is still read back and saved even though the box is
            // disabled.
            binding.insertActionDialogReturnMainCheckBox.isEnabled = false
        }
        if (insertActionType == InsertActionType.Share) {
            binding.insertActionDialogReturnMainCheckBox.text = getString(R.string.label_dialog_insert_action_return_share)
        }
        // Disable if not searching.
        if (!isEdit || insertActionType != InsertActionType.Search1 && insertActionType != InsertActionType.Search2 && insertActionType != InsertActionType.Search3
        ) {
            // Because && binds tighter than ||, the caption is shown only when editing Search1,
            // Search2 or Search3. For example, edit Search2 shows it, while execute Search2 hides
            // it.
            binding.insertActionDialogCaptionTextView.visibility = View.GONE
            binding.insertActionDialogCaptionEditText.visibility = View.GONE
        }
        if (isEdit) {
            // Edit mode always saves, so the save-settings option would have no effect there.
            binding.insertActionDialogSaveSettingsTextView.visibility = View.GONE
            binding.insertActionDialogSaveSettingsCheckBox.visibility = View.GONE
        } else {
            // In execute mode the radio group is hidden but keeps the choice checked from the
            // stored value, and getInsertAction still reads that choice.
            binding.insertActionDialogActionTextView.visibility = View.GONE
            binding.insertActionDialogShowCheckBox.visibility = View.GONE
            binding.insertActionDialogRadioGroup.visibility = View.GONE
        }

        // Create dialog
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setView(binding.root)
        if (isEdit) {
            // Edit mode has no negative button, so of its two buttons only OK can lead to a save
            // in invokeListener.
            dialogBuilder.setPositiveButton(android.R.string.ok, null)
            dialogBuilder.setNeutralButton(android.R.string.cancel, null)
            dialogBuilder.setTitle(getString(insertActionType.titleId))
        } else {
            // In execute mode Add is the positive button and Renew the negative one.
            // invokeListener treats both the same when saving, so the caller tells them apart by
            // the which value.
            dialogBuilder.setPositiveButton(R.string.label_button_add, null)
            dialogBuilder.setNegativeButton(R.string.label_button_renew, null)
            dialogBuilder.setNeutralButton(android.R.string.cancel, null)

            // Data information
            val info =  if (mediaCount >= 0) "\n" + getString(R.string.title_dialog_insert_action_count, mediaCount) else ""
            // The title is the stored caption if it is not empty, otherwise the type's title. A
            // count line is added when mediaCount is 0 or more: a count of 5 adds a newline and
            // the formatted count, while -1 adds nothing.
            if (insertAction.caption.isEmpty()) {
                dialogBuilder.setTitle(getString(insertActionType.titleId) + info)
            } else {
                dialogBuilder.setTitle(insertAction.caption + info)
            }
        }

        return dialogBuilder.create()
    }

    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        // The neutral Cancel button never saves.
        if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEGATIVE) {
            if (!isEdit) {
                // Save insert action
                if (binding.insertActionDialogSaveSettingsCheckBox.isChecked) {
                    InsertAction.saveInsertAction(requireContext(), insertActionType, getInsertAction())
                }
            } else {
                // Save insert action
                InsertAction.saveInsertAction(requireContext(), insertActionType, getInsertAction())
            }
        }

        // Saving happens before the base class handles the event, so the new settings are already
        // stored when the event is passed on.
        super.invokeListener(which, bundle, close)
    }


    /**
     * Get insertAction action.
     */
    fun getInsertAction(): InsertAction {
        // The same InsertAction object is changed and returned. If no radio button is checked, the
        // mode falls back to INSERT_CONFIRM.
        insertAction.insert = when (binding.insertActionDialogRadioGroup.checkedRadioButtonId) {
            R.id.insertActionDialogAddRadioButton -> InsertAction.INSERT_ADD
            R.id.insertActionDialogRenewRadioButton -> InsertAction.INSERT_RENEW
            else -> InsertAction.INSERT_CONFIRM
        }
        insertAction.isShowDialog = binding.insertActionDialogShowCheckBox.isChecked
        insertAction.isExcludeOverlap = binding.insertActionDialogExcludeOverlapCheckBox.isChecked
        insertAction.isSortMedia = binding.insertActionDialogSortCheckBox.isChecked
        insertAction.isPlayMedia = binding.insertActionDialogPlayCheckBox.isChecked
        insertAction.isReturnMain = binding.insertActionDialogReturnMainCheckBox.isChecked
        // The caption is read even when its field is hidden. The hidden field still holds the
        // loaded caption, so the stored caption is kept as it was.
        insertAction.caption = binding.insertActionDialogCaptionEditText.text.toString()
        return insertAction
    }

    /**
     * These keys link the arguments written by the factory methods to the ones read in
     * onCreateDialog.
     */
    companion object {
        /** Bundle argument (Insert action type).  */
        private const val ARG_INSERT_ACTION_TYPE = "INSERT_ACTION_TYPE"
        /** Bundle argument (Insert edit mode).  */
        private const val ARG_IS_EDIT = "INSERT_IS_EDIT"
        /** Bundle argument (Media Count).  */
        private const val ARG_MEDIA_COUNT = "MEDIA_COUNT"

        /**
         * Generate dialog.
         * @param insertActionType Insert action type.
         * @param mediaCount Media count. Ignore if set less than 0.
         * @return Dialog instance.
         */
        fun newExecuteInstance(insertActionType: InsertActionType, mediaCount: Int): InsertActionDialogFragment {
            // The edit flag is false here; a negative mediaCount leaves the count line out of the
            // title.
            val fragment = InsertActionDialogFragment()
            val args = Bundle()
            args.putString(ARG_INSERT_ACTION_TYPE, insertActionType.name)
            args.putBoolean(ARG_IS_EDIT, false)
            args.putInt(ARG_MEDIA_COUNT, mediaCount)
            fragment.arguments = args
            return fragment
        }

        /**
         * Generate dialog.
         * @param insertActionType Insert action type.
         * @return Dialog instance.
         */
        fun newEditInstance(insertActionType: InsertActionType): InsertActionDialogFragment {
            // No count is stored, because edit mode never shows one.
            val fragment = InsertActionDialogFragment()
            val args = Bundle()
            args.putString(ARG_INSERT_ACTION_TYPE, insertActionType.name)
            args.putBoolean(ARG_IS_EDIT, true)
            fragment.arguments = args
            return fragment
        }
    }
}
