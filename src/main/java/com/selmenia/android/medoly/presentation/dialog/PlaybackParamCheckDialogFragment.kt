/*
 * Shows a checklist of playback parameters and returns the checked set when OK is pressed.
 * newInstance packs the parameter set, the starting check set and a DialogMode into the arguments.
 * onCreateDialog builds a list adapter over copies of these and shows it in a plain ListView.
 * invokeListener places the adapter's check set in the result bundle before passing it to the base
 * class.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.DialogMode
import com.selmenia.android.medoly.common.value.DialogMode.Companion.ARG_MODE
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import java.util.HashSet

/**
 * 再生パラメータ確認ダイアログ。
 */
class PlaybackParamCheckDialogFragment : AbstractDialogFragment() {

    private lateinit var adapter: PlaybackParamCheckListAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val arg = requireArguments()
        // Copied, so the adapter does not work on the caller's object.
        val paramSet = (arg.getSerializable(ARG_PARAM_SET) as PlaybackParamSet).copy()
        // The check set is copied into a new HashSet, so toggling boxes never changes the set the
        // caller passed in.
        val itemStateSet = (arg.getSerializable(ARG_CHECK_SET) as HashSet<PlaybackParamCheck>).let {
            HashSet(it)
        }
        val mode = arg.getSerializable(ARG_MODE) as DialogMode

        adapter = PlaybackParamCheckListAdapter(context, paramSet, itemStateSet, mode)
        // Automatic change notification is turned off on the adapter.
        adapter.setNotifyOnChange(false)

        val listView = ListView(context).also {
            it.adapter = adapter
            // A tap anywhere on a row is forwarded to that row's checkbox, so the whole row
            // toggles the check.
            it.setOnItemClickListener { _, view, _, _ ->
                view.findViewById<View>(R.id.queueParamCheckItemCheckBox).performClick()
            }
        }

        return AlertDialog.Builder(context).apply {
            setTitle(R.string.title_dialog_param_check)
            setView(listView)
            // OK appears only in editable modes; without it no result set can be returned, and
            // only Close is offered.
            if (mode.editable) {
                setPositiveButton(android.R.string.ok, null)
            }
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }

    override fun invokeListener(which: Int, bundle: Bundle?, isNeutralAutoClose: Boolean) {
        // A new bundle is used when none was supplied, so the result always has somewhere to go.
        val b = bundle ?: Bundle()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only OK attaches the checked set; Close passes the bundle on without it.
            b.putSerializable(ARG_RESULT_STATE, adapter.checkSet)
        }
        super.invokeListener(which, b, isNeutralAutoClose)
    }


    companion object {
        private const val ARG_PARAM_SET: String = "ARG_PARAM_SET"
        private const val ARG_CHECK_SET: String = "ARG_CHECK_SET"

        /**
         * Key under which the result bundle holds the checked set after OK.
         */
        const val ARG_RESULT_STATE: String = "ARG_RESULT_STATE"

        /**
         * 新規インスタンス生成。
         */
        fun newInstance(paramSet: PlaybackParamSet, checkSet: HashSet<PlaybackParamCheck>, mode: DialogMode) = PlaybackParamCheckDialogFragment().also {
            it.arguments = Bundle().apply {
                putSerializable(ARG_PARAM_SET, paramSet)
                putSerializable(ARG_CHECK_SET, checkSet)
                putSerializable(ARG_MODE, mode)
            }
        }
    }
}
