/*
 * Drives a hierarchical search list by turning row taps into either selection changes or
 * navigation. While the adapter's check set holds any position, a tap toggles that row's checkbox
 * and membership in the set. Otherwise the row's SearchCondition is sent to the activity as a
 * result for TITLE rows, or added to the current condition map before the list is rebuilt one
 * level deeper. The up and home buttons rebuild the list with the header refreshed.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding

/**
 * 階層型リスト画面Fragment
 */
class SearchMetaFragment : AbstractSearchListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        searchListView.setOnItemClickListener { _, itemView, position, _ ->
            val checkIdSet = listAdapter.listCheckSet
            // A non-empty check set is what puts the list in selection mode, so unchecking the
            // last row makes the next tap navigate again.
            if (checkIdSet.isNotEmpty()) {
                if (checkIdSet.contains(position)) {
                    checkIdSet.remove(position)
                    (itemView.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = false
                } else {
                    checkIdSet.add(position)
                    (itemView.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = true
                }
            } else {
                // The condition is null when the row tag is not the binding or the button tag is
                // not a SearchCondition; a null condition takes the else branch and is passed to
                // addCondition.
                val condition = (itemView.tag as? LayoutSearchItemBinding)?.searchFilterButton?.tag as? SearchCondition
                if (condition != null && condition.searchType == SearchType.TITLE) {
                    searchActivity.insertSearchResult(currentConditionMap.copyMap(condition), InsertActionType.SearchMediaTap)
                } else {
                    // The list state is saved before the condition map changes and the list is
                    // rebuilt.
                    saveListViewStatus()
                    currentConditionMap.addCondition(condition)
                    // Arguments are header update and then initialize: drilling down is (false,
                    // true), up is (true, false) and home is (true, true).
                    setListView(false, true)
                }
            }
        }

        searchListView.setOnItemLongClickListener { _, itemView, _, _ ->
            ((itemView.tag as? LayoutSearchItemBinding)?.searchFilterButton?.performLongClick()) ?: false
        }

        searchUpDirectoryImageButton.setOnClickListener { setListView(true, false) }
        searchHomeImageButton.setOnClickListener { setListView(true, true) }

        return rootView
    }

    /**
     * リスト表示設定
     */
    private fun setListView(isUpdateHeader: Boolean, isInitialize: Boolean) {
        // Exceptions from the rebuild are only logged, so they do not escape the click listeners
        // that call this method.
        try {
            updateListView(isUpdateHeader, isInitialize)
        } catch (e: Exception) {
            logE(e)
        }
    }

}
