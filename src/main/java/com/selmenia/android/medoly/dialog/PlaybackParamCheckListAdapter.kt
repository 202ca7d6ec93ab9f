/*
 * Supplies one row per PlaybackParamCheck value, showing its title, a checkbox and the current
 * value from the parameter set. Each checkbox writes its state straight into the shared checkSet,
 * which the dialog reads as its result. The mode's editableCheck flag controls both row clicks and
 * checkbox input.
 */
package com.selmenia.android.medoly.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutQueueParamCheckItemBinding
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.DialogMode
import com.selmenia.android.medoly.value.PlaybackParamCheck

/**
 * List adapter of parameter checks.
 */
class PlaybackParamCheckListAdapter(
    context: Context,
    val paramSet: PlaybackParamSet,
    val checkSet: HashSet<PlaybackParamCheck>,
    val mode: DialogMode,
) : ArrayAdapter<PlaybackParamCheck>(context, R.layout.layout_queue_param_check_item, PlaybackParamCheck.values()) {

    /**
     * Every row gets the same answer, so either all rows respond to clicks or none do.
     */
    override fun isEnabled(position: Int): Boolean = mode.editableCheck

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The convertView is passed in for reuse, so a row's view may still carry the listener and
        // state of a different item.
        val binding: LayoutQueueParamCheckItemBinding =
            MedolyUtils.bind(context, convertView, R.layout.layout_queue_param_check_item)
        val item = getItem(position)!!

        // View binding
        binding.queueParamMatchPropertyTextView.text = context.getString(item.titleId)
        binding.queueParamCheckItemCheckBox.apply {
            // The new listener is attached before isChecked is set, so setting isChecked can only
            // affect the current item. Its add or remove then matches checkSet.contains(item) and
            // leaves the set unchanged.
            setOnCheckedChangeListener { _, b ->
                if (b) {
                    checkSet.add(item)
                } else {
                    checkSet.remove(item)
                }
            }
            isChecked = checkSet.contains(item)
            isEnabled = mode.editableCheck
        }
        val valueString = item.getValueLabel(context, paramSet)
        // An empty value label is shown as "-" in the same format string.
        if (valueString.isNotEmpty()) {
            binding.queueParamMatchInfoTextView.text =
                context.getString(R.string.label_dialog_param_check_value, valueString)
        } else {
            binding.queueParamMatchInfoTextView.text =
                context.getString(R.string.label_dialog_param_check_value, "-")
        }

        return binding.root
    }

}
