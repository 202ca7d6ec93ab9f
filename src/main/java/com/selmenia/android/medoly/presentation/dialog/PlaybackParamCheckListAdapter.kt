/*
 * Shows one row per PlaybackParamCheck value, with its title, a checkbox and the value the given
 * PlaybackParamSet holds for it. Toggling a checkbox adds or removes that check in checkSet in
 * place, so whoever holds the same set sees the selection. The mode's editableCheck flag controls
 * both row selection and checkbox toggling.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.DialogMode
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.databinding.LayoutQueueParamCheckItemBinding
import java.util.HashSet

internal class PlaybackParamCheckListAdapter(
    context: Context,
    val paramSet: PlaybackParamSet,
    val checkSet: HashSet<PlaybackParamCheck>,
    val mode: DialogMode,
) : ArrayAdapter<PlaybackParamCheck>(context, R.layout.layout_queue_param_check_item, PlaybackParamCheck.values()) {

    override fun isEnabled(position: Int): Boolean {
        return mode.editableCheck
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = MedolyUtils.bind(context, convertView, R.layout.layout_queue_param_check_item) as LayoutQueueParamCheckItemBinding
        val item = getItem(position)!!

        // Title
        binding.queueParamMatchPropertyTextView.text = context.getString(item.titleId, )

        // Checkbox
        binding.queueParamCheckItemCheckBox.apply {
            // The listener is attached before isChecked is set so that, on a reused view, setting
            // the state fires only this item's listener, which keeps checkSet unchanged, rather
            // than a leftover listener changing another item's entry.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    checkSet.add(item)
                } else {
                    checkSet.remove(item)
                }
            }
            isChecked = checkSet.contains(item)
            isEnabled = mode.editableCheck
        }

        // Message
        item.getValueLabel(context, paramSet).let { valueInfo ->
            if (valueInfo.isNotEmpty()) {
                binding.queueParamMatchInfoTextView.text = context.getString(R.string.label_dialog_param_check_value, valueInfo)
            } else {
                // An empty label shows as a dash instead of a blank value.
                binding.queueParamMatchInfoTextView.text = context.getString(R.string.label_dialog_param_check_value, "-")
            }
        }

        return binding.root
    }

}
