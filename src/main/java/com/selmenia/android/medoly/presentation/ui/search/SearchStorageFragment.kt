/*
 * Browses storage directories inside the search list. Outside selection mode, a tap resolves the
 * row condition's value to an existing StorageItem. A directory, or a value that resolves to
 * nothing, adds a STORAGE condition and rebuilds the list. Any other item is sent to the activity
 * as a search result. The list view's tag holds the path of the directory being shown, which the
 * up button and the home-save dialog read.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.DialogInterface
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.presentation.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener

/**
 * Storage Fragment
 */
class SearchStorageFragment : AbstractSearchListFragment() {

    /**
     * Scroll Map
     */
    private val directoryScrollMap = HashMap<String, Pair<Int, Int>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        searchListView.setOnItemClickListener { _, itemView, position, _ ->
            val checkIdSet = listAdapter.listCheckSet

            // A non-empty check set means selection mode: taps only toggle checkboxes until it is
            // emptied.
            if (checkIdSet.isNotEmpty()) {
                if (checkIdSet.contains(position)) {
                    checkIdSet.remove(position)
                    (itemView.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = false
                } else {
                    checkIdSet.add(position)
                    (itemView.tag as? LayoutSearchItemBinding)?.searchItemCheckBox?.isChecked = true
                }
            } else {
                val condition = (itemView.tag as? LayoutSearchItemBinding)?.searchFilterButton?.tag as? SearchCondition
                // The value is null when the tag is not a SearchCondition; the lookup's result is
                // what decides between browsing and opening.
                val dir = StorageItem.getExistsStorageItem(requireContext(), condition?.value)
                // A null dir is handled like a directory, so setListView builds a condition with
                // empty path and name.
                if (((dir == null) || dir.isDirectory())) {
                    // The row's item count is carried into the new condition, and it is 0 when the
                    // row has no condition.
                    setListView(dir, condition?.itemCount ?: 0, true)
                } else {
                    searchActivity.insertSearchResult(currentConditionMap.copyMap(condition), InsertActionType.SearchMediaTap)
                }
            }
        }

        searchListView.setOnItemLongClickListener { _, itemView, _, _ ->
            ((itemView.tag as? LayoutSearchItemBinding)?.searchFilterButton?.performLongClick()) ?: false
        }

        searchUpDirectoryImageButton.setOnClickListener {
            // Reads the path of the directory currently shown from the list view tag.
            val prevDirPath = searchListView.tag as String
            val existingDir = StorageItem.getExistsStorageItem(requireContext(), prevDirPath)
            if (existingDir != null) {
                // Moves to the parent of the current directory without initializing the next
                // screen.
                setListView(
                    StorageItem.getExistsStorageItem(requireContext(), existingDir.file.parentFile),
                    0,
                    false
                )
            } else {
                // When the current path no longer resolves, the fallback is a condition with empty
                // path and name, with initialization.
                setListView(null, 0, true)
            }
        }

        searchHomeImageButton.setOnClickListener {
            // Jumps to the stored home directory path, with initialization.
            setListView(StorageItem.getExistsStorageItem(requireContext(), prefs.dirPathSearchStorageHome), 0, true)
        }

        // Long-pressing home asks for confirmation before the directory currently shown becomes
        // the new home; returning true consumes the long click.
        searchHomeImageButton.setOnLongClickListener {
            ConfirmDialogFragment.newInstance(
                getString(R.string.search_message_dialog_confirm_home),
                getString(R.string.search_title_dialog_confirm_home)
            ).apply {
                setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Only the positive button saves; the tag's string form becomes the
                            // stored home path and the header is redrawn to show it.
                            prefs.dirPathSearchStorageHome = searchListView.tag.toString()
                            updateHeader()
                        }
                    }
                })
            }.show(activity)
            true
        }

        directoryScrollMap.clear()

        return rootView
    }

    /**
     * Set List View
     * @param dir 対象ディレクトリ
     * @param count 項目数
     * @param isInitialize 次の画面を初期化する場合true
     */
    private fun setListView(dir: StorageItem?, count: Int, isInitialize: Boolean) {
        // Example: a dir with path "/storage/Music", name "Music" and count 12 gives
        // SearchCondition(STORAGE, STORAGE, "/storage/Music", "Music", 12); a null dir gives empty
        // path and name.
        val condition = SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, dir?.path ?: "", dir?.name ?: "", count)
        currentConditionMap.addCondition(condition)
        // The header flag is always false here; only the isInitialize argument varies between
        // callers.
        updateListView(false, isInitialize)
    }

}
