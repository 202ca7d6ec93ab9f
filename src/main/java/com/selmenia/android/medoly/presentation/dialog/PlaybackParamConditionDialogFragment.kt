/*
 * Shows a dialog for editing or creating one playback-parameter match condition: which property to
 * test, how to match, the fuzzy and negate flags, and a value. newInstance stores the condition
 * and the track's property data as arguments. onCreateDialog rebuilds the spinners, check boxes
 * and text from them. On OK, invokeListener checks a regular-expression value, copies the widgets
 * back into the same condition entity and puts it in the result bundle. Spinner positions map to
 * entries by index into propertyList and matchList, so those lists must keep the order used to
 * fill the adapters.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.databinding.DialogQueueParamMatchBinding
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PropertyData
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Queue parameter match Dialog
 */
class PlaybackParamConditionDialogFragment : AbstractDialogFragment() {

    companion object {

        private const val ARG_PARAM_SET_CONDITION = "ARG_PARAM_SET_CONDITION"
        private const val ARG_PROPERTY_DATA = "ARG_PROPERTY_DATA"
        const val RESULT_PARAM_SET_CONDITION = "RESULT_PARAM_SET_CONDITION"

        /**
         * A null condition puts the dialog in add mode, so a new default condition is built when
         * the dialog is created.
         */
        fun newInstance(condition: PlaybackParamSetConditionEntity?, propertyData: PropertyData): PlaybackParamConditionDialogFragment =
            PlaybackParamConditionDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM_SET_CONDITION, condition)
                    putSerializable(ARG_PROPERTY_DATA, propertyData)
                }
            }
    }


    /** View Binding */
    private lateinit var binding: DialogQueueParamMatchBinding

    /** True if initialized */
    private var initialized = false

    /** True if add mode */
    private var isAdd = false

    /** Property list */
    private val propertyList = listOf<IProperty>(
        *MediaProperty.values(),
        *AlbumArtProperty.values(),
        *LyricsProperty.values(),
    )

    /** Match type */
    private val matchList = PlaybackParamMatchType.values().toList()

    /** Property data */
    private lateinit var propertydata: PropertyData

    /** Current entity */
    private lateinit var matchCondition: PlaybackParamSetConditionEntity

    /**
     * Get result entity
     */
    private fun getResultCondition(): PlaybackParamSetConditionEntity {
        // Reads the five editable fields straight from the widgets. It is used only to check the
        // regular expression before the stored entity is updated.
        return PlaybackParamSetConditionEntity(
            0L,
            propertyList[binding.queueParamSearchPropertySpinner.selectedItemPosition].keyName,
            matchList[binding.queueParamSearchMatchSpinner.selectedItemPosition],
            binding.queueParamSearchMatchFuzzyCheckBox.isChecked,
            binding.queueParamSearchMatchNotCheckBox.isChecked,
            binding.queueParamSearchValueEditText.text.toString())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_queue_param_match, null, true)

        // Arguments
        propertydata = requireArguments().getSerializable(ARG_PROPERTY_DATA) as PropertyData
        // With no condition argument, this default tests the title with a partial match, and the
        // value is prefilled with the track's first title or an empty string.
        matchCondition = requireArguments().getSerializable(ARG_PARAM_SET_CONDITION) as? PlaybackParamSetConditionEntity ?: run {
            isAdd = true
            PlaybackParamSetConditionEntity (
                0L,
                MediaProperty.TITLE.keyName,
                PlaybackParamMatchType.PARTIAL_MATCH,
                false,
                false,
                propertydata.getFirst(MediaProperty.TITLE) ?: ""
            )
        }

        // Property
        binding.queueParamSearchPropertySpinner.apply {
            adapter = ArrayAdapter<String>(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item
            ).apply {
                addAll(propertyList.map { MedolyUtils.getPropertyLabel(requireContext(), it) })
            }
            // Selects the spinner item whose key equals the stored property, for example TITLE for
            // a new condition.
            setSelection(propertyList.indexOfFirst { it.keyName == matchCondition.matchProperty })
        }

        // Match type
        binding.queueParamSearchMatchSpinner.apply {
            adapter = ArrayAdapter<String>(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item
            ).apply {
                addAll(matchList.map {  requireContext().getString(it.stringId) })
            }
            setSelection(matchList.indexOfFirst { it == matchCondition.matchType })
        }

        // Fuzzy
        binding.queueParamSearchMatchFuzzyCheckBox.isChecked = matchCondition.matchFuzzy
        // Not
        binding.queueParamSearchMatchNotCheckBox.isChecked = matchCondition.matchNot

        // Value
        binding.queueParamSearchValueEditText.apply {
            setText(matchCondition.matchValue)
        }

        // Listener
        binding.queueParamSearchPropertySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // When the user picks another property, the value field is replaced with the track's
            // first value for that property, so the value follows the chosen property.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Skip the first call made when the initial selection is applied
                if (!initialized) {
                    // The first selection event comes from the initial setSelection above.
                    // Skipping it keeps the stored value from an existing condition instead of
                    // overwriting it.
                    initialized = true
                    return
                }
                val value = propertydata.getFirst(propertyList[position].keyName)
                binding.queueParamSearchValueEditText.setText(value)
            }
            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        return AlertDialog.Builder(requireContext()).apply {
            // The dialog cannot be cancelled by back or an outside touch, so it closes only
            // through its buttons.
            setCancelable(false)
            setView(binding.root)
            setTitle(R.string.title_dialog_param_match)
            // Both buttons pass null listeners here. Their results are handled in invokeListener.
            setNeutralButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok, null)
        }.create()
    }

    /**
     * Only the positive button changes the bundle. For other buttons, the incoming result, or an
     * empty bundle, is passed on unchanged.
     */
    override fun invokeListener(which: Int, result: Bundle?, nextTasks: Boolean) {
        val bundle = result ?: Bundle()
        if (which == Dialog.BUTTON_POSITIVE) {
            val condition = getResultCondition().also {
                if (it.matchType == PlaybackParamMatchType.REGULAR_EXPRESSION) {
                    try {
                        // An invalid pattern shows a toast and returns before
                        // super.invokeListener, so no result is delivered for that press.
                        Pattern.compile(it.matchValue)
                    } catch (e: PatternSyntaxException) {
                        toast(activity, R.string.error_dialog_param_edit_invalid_regexp)
                        return
                    }
                }
            }

            // Property
            matchCondition.matchProperty = propertyList[binding.queueParamSearchPropertySpinner.selectedItemPosition].keyName
            // Match type
            matchCondition.matchType = matchList[binding.queueParamSearchMatchSpinner.selectedItemPosition]
            // Fuzzy
            matchCondition.matchFuzzy = binding.queueParamSearchMatchFuzzyCheckBox.isChecked
            // Not
            matchCondition.matchNot = binding.queueParamSearchMatchNotCheckBox.isChecked
            // Value
            matchCondition.matchValue = binding.queueParamSearchValueEditText.text.toString()

            // The caller reads the edited condition back under RESULT_PARAM_SET_CONDITION.
            bundle.putSerializable(RESULT_PARAM_SET_CONDITION, matchCondition)
        }
        super.invokeListener(which, bundle, nextTasks)
    }

}
