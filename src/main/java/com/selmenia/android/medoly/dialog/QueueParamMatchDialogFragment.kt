/*
 * Builds an AlertDialog that edits one queue match condition: the property, match type, value
 * text, fuzzy flag and negation flag. newInstance stores the condition and property data as
 * arguments, and onCreateDialog reads them back, fills two spinners and the other controls, and
 * sets a listener on the property spinner. That listener fills the value field from the property
 * data, and it shares the initialized flag with onCreateDialog. resultMatchCondition reads the
 * controls back into a new object. invokeListener checks regular expressions before handing the
 * positive button to the base class.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogQueueParamMatchBinding
import com.selmenia.android.medoly.db.QueueParamMatchTable
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.param.QueueParamMatchData
import com.selmenia.android.medoly.util.MedolyUtils

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Dialog fragment for editing a queue parameter match condition.
 */
class QueueParamMatchDialogFragment : AbstractDialogFragment() {

    companion object {
        private const val ARG_MATCH_CONDITION = "ARG_MATCH_CONDITION"
        private const val ARG_PROPERTY_MAP = "ARG_PROPERTY_MAP"

        /**
         * A null matchCondition puts the dialog in add mode. Both values go into the arguments as
         * Serializable, so both types must be serializable.
         */
        fun newInstance(matchCondition: QueueParamMatchData?, propertyData: PropertyData): QueueParamMatchDialogFragment {
            val fragment = QueueParamMatchDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_MATCH_CONDITION, matchCondition)
            args.putSerializable(ARG_PROPERTY_MAP, propertyData)
            fragment.arguments = args
            return fragment
        }

    }

    /** Data binding. */
    private lateinit var binding: DialogQueueParamMatchBinding
    /** Property list. */
    private val propertyList = ArrayList<IProperty>()
    /** Initialized flag. */
    private var initialized = false

    /** The metadata.*/
    private var propertydata: PropertyData? = null
    /** Match type list. */
    private val matchList = QueueParamMatchTable.MatchType.values().toList()

    /** Get result. */
    val resultMatchCondition: QueueParamMatchData
        get() {
            val result = QueueParamMatchData()
            // Spinner positions index straight into propertyList and matchList. This works only
            // after onCreateDialog has filled each list and its adapter in the same order.
            result.property = propertyList[binding.queueParamSearchPropertySpinner.selectedItemPosition]
            result.matchType = matchList[binding.queueParamSearchMatchSpinner.selectedItemPosition]
            result.value = binding.queueParamSearchValueEditText.text.toString()
            result.matchFuzzy = binding.queueParamSearchMatchFuzzyCheckBox.isChecked
            result.matchNot = binding.queueParamSearchMatchNotCheckBox.isChecked
            return result
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Create binding
        binding = MedolyUtils.bind(context!!, null, R.layout.dialog_queue_param_match, null, true) as DialogQueueParamMatchBinding

        // Get property data
        val arguments = arguments!!
        propertydata = arguments.getSerializable(ARG_PROPERTY_MAP) as PropertyData
        if (propertydata == null) {
            propertydata = PropertyData()
        }

        // Get search condition
        val searchCondition = arguments.getSerializable(ARG_MATCH_CONDITION) as QueueParamMatchData?
        val matchCondition: QueueParamMatchData
        if (searchCondition == null) {
            // Add
            matchCondition = QueueParamMatchData()
            matchCondition.property = MediaProperty.TITLE
            matchCondition.matchType = QueueParamMatchTable.MatchType.PARTIAL_MATCH
            matchCondition.matchFuzzy = false
            matchCondition.matchNot = false
            matchCondition.value = ""
            // In add mode the flag starts true, so the spinner's first selection callback is not
            // skipped. It replaces the empty value with the first stored value for TITLE.
            initialized = true
        }
        else {
            // Update
            matchCondition = searchCondition.clone()
            // In update mode the flag starts false, so the first selection callback is swallowed.
            // This keeps the saved value from being overwritten by property data.
            initialized = false
        }

        // Property list
        var propertyPosition = 0
        val propertyAdapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_dropdown_item)
        // The order of these three addAll calls fixes the spinner positions. For example, the
        // first AlbumArtProperty lands at index MediaProperty.values().size.
        propertyList.addAll(MediaProperty.values().toList())
        propertyList.addAll(AlbumArtProperty.values().toList())
        propertyList.addAll(LyricsProperty.values().toList())
        // Adapter labels are added in propertyList order, so adapter position i is
        // propertyList[i]. If no property equals the stored one, the selection stays at 0, which
        // is the first MediaProperty.
        for ((i, property) in propertyList.withIndex()) {
            propertyAdapter.add(MedolyUtils.getPropertyLabel(context!!, property))
            if (property == matchCondition.property) {
                propertyPosition = i
            }
        }
        binding.queueParamSearchPropertySpinner.adapter = propertyAdapter
        binding.queueParamSearchPropertySpinner.setSelection(propertyPosition)

        // Match type Spinner
        var matchTypePosition = 0
        val matchTypeAdapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_dropdown_item)
        // Match type labels follow matchList order. A match type that is not found also leaves the
        // selection at 0.
        for ((i, matchType) in matchList.withIndex()) {
            matchTypeAdapter.add(context!!.getString(matchType.stringId))
            if (matchType == matchCondition.matchType) {
                matchTypePosition = i
            }
        }
        binding.queueParamSearchMatchSpinner.adapter = matchTypeAdapter
        binding.queueParamSearchMatchSpinner.setSelection(matchTypePosition)

        // Other settings
        binding.queueParamSearchMatchFuzzyCheckBox.isChecked = matchCondition.matchFuzzy
        binding.queueParamSearchMatchNotCheckBox.isChecked = matchCondition.matchNot
        binding.queueParamSearchValueEditText.setText(matchCondition.value)

        // Set listener
        binding.queueParamSearchPropertySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Every selection event after the initial one is treated as a user choice.
                if (!initialized) {
                    // Avoid initial set
                    initialized = true
                    return
                }

                val property = propertyList[position]
                // The value field is overwritten with the first stored value for the chosen
                // property's keyName, discarding any text the user typed.
                val value = propertydata?.getFirst(property.keyName)
                binding.queueParamSearchValueEditText.setText(value)
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        return AlertDialog.Builder(context!!).apply {
            // Turns off dismissal by back press or outside touch, so only the buttons close the
            // dialog.
            setCancelable(false)
            setView(binding.root)
            setTitle(R.string.title_dialog_param_match)
            setNeutralButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok, null)
        }.create()
    }

    /**
     * Only the positive button is checked, and only when the match type is REGULAR_EXPRESSION. A
     * null bundle is replaced with an empty one before it reaches the base class.
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        val b = bundle ?: Bundle()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val result = resultMatchCondition
            if (result.matchType == QueueParamMatchTable.MatchType.REGULAR_EXPRESSION) {
                try {
                    // Compiling the value checks its syntax, and the result is discarded. For
                    // example, "a(b" throws PatternSyntaxException.
                    Pattern.compile(result.value)
                }
                catch (e: PatternSyntaxException) {
                    MedolyUtils.showToast(activity, R.string.error_dialog_param_edit_invalid_regexp)
                    // Returns without calling super, so the base listener never sees the positive
                    // button for an invalid expression.
                    return
                }
            }
        }
        super.invokeListener(which, b, close)
    }


}
