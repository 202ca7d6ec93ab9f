/*
 * Shows a list of SearchCondition rows, each freshly inflated with a checkbox, an HTML title, an
 * image and a filter button. Checked rows are tracked by position in listCheckSet. Each checkbox
 * change updates that set before the external checkChangeListener is called. The filter button's
 * tag carries the row's condition, so the click listeners can tell which row was pressed.
 * loadCount runs MediaStore count queries on a background coroutine and writes the result back to
 * the condition and its TextView on the main thread.
 */
package com.selmenia.android.medoly.search

import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.util.MedolyUtils.bind
import com.selmenia.android.medoly.util.ThumbnailLoaderManager

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Search status list adapter.
 */
class SearchListAdapter(
    fragment: Fragment,
    private val conditionMap: SearchConditionMap,
) : ArrayAdapter<SearchCondition>(
    fragment.requireContext(), R.layout.layout_search_item, ArrayList()
) {

    /**
     * Runs the MediaStore count queries in loadCount off the main thread; their results are handed
     * back through Dispatchers.Main.
     */
    private val countScope = CoroutineScope(Dispatchers.Default)

    private val thumbnailLoaderManager = ThumbnailLoaderManager(fragment.requireActivity())

    /**
     * Fetched once at construction; loadImage compares a STORAGE condition's value against these
     * paths to choose the SD-card icon.
     */
    private val rootStorageItems = StorageItem.getRootStorageList(context, true)

    /** Checked item list */
    val listCheckSet: MutableSet<Int> = mutableSetOf()

    /** Checked item count */
    val checkCount: Int
        get() = listCheckSet.size

    /** Check item changed listener */
    var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /** Filter button clicked listener */
    var filterClickListener: View.OnClickListener? = null

    /** Filter button long clicked listener */
    var filterLongClickListener: View.OnLongClickListener? = null


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new binding is inflated on every call and convertView is ignored, so each returned row
        // is a fresh view.
        val binding = context.bind<LayoutSearchItemBinding>(null, R.layout.layout_search_item, parent)

        binding.searchFilterButton.also {
            it.setOnClickListener(filterClickListener)
            it.setOnLongClickListener(filterLongClickListener)
        }

        // Check list
        binding.searchItemCheckBox.also { cb ->
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Checks are keyed by list position rather than by item, so they only match
                    // the right rows while the item order stays the same; clear() and uncheckAll()
                    // reset them.
                    listCheckSet.add(position)
                } else {
                    listCheckSet.remove(position)
                }
                checkChangeListener?.onCheckedChanged(buttonView, isChecked)
            }

            // Assigned after the listener is attached, so if this changes the state from the
            // inflated default, the listener runs and checkChangeListener is notified as well.
            cb.isChecked = listCheckSet.contains(position)
            // Keeping the row's child widgets unfocusable leaves focus and item clicks to the list
            // row itself.
            cb.isFocusable = false
        }

        // Body
        val tvBody = binding.searchItemTitle.also {
            it.isFocusable = false
        }

        // Filter button
        binding.searchFilterButton.apply {
            isFocusable = false
        }

        // Status
        getItem(position)?.let { item ->
            // Save status
            binding.searchFilterButton.tag = item

            // Load
            tvBody.text = item.getListItemHtml(context)
            loadImage(binding.searchItemImageView, item)
        }

        return binding.root
    }

    /**
     * Clear items.
     */
    override fun clear() {
        super.clear()
        // Stored positions would point at removed items, so they are dropped together with the
        // items.
        listCheckSet.clear()
    }

    /**
     * Load count.
     */
    private fun loadCount(tv: TextView, condition: SearchCondition) {
        tv.text = condition.getListItemHtml(tv.context)
        // Single conditions keep the text set above and never start a count query.
        if (condition.isSingle) {
            return
        }

        countScope.launch {
            val resolver = tv.context.contentResolver

            val count = when (condition.searchType) {
                SearchType.GENRE -> {
                    // Genre members are counted with the selection and values from
                    // conditionMap.copyMap(condition) rather than from the condition's own
                    // selection.
                    val copyMap = conditionMap.copyMap(condition)
                    // A value that is not a numeric id, or a null cursor, yields a count of 0.
                    condition.value?.toLongOrNull()?.let { genreId ->
                        resolver.query(
                            MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                            arrayOf(MediaStore.Audio.Genres.Members._ID),
                            copyMap.querySelection,
                            copyMap.queryValues,
                            null
                        )?.use {
                            it.count
                        }
                    } ?: 0
                }
                SearchType.PLAYLIST -> {
                    // Playlist members are filtered by PLAYLIST_ID, using the condition's own
                    // selectionArgs as the argument.
                    condition.value?.toLongOrNull()?.let { playlistId ->
                        resolver.query(
                            MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                            arrayOf(MediaStore.Audio.Playlists.Members._ID),
                            "${MediaStore.Audio.Playlists.Members.PLAYLIST_ID} = ?",
                            condition.selectionArgs,
                            null
                        )?.use {
                            it.count
                        }
                    } ?: 0
                }
                else -> {
                    // Every other search type counts the audio rows that match the condition's own
                    // selection and arguments.
                    resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media._ID),
                        condition.selection,
                        condition.selectionArgs,
                        null
                    )?.use {
                        it.count
                    } ?: 0
                }
            }

            // The count is stored and the text is redrawn on the main thread, because views may
            // only be touched there; for example, a query returning 30 rows sets itemCount to 30.
            withContext(Dispatchers.Main) {
                condition.itemCount = count
                tv.text = condition.getListItemHtml(tv.context)
            }
        }
    }

    /**
     * Load image.
     */
    private fun loadImage(iv: ImageView, condition: SearchCondition) {
        if (condition.isSingle) {
            // Single conditions get a thumbnail loaded from their type and value; all others get a
            // fixed icon.
            thumbnailLoaderManager.loadImage(iv, condition.searchType, condition.value)
        } else {
            when (condition.searchType) {
                SearchType.STORAGE -> {
                    val isStorage = !condition.value.isNullOrEmpty() &&
                            rootStorageItems.any {
                                // The trailing separator is stripped before comparing, so a value
                                // "/a/b/" matches a root path "/a/b" and shows the SD-card icon.
                                it.path == condition.value.removeSuffix(File.separator)
                            }
                    iv.setImageResource(
                        if (isStorage) R.drawable.ic_sd_card else R.drawable.ic_folder
                    )
                }
                else -> iv.setImageResource(R.drawable.ic_folder)
            }
        }
    }


    /**
     * Check all.
     */
    fun checkAll() {
        // Clearing first drops positions beyond the current count, then every position from 0 to
        // count-1 is added; with 3 items the set becomes {0, 1, 2}.
        uncheckAll()
        for (i in 0 until count) {
            listCheckSet.add(i)
        }
    }

    /**
     * Uncheck all.
     */
    fun uncheckAll() {
        // Only the set is cleared; checkboxes already on screen keep their state until getView
        // builds them again.
        listCheckSet.clear()
    }

}
