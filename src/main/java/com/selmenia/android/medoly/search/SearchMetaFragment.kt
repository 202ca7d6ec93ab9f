/*
 * Handles taps on a metadata search list whose rows each carry a SearchCondition on their filter
 * button's tag. While any row is checked, a tap only toggles that row's check in
 * listAdapter.listCheckSet. Otherwise a TITLE condition sends a copy of currentConditionMap to the
 * activity as a result. Any other condition is added to currentConditionMap and the list is
 * rebuilt one level deeper. The up and home buttons rebuild the list through setListView.
 */
package com.selmenia.android.medoly.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.InsertActionType

/**
 * Meta search fragment
 */
class SearchMetaFragment : AbstractSearchListFragment() {

    /** {@inheritDoc} */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        // The base view is created first, because the listeners below are set on list and button
        // properties inherited from the base class.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Set list item click
        searchListView.setOnItemClickListener { _, view, position, _ ->
            // Short click
            val hasChecked = listAdapter.listCheckSet.isNotEmpty()
            // Any checked row puts the list in selection mode, where taps toggle checks instead of
            // navigating. Unchecking the last row ends selection mode for later taps.
            if (hasChecked) {
                // Toggle check
                if (listAdapter.listCheckSet.contains(position)) {
                    listAdapter.listCheckSet.remove(position)
                    (view.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = false
                } else {
                    listAdapter.listCheckSet.add(position)
                    (view.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = true
                }
            } else {
                // If the row has no binding, or its tag is not a SearchCondition, condition is
                // null and the else branch below runs with null.
                val tag = (view.tag as? LayoutSearchItemBinding)?.searchFilterButton?.tag
                val condition = tag as? SearchCondition
                // A title row has nothing below it, so the activity gets copyMap(condition) and
                // currentConditionMap itself is left unchanged.
                if (condition?.searchType == SearchType.TITLE) {
                    searchActivity.insertSearchResult(currentConditionMap.copyMap(condition), InsertActionType.SearchMediaTap
                    )
                } else {
                    // The scroll state is saved before the map is narrowed, so it reflects the
                    // level being left. The new level then opens at the top.
                    saveListViewStatus()
                    currentConditionMap.addCondition(condition)
                    setListView(false, true)
                }
            }
        }

        // Set list item long click
        searchListView.setOnItemLongClickListener { _, view, _, _ ->
            (view.tag as? LayoutSearchItemBinding)?.searchFilterButton?.performLongClick() ?: false
        }

        // Set up directory button
        searchUpDirectoryImageButton.setOnClickListener {
            // Up is (isUp = true, isTop = false). Home is (true, true).
            setListView(true, false)
        }

        // Set home directory button
        searchHomeImageButton.setOnClickListener { setListView(true, true) }

        return view
    }

    /**
     * Set a list view.
     * @param isUp List direction.
     * @param isTop Move to top.
     */
    private fun setListView(isUp: Boolean, isTop: Boolean) {
        // Errors from rebuilding the list are logged and not rethrown, so a failed refresh does
        // not escape the click listener.
        try {
            updateListView(isUp, isTop)
        } catch (e: Exception)  {
            logE(e)
        }
    }

}
