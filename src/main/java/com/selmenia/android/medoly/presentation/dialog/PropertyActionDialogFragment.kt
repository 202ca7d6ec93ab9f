/*
 * Shows a list of property items in a dialog and hands the chosen ones back through the base class
 * listener as a parcelable list. For SEARCH and WEB actions it shows a multi-choice list and
 * gathers checked items in a shared set. For other actions it shows a plain list, where one tap
 * picks a single item and at once sends the positive result. The newInstance factory stores the
 * items and action type as arguments, which onCreateDialog reads back.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.PropertyActionType
import com.selmenia.android.medoly.domain.PropertyItem
import com.selmenia.android.medoly.presentation.ui.search.SearchType

/**
 * Property action dialog fragment
 */
class PropertyActionDialogFragment: AbstractDialogFragment() {

    /**
     * Items chosen so far; invokeListener copies them into the result bundle when it receives the
     * positive button.
     */
    private val checkedItemSet: MutableSet<PropertyItem> = mutableSetOf()

    /**
     * Create a dialog
     * @param savedInstanceState saved instance
     * @return dialog
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // A missing list argument yields an empty list, so the dialog shows no rows.
        val list: List<PropertyItem> = requireArguments().getParcelableArrayList<PropertyItem>(ARG_PROPERTY_ITEM_LIST) ?: emptyList()
        val actionType = requireArguments().getSerializable(ARG_PROPERTY_ACTION_TYPE) as PropertyActionType

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(actionType.nameId)
            .let {
                // SEARCH and WEB allow several checked items; every other action type picks
                // exactly one.
                if (actionType == PropertyActionType.SEARCH || actionType == PropertyActionType.WEB) {
                    // Multi
                    it.setMultiChoiceItems(list.map { item ->
                        (item.searchType?.nameId?.let { id -> it.context.getString(id) })?.let { name ->
                            item.value?.let { value -> getItemText(name, value) }
                        }
                    }.filterNotNull().toTypedArray(), null) { _, index, isChecked ->
                        list.filter { item -> item.searchType?.nameId != null && item.value != null }.getOrNull(index)?.let {
                            // The item comes from filtering the list with the same conditions used
                            // to build the labels, so the row index matches it. For example, with
                            // [A without a value, B, C] only B and C are shown, and index 1 maps
                            // to C.
                            if (isChecked) {
                                checkedItemSet.add(it)
                            } else {
                                checkedItemSet.remove(it)
                            }
                        }
                    }.setPositiveButton(R.string.search, null)
                } else {
                    // Single
                    it.setItems(list.map { item ->
                        val name = "${it.context.getString(item.type.nameId)} - ${item.title}"
                        item.value?.let { value -> getItemText(name, value) }
                    }.filterNotNull().toTypedArray()) { _, index ->
                        checkedItemSet.clear()
                        list.filter { item -> item.value != null }.getOrNull(index)?.let { item ->
                            checkedItemSet.add(item)
                            // The set was cleared first, so the result holds only the tapped item.
                            invokeListener(Dialog.BUTTON_POSITIVE)
                        }
                    }
                }
            }.setNeutralButton(android.R.string.cancel, null)

        return builder.create()
    }

    /**
     * Styles the name small and in the info colour, then appends a newline and the value. The
     * exclusive spans cover only the name, so the appended value keeps the default style.
     */
    private fun getItemText(name: String, value: String): CharSequence {
        return SpannableStringBuilder(name).run {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.item_text_info)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(TextAppearanceSpan(requireContext(), android.R.style.TextAppearance_Small), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            append(value)
        }
    }

    override fun invokeListener(which: Int, extra: Bundle?, isForce: Boolean) {
        // Only the positive button carries a bundle; every other button passes null extras.
        val bundle = when (which) {
            Dialog.BUTTON_POSITIVE -> {
                // OK button
                Bundle().apply {
                    // The set is copied into an ArrayList so it fits putParcelableArrayList; an
                    // empty set gives an empty list.
                    this.putParcelableArrayList(ARG_RESULT_PROPERTY_ITEM, ArrayList(checkedItemSet))
                }
            }
            else -> {
                // Other buttons
                null
            }
        }
        super.invokeListener(which, bundle, isForce)
    }



    companion object {
        private const val ARG_PROPERTY_ACTION_TYPE = "ARG_PROPERTY_ACTION_TYPE"
        private const val ARG_PROPERTY_ITEM_LIST = "ARG_PROPERTY_ITEM_LIST"

        const val ARG_RESULT_PROPERTY_ITEM = "ARG_RESULT_PROPERTY_ITEM"

        /**
         * Copies the list into an ArrayList for the bundle; onCreateDialog casts the action type
         * back and expects it to be present.
         */
        fun newInstance(propertyItemList: List<PropertyItem>, actionType: PropertyActionType): PropertyActionDialogFragment {
            return PropertyActionDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_PROPERTY_ITEM_LIST, ArrayList(propertyItemList))
                    putSerializable(ARG_PROPERTY_ACTION_TYPE, actionType)
                }
            }
        }
    }
}
