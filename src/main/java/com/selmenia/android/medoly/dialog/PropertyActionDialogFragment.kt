/*
 * Shows a single-choice list of the property items that support the requested action type, and
 * reports the tapped item together with that action type. The items and action type come from the
 * arguments bundle written by newInstance. A click sends both through invokeListener, using the
 * row position as the which value. Header items are drawn with a group-header background, and
 * other rows are prefixed with their type's name.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.main.PropertyItem
import com.selmenia.android.medoly.value.PropertyActionType

/**
 * A select dialogue.
 */
class PropertyActionDialogFragment : AbstractDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        // When the argument is absent, the list is empty and the dialog shows no rows.
        val propertyItemList = args.getParcelableArrayList<PropertyItem>(ARG_PROPERTY_ITEM_LIST).orEmpty()
        val actionType = args.getSerializable(ARG_PROPERTY_ACTION_TYPE) as PropertyActionType

        val viewPropertyItemList = ArrayList<PropertyItem>()
        // An item is kept only if it supports the action: VIEW needs canView, SEARCH a non-null
        // searchType, WEB canWebSearch, and SHARE canShare. Any other action type keeps nothing.
        propertyItemList.forEach { item ->
            when (actionType) {
                PropertyActionType.VIEW -> {
                    if (item.canView)
                        viewPropertyItemList.add(item)
                }
                PropertyActionType.SEARCH -> {
                    if (item.searchType != null)
                        viewPropertyItemList.add(item)
                }
                PropertyActionType.WEB -> {
                    if (item.canWebSearch)
                        viewPropertyItemList.add(item)
                }
                PropertyActionType.SHARE -> {
                    if (item.canShare)
                        viewPropertyItemList.add(item)
                }
                else -> { }
            }
        }

        // The adapter wraps the same list that the click handler indexes, so a clicked position
        // maps straight to the item shown.
        val adapter = PropertyListAdapter(context, viewPropertyItemList)
        adapter.setNotifyOnChange(false)
        val listView = ListView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.adapter = adapter
            isFastScrollEnabled = true
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val bundle = Bundle().apply {
                    putParcelable(ARG_RESULT_PROPERTY_ITEM, viewPropertyItemList[position])
                    putSerializable(ARG_RESULT_PROPERTY_ACTION_TYPE, actionType)
                }
                // The position is zero or greater, so it cannot be mistaken for the negative
                // Dialog button constants.
                invokeListener(position, bundle)
            }
        }

        // The title comes from the action type's nameId, and cancel is the only button.
        return AlertDialog.Builder(context)
                .setTitle(actionType.nameId)
                .setView(listView)
                .setNeutralButton(android.R.string.cancel, null)
                .create()
    }

    companion object {
        const val ARG_RESULT_PROPERTY_ITEM = "ARG_RESULT_PROPERTY_ITEM"
        /**
         * The stored key is "ARG_RESULT_TYPE", which differs from the constant's name, so callers
         * must read it through this constant.
         */
        const val ARG_RESULT_PROPERTY_ACTION_TYPE = "ARG_RESULT_TYPE"
        private const val ARG_PROPERTY_ITEM_LIST = "ARG_PROPERTY_ITEM_LIST"
        private const val ARG_PROPERTY_ACTION_TYPE = "ARG_PROPERTY_ACTION_TYPE"

        /**
         * Create DialogFragment instance.
         * @return DialogFragment
         */
        fun newInstance(propertyItemList: ArrayList<PropertyItem>, actionType: PropertyActionType) = PropertyActionDialogFragment().apply {
            // Because both values live in the arguments bundle, onCreateDialog can rebuild the
            // same list when the fragment is recreated.
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_PROPERTY_ITEM_LIST, propertyItemList)
                putSerializable(ARG_PROPERTY_ACTION_TYPE, actionType)
            }
        }

        /**
         * List adapter
         */
        private class PropertyListAdapter(context: Context, propertyList: ArrayList<PropertyItem>) :
                ArrayAdapter<PropertyItem>(context, android.R.layout.simple_list_item_1, propertyList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is reused when one is given; otherwise a simple_list_item_1 row
                // is inflated, and its text1 view is filled below.
                val view = convertView ?: View.inflate(context, android.R.layout.simple_list_item_1, null)
                val item = getItem(position)!!

                view.findViewById<TextView>(android.R.id.text1).run {
                    // A header row shows only its title. Any other row shows the type's name, a
                    // dash, and the title, for example a type named Album with title Blue reads
                    // "Album - Blue". Setting the background resource to 0 clears a header
                    // background left on a recycled row.
                    if (item.isHead) {
                        text = item.title
                        setBackgroundColor(ContextCompat.getColor(context, R.color.group_header_background))
                    } else {
                        text = "${context.getString(item.type.nameId)} - ${item.title}"
                        setBackgroundResource(0)
                    }
                }
                return view
            }
        }
    }
}
