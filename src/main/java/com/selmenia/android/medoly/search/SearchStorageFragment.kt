/*
 * Lets the user browse storage as a search list. The current directory's path is kept in
 * searchListView.tag. A row's condition value is resolved to a StorageItem. Directories, and rows
 * that do not resolve, become a new STORAGE condition and the list reloads. Files send a copy of
 * currentConditionMap to the activity. The home button opens a path stored in preferences, and a
 * long press on it stores the current path as home once the user confirms.
 */
package com.selmenia.android.medoly.search

import android.content.DialogInterface
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.value.InsertActionType
import java.util.HashMap

/**
 * Storage search fragment
 */
class SearchStorageFragment : AbstractSearchListFragment() {
    /** Map for directory position */
    private val directoryScrollMap: MutableMap<String?, Pair<Int?, Int?>?> = HashMap()

    /** {@inheritDoc} */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Set list item click
        searchListView.setOnItemClickListener { _, view, position, _ ->
            // Short click
            val hasChecked = listAdapter.listCheckSet.isNotEmpty()
            // While any row is checked, taps only toggle that row's check and never open or
            // navigate.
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
                val tag = (view.tag as? LayoutSearchItemBinding)?.searchFilterButton?.tag
                val condition = tag as? SearchCondition
                // The condition's value is used as a filesystem path. A missing condition gives a
                // null path.
                val path = condition?.value
                val storageItem = StorageItem.getExistsStorageItem(requireContext(), path)
                // A null lookup result goes to setListView(null, ...), which builds a condition
                // with an empty path and name.
                if (storageItem == null || storageItem.isDirectory) {
                    // The row's itemCount becomes the new condition's count. It is 0 when the row
                    // has no condition.
                    setListView(storageItem, condition?.itemCount ?: 0, true)
                } else {
                    searchActivity.insertSearchResult(currentConditionMap.copyMap(condition), InsertActionType.SearchMediaTap)
                }
            }
        }

        // Set list item long click
        searchListView.setOnItemLongClickListener { _, view, _, _ ->
            (view.tag as? LayoutSearchItemBinding)?.searchFilterButton?.performLongClick() ?: false
        }

        // Set up directory button
        searchUpDirectoryImageButton.setOnClickListener {
            // The tag must be a non-null String here, or the cast throws inside the click
            // listener.
            val path = searchListView.tag as String
            val curItem = StorageItem.getExistsStorageItem(requireContext(), path)
            if (curItem != null) {
                // Going up keeps the scroll position (toTop = false). The parent may not resolve,
                // and then the list gets the empty-path condition.
                val parentItem = StorageItem.getExistsStorageItem(requireContext(), curItem.file.parentFile)
                setListView(parentItem, 0, false)
            } else {
                // If the current path no longer resolves, the list falls back to the empty-path
                // condition and scrolls to the top.
                setListView(null, 0, true)
            }
        }

        // Set home directory button
        searchHomeImageButton.setOnClickListener {
            // A home that was never set gives a null path. It goes through the same lookup as any
            // other path.
            val homePath = prefs.getStringOrNull(R.string.prefkey_search_storage_home)
            val storageItem = StorageItem.getExistsStorageItem(requireContext(), homePath)
            setListView(storageItem,0, true)
        }
        searchHomeImageButton.setOnLongClickListener {
            // A long press asks for confirmation before it replaces the saved home path.
            val fragment = ConfirmDialogFragment.newInstance(
                getString(R.string.search_message_dialog_confirm_home),
                getString(R.string.search_title_dialog_confirm_home))
            fragment.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle?) {
                    // Only the positive button saves. The current directory is taken from the list
                    // view's tag at the moment of the click, then the header is refreshed.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        prefs.putString(R.string.prefkey_search_storage_home, searchListView.tag.toString())
                        updateHeader()
                    }
                }
            }
            fragment.show(activity)
            // Returning true consumes the long press, so the plain home click is not also fired.
            true
        }

        // Initialize
        directoryScrollMap.clear()

        return view
    }

    /**
     * Set a list view.
     * @param storageItem Current item.
     * @param count Total item count.
     * @param toTop Move to top.
     */
    private fun setListView(storageItem: StorageItem?, count: Int, toTop: Boolean) {
        // Every navigation builds a fresh STORAGE condition. For example, an item with path
        // "/music/a", name "a" and count 12 gives a condition with those three values.
        val condition = SearchCondition(
            SearchType.STORAGE, SearchOperator.STORAGE,
            storageItem?.path ?: "",
            storageItem?.name ?: "",
            count
        )
        // Direction is always passed as not-up. Going up is expressed by the parent directory's
        // condition, not by the flag.
        currentConditionMap.addCondition(condition)
        updateListView(false, toTop)
    }

}
