/*
 * Shows a list of SearchCondition rows, each with a check box, a filter button, a title and an
 * icon. getView builds each row, wires the adapter's listener properties into it and keeps check
 * state by position in listCheckSet, which clear, checkAll and uncheckAll also empty or fill.
 * Single conditions get their icon from ThumbnailReader. For other conditions, a storage path
 * matching a root storage item shows an SD card icon and everything else a folder. loadCount
 * counts matching MediaStore rows on a background scope and then redraws the title on the main
 * thread.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.provider.MediaStore

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Search condition list adapter
 */
class SearchListAdapter(
    fragment: Fragment,
    internal val conditionMap: SearchConditionMap,
    private val thumbnailReader: ThumbnailReader
) : ArrayAdapter<SearchCondition>(fragment.requireContext(), R.layout.layout_search_item, ArrayList()) {

    /** Scope for counting */
    private val countScope = CoroutineScope(Dispatchers.Default)

    /** Storage item list  */
    private val rootStorageItems: List<StorageItem> = StorageItem.getRootStorageList(context, true)

    /** List of checked item  */
    val listCheckSet: MutableSet<Int> = mutableSetOf()

    /** On filter button click listener */
    var filterClickListener: View.OnClickListener? = null

    /** On filter button long click listener */
    var filterLongClickListener: View.OnLongClickListener? = null

    /** On check box click listener */
    var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Returns checked count.
     */
    val checkCount: Int
        get() = listCheckSet.size

    /**
     * {@inheritDoc}
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is never read, so a new row is bound on every call and its listeners are set
        // afresh.
        val binding = MedolyUtils.bind<LayoutSearchItemBinding>(context, null, R.layout.layout_search_item, parent).apply {
            searchFilterButton.setOnClickListener(filterClickListener)
            searchFilterButton.setOnLongClickListener(filterLongClickListener)
            // Check state is kept in listCheckSet by position, not in the view, so it outlives the
            // rebuilt row; the outside listener hears of the change only after the set is updated.
            searchItemCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) listCheckSet.add(position) else listCheckSet.remove(position)
                checkChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
            // The listener is already attached, so restoring a checked state here also calls
            // checkChangeListener, while the set stays unchanged.
            searchItemCheckBox.isChecked = listCheckSet.contains(position)
            // Unfocusable children let the list row itself take focus and item clicks.
            searchItemCheckBox.isFocusable = false
            searchItemTitle.isFocusable = false
            searchFilterButton.isFocusable = false
        }

        // View data
        getItem(position)?.let { item ->
            binding.searchFilterButton.tag = item
            binding.searchItemTitle.text = item.getListItemHtml(context)
            loadImage(binding.searchItemImageView, item)
        }

        return binding.root
    }

    /**
     * {@inheritDoc}
     */
    override fun clear() {
        // Stored positions would point at removed items, so they are dropped together with them.
        super.clear()
        listCheckSet.clear()
    }

    /**
     * Load item count.
     */
    @Suppress("DEPRECATION")
    private fun loadCount(view: TextView, condition: SearchCondition) {
        // The title is shown at once with the count the condition already holds, then redrawn once
        // the query finishes.
        view.text = condition.getListItemHtml(view.context)

        // Check necessary to count
        if (condition.isSingle) return

        countScope.launch {
            val itemCount = when (condition.searchType) {
                SearchType.GENRE -> {
                    // Genre members are filtered by the selection and values of
                    // conditionMap.copyMap(condition), not by the condition's own selection.
                    val copyMap = conditionMap.copyMap(condition)
                    // A value that is not a number, or a null cursor, gives a count of 0.
                    condition.value?.toLongOrNull()?.let { id ->
                        view.context.contentResolver.query(
                            MediaStore.Audio.Genres.Members.getContentUri("external", id),
                            arrayOf(MediaStore.Audio.Genres.Members._ID),
                            copyMap.querySelection,
                            copyMap.queryValues,
                            null
                        )?.use { it.count } ?: 0
                    } ?: 0
                }
                // The playlist id is parsed from value, while the PLAYLIST_ID argument comes from
                // selectionArgs.
                SearchType.PLAYLIST -> {
                    condition.value?.toLongOrNull()?.let { id ->
                        view.context.contentResolver.query(
                            MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                            arrayOf(MediaStore.Audio.Playlists.Members._ID),
                            "${MediaStore.Audio.Playlists.Members.PLAYLIST_ID} = ?",
                            condition.selectionArgs,
                            null
                        )?.use { it.count } ?: 0
                    } ?: 0
                }
                else -> {
                    // Other types count audio media rows that match the condition's own selection
                    // and arguments.
                    view.context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media._ID),
                        condition.selection,
                        condition.selectionArgs,
                        null
                    )?.use { it.count } ?: 0
                }
            }
            // Only the query runs on Dispatchers.Default; the count is stored and the text set on
            // the main thread.
            withContext(Dispatchers.Main) {
                condition.itemCount = itemCount
                view.text = condition.getListItemHtml(view.context)
            }
        }
    }

    /**
     * Load image.
     */
    private fun loadImage(view: ImageView, condition: SearchCondition) {
        if (condition.isSingle) {
            thumbnailReader.loadImage(view, condition.searchType, condition.value)
        } else {
            if (condition.searchType == SearchType.STORAGE) {
                @DrawableRes var imageResource = R.drawable.ic_folder
                condition.value?.let { path ->
                    if (path.isNotEmpty()) {
                        // A trailing separator is cut so the path can equal a root storage path,
                        // e.g. "/storage/x/" becomes "/storage/x".
                        val directory = if (path.endsWith(File.separator)) path.substring(0, path.length - 1) else path
                        val exists = rootStorageItems.any { it.path == directory }
                        if (exists) imageResource = R.drawable.ic_sd_card

                    }
                }
                // A null or empty path keeps the folder icon.
                view.setImageResource(imageResource)
            } else {
                view.setImageResource(R.drawable.ic_folder)
            }
        }
    }

    /**
     * Check all items
     */
    fun checkAll() {
        // With 3 items, the set becomes {0, 1, 2}.
        uncheckAll()
        (0 until count).forEach { index ->
            listCheckSet.add(index)
        }
    }

    /**
     * Uncheck all items
     */
    fun uncheckAll() {
        // Only the set changes here; the shown check boxes keep their old state until getView
        // redraws them.
        listCheckSet.clear()
    }

}
