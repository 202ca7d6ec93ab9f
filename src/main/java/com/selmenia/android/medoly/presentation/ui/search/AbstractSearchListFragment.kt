/*
 * Shows one search tab's list of search conditions, loads it in the background and lets the user
 * check rows, narrow the search or insert results. onCreateView binds the layout, creates the
 * loader manager and wires the adapter and footer listeners, so it must run before any other
 * member here is used. updateListView makes sure the shared currentConditionMap ends with a
 * condition for this tab, then restarts the loader with a ListLoaderCallbacks. That callback
 * disables the footer while loading, fills the adapter when the load finishes, restores the scroll
 * position and saves the map to prefs. The popup listeners, the scroll helpers and the loader
 * callbacks all read and change currentConditionMap.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupMenu
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.FragmentSearchListBinding
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.domain.queue.InsertAction
import java.io.File
import java.io.IOException
import java.util.EnumMap
import org.koin.android.ext.android.inject

/**
 * List base fragment.
 */
abstract class AbstractSearchListFragment : AbstractSearchFragment() {

    /**
     * Set in onCreateView; reading it earlier throws, which is why updateHeader and updateFooter
     * first check that the view exists.
     */
    private lateinit var binding: FragmentSearchListBinding

    /**
     * Resolved lazily by Koin and handed to the adapter when the adapter is first created.
     */
    private val thumbnailReader :  ThumbnailReader by inject()

    /** Loader manager for search list */
    private lateinit var searchListLoaderManager: LoaderManager

    // View

    /** Search list view */
    protected val searchListView get() = binding.searchListView
    /** Search list view up directory button */
    protected val searchUpDirectoryImageButton get() = binding.searchFooterView.searchUpDirectoryImageButton
    /** Search list view home button */
    protected val searchHomeImageButton get() = binding.searchFooterView.searchHomeImageButton
    /** List adapter */
    protected val listAdapter: SearchListAdapter by lazy { SearchListAdapter(this, currentConditionMap, thumbnailReader) }

    /**
     * Search condition click listener.
     */
    private val searchConditionTextViewClickListener = object : View.OnClickListener {
        // Each popup entry removes one condition, then reselects the tab of the new last
        // condition, or this fragment's own tab when none remain.
        override fun onClick(v: View) {
            val map = currentConditionMap
            // With zero or one condition no popup appears, so the only remaining condition cannot
            // be removed from the header.
            if (map.size < 2) return
            // 検索条件削除ポップアップ
            val popup = PopupMenu(activity, v)
            for (conds in map.values) {
                val title = getString(conds.searchType.nameId)
                val item = popup.menu.add(getString(R.string.search_condition_delete, title))
                item.setOnMenuItemClickListener {
                    // 条件削除
                    currentConditionMap.remove(conds.searchType)
                    // リストをリロード
                    val type = currentConditionMap.lastCondition?.searchType ?: fragmentSearchType
                    searchActivity.selectTabBySearchType(type, true)
                    // Returning false leaves the menu item's default handling in place.
                    false
                }
            }
            popup.show()
        }
    }

    /**
     * Search filter listener.
     */
    private var filterButtonClickListener = object : View.OnClickListener {
        // Builds the narrowing popup for either a row's filter button or the footer's
        // checked-items button. It then hides every search type that cannot be added, and on
        // selection either switches tab with a merged condition map or inserts the results through
        // one of three stored actions.
        override fun onClick(v: View) {

            val map = currentConditionMap
            val tabType = fragmentSearchType

            // フィルターポップアップ
            val filterPopup = PopupMenu(searchActivity, v)
            filterPopup.menuInflater.inflate(R.menu.search_popup, filterPopup.menu)

            // メニュー
            val item1 = filterPopup.menu.findItem(R.id.search_popup_action1)
            if (item1 != null) {
                val action = InsertAction.loadInsertAction(requireContext(), InsertActionType.Search1)
                // An action with an empty caption hides its item, but the item's default title is
                // still coloured and made bold, so the title looks the same if it is shown later.
                val itemTitle = SpannableString(if (action.caption.isEmpty()) {
                    item1.isVisible = false
                    item1.title
                } else {
                    item1.isVisible = true
                    action.caption
                })
                itemTitle.setSpan(ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, itemTitle.length, 0) // 色
                itemTitle.setSpan(StyleSpan(Typeface.BOLD), 0, itemTitle.length, 0) // 太字
                item1.title = itemTitle
            }
            val item2 = filterPopup.menu.findItem(R.id.search_popup_action2)
            if (item2 != null) {
                val action = InsertAction.loadInsertAction(requireContext(), InsertActionType.Search2)
                val itemTitle = SpannableString(if (action.caption.isEmpty()) {
                    item2.isVisible = false
                    item2.title
                } else {
                    item2.isVisible = true
                    action.caption
                })
                itemTitle.setSpan(ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, itemTitle.length, 0) // 色
                itemTitle.setSpan(StyleSpan(Typeface.BOLD), 0, itemTitle.length, 0) // 太字
                item2.title = itemTitle
            }
            val item3 = filterPopup.menu.findItem(R.id.search_popup_action3)
            if (item3 != null) {
                val action = InsertAction.loadInsertAction(requireContext(), InsertActionType.Search3)
                val itemTitle = SpannableString(if (action.caption.isEmpty()) {
                    item3.isVisible = false
                    item3.title
                } else {
                    item3.isVisible = true
                    action.caption
                })
                itemTitle.setSpan(ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, itemTitle.length, 0) // 色
                itemTitle.setSpan(StyleSpan(Typeface.BOLD), 0, itemTitle.length, 0) // 太字
                item3.title = itemTitle
            }

            // The type this tab already lists is never offered as a further filter.
            filterPopup.menu.findItem(tabType.searchPopupMenuId)?.apply {
                isVisible = false
            }
            // On API 30 (R) and newer the playlist entry is always hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Hide playlist search on Android 11 and later, where there is no playlist tab.
                filterPopup.menu.findItem(R.id.search_popup_playlist)?.isVisible = false
            }
            // メニュー非表示
            for (cond in map.values) {
                filterPopup.menu.findItem(cond.searchType.searchPopupMenuId)?.apply {
                    isVisible = false
                }
            }
            // Only a clicked row carries a SearchCondition tag; its own type is hidden as well, so
            // a row cannot be narrowed by the type it already is.
            val tagType = (v.tag as? SearchCondition)?.searchType
            if (tagType != null) {
                filterPopup.menu.findItem(tagType.searchPopupMenuId)?.apply {
                    isVisible = false
                }
            }

            // The listener is attached after show(); this works because it is only read when an
            // item is tapped.
            filterPopup.show()

            // イベント
            filterPopup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // 対象検索条件
                    val subMap = when (v.id) {
                        R.id.searchCheckedItemImageButton -> checkedConditionMap
                        R.id.searchFilterButton -> {
                            currentConditionMap.copyMap(v.tag as? SearchCondition)
                        }
                        else -> return false
                    }
                    // checkedConditionMap returns null when nothing is checked, when the parameter
                    // limit is reached or when building the map fails, so the menu then does
                    // nothing.
                    if (subMap == null) return false

                    // The scroll position is stored before leaving the tab, so coming back can
                    // restore it.
                    saveListViewStatus()

                    // メニュー選択
                    when (item.itemId) {
                        R.id.search_popup_title -> selectTab(subMap, SearchType.TITLE)
                        R.id.search_popup_artist -> selectTab(subMap, SearchType.ARTIST)
                        R.id.search_popup_album -> selectTab(subMap, SearchType.ALBUM)
                        R.id.search_popup_genre -> selectTab(subMap, SearchType.GENRE)
                        R.id.search_popup_composer -> selectTab(subMap, SearchType.COMPOSER)
                        R.id.search_popup_year -> selectTab(subMap, SearchType.YEAR)
                        R.id.search_popup_mime_type -> selectTab(subMap, SearchType.MIME_TYPE)
                        R.id.search_popup_playlist -> selectTab(subMap, SearchType.PLAYLIST)
                        R.id.search_popup_storage -> selectTab(subMap, SearchType.STORAGE)
                        R.id.search_popup_action1 -> searchActivity.insertSearchResult(subMap, InsertActionType.Search1)
                        R.id.search_popup_action2 -> searchActivity.insertSearchResult(subMap, InsertActionType.Search2)
                        R.id.search_popup_action3 -> searchActivity.insertSearchResult(subMap, InsertActionType.Search3)
                    }
                    // Returns true even when the item id matches none of the listed branches.
                    return true
                }
            })
        }

    }

    /**
     * Search filter long click listener.
     */
    private var filterButtonLongClickListener = object : View.OnLongClickListener {
        // A long press skips the popup and inserts the same sub-map the popup would use, with the
        // SearchLongTap action.
        override fun onLongClick(v: View): Boolean {
            val handled: Boolean
            when (v.id) {
                R.id.searchCheckedItemImageButton -> {
                    val subMap = checkedConditionMap
                    searchActivity.insertSearchResult(subMap, InsertActionType.SearchLongTap)
                    handled = true
                }
                R.id.searchFilterButton -> {
                    val subMap = currentConditionMap.copyMap(v.tag as? SearchCondition)
                    searchActivity.insertSearchResult(subMap, InsertActionType.SearchLongTap)
                    handled = true
                }
                else -> {
                    handled = false
                }
            }
            return handled
        }
    }

    /**
     * The adapter listeners are set before the adapter is attached, so rows created from the start
     * use them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_list, container)
        searchListLoaderManager = LoaderManager.getInstance(this)

        listAdapter.filterClickListener = filterButtonClickListener
        listAdapter.filterLongClickListener = filterButtonLongClickListener
        // Any row checkbox change refreshes the footer's checked count and the enabled state of
        // the checked-items button.
        listAdapter.checkChangeListener = CompoundButton.OnCheckedChangeListener { _, _ -> updateFooter() }
        binding.searchListView.adapter = listAdapter

        binding.searchHeaderView.searchHeaderConditionTextView.setOnClickListener(searchConditionTextViewClickListener)
        binding.searchFooterView.searchAllItemCheckImageButton.setOnClickListener {
            checkAll()
            updateFooter()
        }
        binding.searchFooterView.searchAllItemUncheckImageButton.setOnClickListener {
            checkClear()
            updateFooter()
        }
        binding.searchFooterView.searchCheckedItemImageButton.setOnClickListener(filterButtonClickListener)
        binding.searchFooterView.searchCheckedItemImageButton.setOnLongClickListener(filterButtonLongClickListener)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Resets the loading indicator each time the fragment starts, before any reload.
        LoadingStatus.NONE.update(binding)
        // Reload only when the last condition belongs to this tab
        if (currentConditionMap.size > 0 && currentConditionMap.lastCondition?.searchType == fragmentSearchType) {
            // Reloads without converting to a folder list and without forcing the top position, so
            // the saved scroll position applies.
            updateListView(false, false)
        }
    }


    // Search

    /**
     * Update header.
     */
    protected fun updateHeader() {
        // Can be reached from loader callbacks after the view is gone, so it returns quietly when
        // there is no view.
        if (view == null) {
            // フラグメント非表示時
            return
        }
        val
            headerTextView = binding.searchHeaderView.searchHeaderConditionTextView
        headerTextView.setText(currentConditionMap.getHeaderHtml(requireContext()))
    }

    /**
     * Update footer.
     */
    protected fun updateFooter() {
        if (view == null) {
            // フラグメント非表示時
            return
        }
        // Counts are shown only while their text view is enabled and are blanked otherwise; the
        // checked-items button is enabled only when at least one row is checked. Errors are logged
        // instead of thrown.
        try {
            val checkCountTextView = binding.searchFooterView.searchCheckedItemTextView
            if (checkCountTextView.isEnabled) {
                checkCountTextView.text = listAdapter.checkCount.toString()
            } else {
                checkCountTextView.text = ""
            }

            val countTotalTextView = binding.searchFooterView.searchCountTotalItemTextView
            if (countTotalTextView.isEnabled) {
                countTotalTextView.text = listAdapter.count.toString()
            } else {
                countTotalTextView.text = ""
            }
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchCheckedItemImageButton, listAdapter.checkCount != 0)
        } catch (e: Exception) {
            logE(e)
        }
    }

    /**
     * Set all checked
     */
    private fun checkAll() {
        // The adapter's check state changes first, then the rows already on screen are updated by
        // hand. Rows whose tag is not an item binding are skipped.
        listAdapter.checkAll()
        for (i in 0 until binding.searchListView.childCount) {
            val binding: LayoutSearchItemBinding = binding.searchListView.getChildAt(i).tag as? LayoutSearchItemBinding ?: continue
            binding.searchItemCheckBox?.isChecked = true
        }
    }

    /**
     * Clear all checked
     */
    protected fun checkClear() {
        // Also called from onCreateLoader, so every reload starts with no checked rows.
        listAdapter.uncheckAll()
        for (i in 0 until binding.searchListView.childCount) {
            val binding: LayoutSearchItemBinding = binding.searchListView.getChildAt(i).tag as? LayoutSearchItemBinding ?: continue
            binding.searchItemCheckBox?.isChecked = false
        }
    }

    /**
     * Save list view status
     */
    fun saveListViewStatus() {
        // Stores the first visible index and that row's top offset; for example 12 and -30 means
        // row 12 is scrolled 30 px above the top edge. An empty list stores 0 and 0. The whole map
        // is then saved to prefs.
        if (binding.searchListView.getChildAt(0) != null) {
            currentConditionMap.setScrollPair(fragmentSearchType, binding.searchListView.firstVisiblePosition, binding.searchListView.getChildAt(0).top)
        } else {
            currentConditionMap.setScrollPair(fragmentSearchType, 0, 0)
        }
        prefs.searchConditionMap = currentConditionMap
    }

    /**
     * Load list view status
     */
    protected fun loadListViewStatus() {
        // status load
        val pair = currentConditionMap.getScrollPair()
        // Both stored values are converted to Int before they are applied.
        binding.searchListView.setSelectionFromTop(pair.first.toInt(), pair.second.toInt())
    }


    /**
     * Update list.
     * @param toDir If true, convert the search conditions to a folder list.
     * @param toTop If true, scroll to the top after refreshing.
     */
    open fun updateListView(toDir: Boolean, toTop: Boolean) {
        // Does nothing when the fragment is not attached. If the map is empty or its last
        // condition belongs to another tab, a condition for this tab is added first.
        if (!isAdded) return
        // Map
        val map = currentConditionMap
        val tabType = fragmentSearchType
        if (map.isEmpty() || map.lastCondition?.searchType != tabType) {
            if (tabType == SearchType.STORAGE) {
                // フォルダ　※初期作成時は最終開きのパス（保存された検索条件がある場合は初期開き位置に移動しない）
                val path = prefs.searchStorageLastPath
                // The storage tab opens the last saved path; when no storage item is found, an
                // empty path and name are used.
                val si =  StorageItem.getExistsStorageItem(searchActivity, path)
                map.addCondition(SearchCondition(
                    SearchType.STORAGE, SearchOperator.STORAGE,
                    si?.path ?: "",
                    si?.name ?: ""
                ))
            } else {
                // タイトル、アーティストなど
                map.addNewCondition(tabType)
            }
        }

        // 非同期で処理
        searchListLoaderManager.restartLoader(Const.SEARCH_LIST_LOADER_ID, null, ListLoaderCallbacks(currentConditionMap, toDir, toTop))
    }

    /**
     * Select the tab with the given conditions.
     */
    internal fun selectTab(map: SearchConditionMap, type: SearchType) {
        // Merges the given conditions into the shared map before asking the activity to switch to
        // the target tab.
        currentConditionMap.putAll(map)
        searchActivity.selectTabBySearchType(type, true)
    }

    /** The checked conditions of the list */
    internal val checkedConditionMap: SearchConditionMap?
        get() {
            // Copies the current map and adds one condition per search type found among the
            // checked rows, merging their values and titles. Any exception, including a row tag
            // that is not a SearchCondition, gives null.
            try {
                // 現在ののマップコピー
                val map = currentConditionMap.copyMap()
                //　チェックカウント
                val count = listAdapter.checkCount
                if (count == 0) return null

                // 最大パラメーター数判定
                if (count + map.getValueCount() >= SQL_PARAM_LIMIT) {
                    activity.toast(R.string.error_search_too_many_condition)
                    return null
                }
                var itemCount = 0
                val valueMap = EnumMap<SearchType, ArrayList<String>>(SearchType::class.java)
                val titleMap = EnumMap<SearchType, ArrayList<String>>(SearchType::class.java)
                val operatorMap = EnumMap<SearchType, SearchOperator>(SearchType::class.java)

                for (i in listAdapter.listCheckSet) {
                    // A fresh row view is built for each checked position (a null convertView)
                    // just to read the SearchCondition tag on its filter button.
                    val view = binding.searchListView.adapter.getView(i, null, binding.searchListView)
                    val tag = view.findViewById<View>(R.id.searchFilterButton).tag as SearchCondition
                    var list = valueMap[tag.searchType]
                    if (list == null) {
                        list = ArrayList()
                        valueMap[tag.searchType] = list
                    }
                    list.addAll(tag.values)

                    var titleList = titleMap[tag.searchType]
                    if (titleList == null) {
                        titleList = ArrayList()
                        titleMap[tag.searchType] = titleList
                    }
                    titleList.addAll(tag.titles)

                    // When several checked rows share a type, the operator of the last one
                    // processed wins.
                    operatorMap[tag.searchType] = tag.operator
                    // itemCount adds up over all checked rows whatever their type, so every
                    // condition added below gets the same total.
                    itemCount += tag.itemCount
                }

                // EnumMap keys come in SearchType declaration order, so the new conditions are
                // added in that order.
                for (key in valueMap.keys) {
                    operatorMap[key]?.also { operator ->
                        map.addCondition(SearchCondition(key, operator, valueMap[key] ?: listOf(),  titleMap[key] ?: listOf(), itemCount))
                    }
                }

                return map
            } catch (e: Exception) {
                return null
            }
        }

    companion object {
        /** Upper limit of the number of query parameters */
        private const val SQL_PARAM_LIMIT = 980
        /**
         * Shared by every instance of the fragment; it only guards loader creation and the LOADING
         * status update.
         */
        private val searchListLock = Object()
    }

    /**
     * Search condition comparator
     */
    class SearchConditionSort(private val isNatural: Boolean, private val isDesc: Boolean) : Comparator<SearchCondition> {
        /**
         * Orders nulls last and non-single conditions before single ones, then compares by first
         * title. Titles compare naturally or case-insensitively, reversed when isDesc. Missing or
         * empty titles sort after titled ones even in descending order; for example "beta" against
         * "Alpha" without natural order gives a positive result, so "Alpha" comes first.
         */
        private val sort = MedolyUtils.AlphanumSort()
        override fun compare(lhs: SearchCondition?, rhs: SearchCondition?): Int {
            if (lhs == null) return 1
            if (rhs == null) return -1
            if (!lhs.isSingle && rhs.isSingle) return -1
            if (lhs.isSingle && !rhs.isSingle) return 1
            val lhsTitle = if (lhs.titles.isNotEmpty()) lhs.titles[0] else null
            val rhsTitle = if (rhs.titles.isNotEmpty()) rhs.titles[0] else null
            return when {
                !lhsTitle.isNullOrEmpty() && !rhsTitle.isNullOrEmpty() -> {
                    val r = if (isNatural) sort.compare(lhsTitle, rhsTitle) else lhsTitle.compareTo(rhsTitle, ignoreCase = true)
                    if (isDesc) r * -1 else r
                }
                lhsTitle.isNullOrEmpty() && !rhsTitle.isNullOrEmpty() -> 1
                !lhsTitle.isNullOrEmpty() && rhsTitle.isNullOrEmpty() -> -1
                else -> 0
            }
        }
    }

    /**
     * Search list loader callbacks.
     */
    protected inner class ListLoaderCallbacks : LoaderManager.LoaderCallbacks<List<SearchCondition>> {
        /**
         * The same map object that was passed in, usually the shared currentConditionMap, so the
         * constructor's changes affect the fragment's state.
         */
        private val searchMap: SearchConditionMap
        private val toTop: Boolean
        /**
         * Starts as the tab's type, but becomes TITLE when a concrete value of this tab is being
         * drilled into.
         */
        private var searchType: SearchType
        /**
         * The folder shown before this load, taken from the list's tag, which onLoadFinished sets;
         * it is used to scroll back to that folder after going up.
         */
        private var prevStoragePath: String?=null
        private var nextStoragePath: String?= null

        /**
         * Create list loader callbacks.
         * @param toDir If true, convert the search conditions to a folder list.
         * @param toTop If true, scroll to the top after refreshing.
         */
        constructor(searchMap: SearchConditionMap, toDir: Boolean, toTop: Boolean) : super() {
            this.searchMap = searchMap
            this.toTop = toTop

            // Storage paths get a trailing slash, so "/sdcard/Music" becomes "/sdcard/Music/",
            // which makes them comparable with row values and filesystem roots.
            searchType = fragmentSearchType
            if (searchType == SearchType.STORAGE) {
                // フォルダ
                prevStoragePath = searchListView.tag as? String

                nextStoragePath = searchMap[SearchType.STORAGE]?.value
                if (!prevStoragePath.isNullOrEmpty() && !prevStoragePath!!.endsWith("/")) prevStoragePath += "/"
                if (!nextStoragePath.isNullOrEmpty() && !nextStoragePath!!.endsWith("/")) nextStoragePath += "/"
            } else {
                // フォルダ以外
                val lastCond = searchMap.lastCondition
                // The tab's own values are listed when toDir is set, when the last condition is
                // missing or belongs to another tab, or when it is an ALL or NOTNULL condition. In
                // every other case the last condition is one concrete value of this tab, so the
                // loader is asked for TITLE entries under it.
                if (toDir || lastCond == null || lastCond.searchType != searchType ||
                    lastCond.operator ==  SearchOperator.ALL || lastCond.operator ==  SearchOperator.NOTNULL) {
                    if (toDir) {
                        // すべて展開
                        searchMap.toFolderList()
                    } else if (lastCond == null || lastCond.searchType != searchType) {
                        // Only adds a condition when the last condition is missing or belongs to
                        // another type; an ALL or NOTNULL last condition is kept as it is.
                        searchMap.addNewCondition(searchType)
                    }
                } else {
                    searchType = SearchType.TITLE
                }
            }
        }

        /**
         * Determine if the path is the top.
         */
        private fun isRootDirectory(): Boolean {
            // For storage the top is reached when the next path is empty or equals the canonical
            // path of a filesystem root. For the other tabs it is the top unless a non-title tab
            // has switched to listing titles, which is the only case where the up button is
            // enabled.
            return if (fragmentSearchType== SearchType.STORAGE) {
                if (nextStoragePath.isNullOrEmpty()) return true
                try {
                    File.listRoots().forEach {
                        if (it.canonicalPath == nextStoragePath) return true
                    }
                } catch (e: IOException) {
                    logE(e)
                }
                false
            } else if (fragmentSearchType== SearchType.TITLE || searchType != SearchType.TITLE)
                true
            else
                false
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<SearchCondition>> {
            // Before loading, checks are cleared, the list is hidden, the footer check area is
            // disabled and the up button state is set, so nothing on the old list can be acted on
            // during the load.
            checkClear()
            searchListView.visibility = View.GONE
            updateHeader()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchFooterCheckLayout, false)
            updateFooter()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !isRootDirectory())
            var loader: SearchListTaskLoader
            synchronized(searchListLock) {
                loader = SearchListTaskLoader(searchActivity, searchMap, searchType)
                LoadingStatus.LOADING.update(binding)
            }
            return loader
        }

        override fun onLoadFinished(loader: Loader<List<SearchCondition>>, data: List<SearchCondition>?) {
            // A null result or a reset or abandoned loader leaves the old adapter contents and
            // only makes the list visible again.
            if (data == null || loader.isReset || loader.isAbandoned) {
                searchListView.visibility = View.VISIBLE
                return
            }
            listAdapter.clear()
            listAdapter.addAll(data)
            listAdapter.notifyDataSetChanged()

            // Saves the shown folder so the next callbacks can read it back as prevStoragePath.
            searchListView.tag = nextStoragePath
            // The saved scroll position is applied first; toTop or a matching previous folder
            // below can then replace it.
            loadListViewStatus()

            // 検索状態の表示
            if (data.isNotEmpty()) {
                LoadingStatus.COMPLETED.update(binding)
            } else {
                LoadingStatus.NO_ITEM.update(binding)
            }
            updateHeader()

            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchFooterCheckLayout, true)
            updateFooter()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !isRootDirectory())

            if (toTop) {
                binding.searchListView.setSelectionFromTop(0, 0)
            } else {
                if (!prevStoragePath.isNullOrEmpty()) {
                    for (i in data.indices) {
                        if (data[i].value == prevStoragePath) {
                            // Places the folder just left near the middle of the list; for example
                            // a height of 1200 and an item size of 96 give an offset of 504.
                            val offset = searchListView.height / 2 - resources.getDimensionPixelSize(R.dimen.item_size_medium)
                            binding.searchListView.setSelectionFromTop(i, offset)
                            break
                        }
                    }
                }
            }
            // Saves the map after every completed load, including any conditions the constructor
            // added.
            prefs.searchConditionMap = searchMap
        }

        /**
         * Nothing to release; the adapter keeps its last data.
         */
        override fun onLoaderReset(loader: Loader<List<SearchCondition>>) {}
    }


}
