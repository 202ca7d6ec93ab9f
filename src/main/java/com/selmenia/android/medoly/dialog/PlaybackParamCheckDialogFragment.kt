/*
 * Shows a list dialog where each PlaybackParamCheck can be ticked and, when the mode allows it,
 * returns the ticked set. It reads the parameter set, check set and mode from the arguments bundle
 * that newInstance fills, then builds a PlaybackParamCheckListAdapter inside a ListView. Tapping a
 * row toggles its checkbox, whose listener in the adapter updates the adapter's checkSet. When the
 * positive button is handled, invokeListener puts that same set into the result bundle before
 * passing it to the superclass.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.value.DialogMode
import com.selmenia.android.medoly.value.PlaybackParamCheck

/**
 * Check dialog.
 */
class PlaybackParamCheckDialogFragment : AbstractDialogFragment() {

    /** The adapter. */
    private lateinit var adapter: PlaybackParamCheckListAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val args = requireArguments()

        // The parameter set is copied before it reaches the adapter, which only reads it to build
        // value labels.
        val paramSet: PlaybackParamSet = (args.getSerializable(ARG_PARAM_SET) as PlaybackParamSet).copy()
        // The check set is copied into a new HashSet, so rows toggled in the dialog change only
        // this copy and not the set stored in the arguments.
        val checkSet = HashSet(args.getSerializable(ARG_CHECK_SET) as HashSet<PlaybackParamCheck>)
        val mode = args.getSerializable(ARG_MODE) as DialogMode

        // Create adapter
        adapter = PlaybackParamCheckListAdapter(requireContext(), paramSet, checkSet, mode).apply {
            // With automatic notification off, the ArrayAdapter does not call notifyDataSetChanged
            // by itself when its contents change.
            setNotifyOnChange(false)
        }

        // Create list view
        val list = ListView(requireContext()).apply {
            setAdapter(adapter)
            // The adapter disables every row unless mode.editableCheck is true, so this click
            // handler only runs in that mode.
            setOnItemClickListener { _, view, _, _ ->
                val paramCheckBox = view.findViewById<CheckBox>(R.id.queueParamCheckItemCheckBox)
                // Clicking the checkbox toggles it, which fires the adapter's change listener and
                // adds or removes the row's item in checkSet.
                paramCheckBox.performClick()
            }
        }

        // Create dialog
        val dialog = AlertDialog.Builder(requireContext()).run {
            setTitle(R.string.title_dialog_param_check)
            setView(list)
            // The OK button appears only in editable modes, so only those modes can produce a
            // positive result carrying the check set.
            if (mode.editable) setPositiveButton(android.R.string.ok, null)
            setNeutralButton(R.string.close_dialog, null)
            create()
        }
        return dialog
    }

    /**
     * A missing result bundle is replaced with an empty one, so the check set can still be
     * attached.
     */
    override fun invokeListener(which: Int, resultBundle: Bundle?, close: Boolean) {
        val bundle = resultBundle ?: Bundle()
        // Add result
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // This is the set the row checkboxes have been editing, not the set passed in through
            // the arguments.
            bundle.putSerializable(ARG_RESULT_STATE, adapter.checkSet)
        }
        super.invokeListener(which, bundle, close)
    }

    companion object {
        /** The argument of the check set. */
        private const val ARG_CHECK_SET = "ARG_CHECK_SET"

        /** The argument of the parameter set. */
        private const val ARG_PARAM_SET = "ARG_PARAM_SET"

        /** The argument of the result state. */
        const val ARG_RESULT_STATE = "ARG_RESULT_STATE"

        /**
         * Create an instance.
         * @param paramSet the playback parameter set
         * @param checkSet the checked parameters
         * @param mode the dialog mode
         */
        fun newInstance(
            paramSet: PlaybackParamSet,
            checkSet: HashSet<PlaybackParamCheck>,
            mode: DialogMode
        ): PlaybackParamCheckDialogFragment {
            // The arguments are stored as serializables and read back with the same keys in
            // onCreateDialog.
            return PlaybackParamCheckDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM_SET, paramSet)
                    putSerializable(ARG_CHECK_SET, checkSet)
                    putSerializable(ARG_MODE, mode)
                }
            }
        }
    }
}
