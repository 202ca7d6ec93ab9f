/*
 * Shows one search type as a checkable list, loads its entries through a LoaderManager, and lets
 * the user narrow the search, insert results or move to another tab from the chosen rows.
 * onCreateView binds the layout, builds the adapter over the shared currentConditionMap and wires
 * the header and footer buttons. updateListView restarts a loader whose ListLoaderCallbacks first
 * adjusts the condition map, disables the footer while loading and then refills the adapter when
 * data arrives. The map also carries the scroll pair: saveListViewStatus writes it before any
 * popup action hands the map on, and loadListViewStatus restores it after each load.
 */
package com.selmenia.android.medoly.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ListView
import android.widget.PopupMenu
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.FragmentSearchListBinding
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.InsertActionType
import java.io.File
import java.io.IOException
import java.util.Comparator
import java.util.EnumMap

/**
 * Abstract Search List Fragment
 */
abstract class AbstractSearchListFragment : AbstractSearchFragment() {

    /** ListView  */
    protected val searchListView: ListView
        get() {
            // Reading the lateinit binding throws if this getter runs before onCreateView has
            // assigned it; the two footer getters below share this rule.
            val binding = binding
            return binding.searchListView
        }
    /** Binding Object  */
    internal lateinit var binding: FragmentSearchListBinding

    /** Up directory button  */
    protected val searchUpDirectoryImageButton: ImageButton
        get() {
            val binding = binding
            return binding.searchFooterView.searchUpDirectoryImageButton
        }

    /** Home button  */
    protected val searchHomeImageButton: ImageButton
        get() {
            val binding = binding
            return binding.searchFooterView.searchHomeImageButton
        }

    /** List Loader Manager  */
    private lateinit var searchListLoaderManager: LoaderManager

    /** List Adapter  */
    protected lateinit var listAdapter: SearchListAdapter

    /**
     * Tab選択
     */
    private fun selectTab(map: SearchConditionMap, type: SearchType) {
        // Merges the popup's map into the shared map before the tab switch, so the conditions are
        // already in currentConditionMap when selectTabBySearchType runs.
        currentConditionMap.putAll(map)
        searchActivity.selectTabBySearchType(type, true)
    }

    /**
     * チェックされた品目の条件を取得
     */
    internal fun getCheckedConditionMap(): SearchConditionMap? {
        // Any exception while building the map, such as a row whose filter button tag is not a
        // SearchCondition, ends in null. That is the same result as having no checked rows or too
        // many conditions.
        try {
            // Works on a copy, so currentConditionMap itself is left unchanged by everything
            // below.
            val map = currentConditionMap.copyMap()
            val checkCount = listAdapter.checkCount
            if (checkCount == 0) {
                return null
            }

            // Checked rows plus the values already in the map must stay under 980. For example,
            // 900 values plus 80 checks gives 980, which is refused with a toast.
            if (checkCount + map.valueCount >= 980) {
                toast(activity, R.string.error_search_too_many_condition)
                return null
            }

            // get check values
            var itemCount = 0
            val valueMap = EnumMap<SearchType, ArrayList<String>>(SearchType::class.java)
            val titlesMap = EnumMap<SearchType, ArrayList<String>>(SearchType::class.java)
            val operatorMap = EnumMap<SearchType, SearchOperator>(SearchType::class.java)
            // listCheckSet holds adapter positions. Each row view is rebuilt through getView with
            // no recycled view, so checked rows scrolled out of sight still yield their condition
            // from the filter button's tag.
            for (checkedItem in listAdapter.listCheckSet) {
                val position = checkedItem.toInt()
                val checkResult = binding.searchListView.adapter.getView(position, null, binding.searchListView)
                val checkButton = checkResult.findViewById<View>(R.id.searchFilterButton)
                val cond = checkButton.tag as SearchCondition

                // value set
                if (!valueMap.containsKey(cond.searchType)) {
                    valueMap[cond.searchType] = ArrayList()
                }
                valueMap[cond.searchType]!!.addAll(cond.values)

                // title set
                if (!titlesMap.containsKey(cond.searchType)) {
                    titlesMap[cond.searchType] = ArrayList()
                }
                titlesMap[cond.searchType]!!.addAll(cond.titles)

                // operator set
                operatorMap[cond.searchType] = cond.operator

                // itemCount sums the counts of all checked rows of every type, and that one total
                // is given to each condition built below.
                itemCount += cond.itemCount
            }

            // save checked value to map
            for (type in valueMap.keys) {
                // Every key in valueMap was also put into operatorMap and titlesMap in the same
                // iteration, so the let always runs and the emptyList() fallbacks are never used.
                operatorMap[type]?.let {
                    map.addCondition(SearchCondition(
                            type,
                            it,
                            valueMap[type] ?: emptyList(),
                            titlesMap[type] ?: emptyList(),
                            itemCount
                    ))
                }
            }
            return map
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * On create view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_list, container)
        // The manager is scoped to this fragment; updateListView restarts loader id 10000 on it,
        // so each new load replaces the previous one.
        searchListLoaderManager = LoaderManager.getInstance(this)

        // アダプタ設定
        listAdapter = SearchListAdapter(this, currentConditionMap)

        // The same click and long-click listeners serve every row's filter button and the footer's
        // checked-item button; they tell the two apart by view id.
        listAdapter.setFilterClickListener(filterButtonClickListener)
        listAdapter.setFilterLongClickListener(filterButtonLongClickListener)
        // Any checkbox change refreshes the footer, so the checked count and the checked-item
        // button's enabled state follow the adapter.
        listAdapter.setCheckChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                updateFooter()
            }
        })

        binding.searchListView.adapter = listAdapter

        // ヘッダ - 条件表示
        binding.searchHeaderView.searchHeaderConditionTextView.setOnClickListener(searchConditionTextViewClickListener)

        // フッタ - 全選択
        binding.searchFooterView.searchAllItemCheckImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The adapter state changes inside checkAll, and updateFooter then reads the new
                // checkCount.
                checkAll()
                updateFooter()
            }
        })

        // フッタ - 全解除
        binding.searchFooterView.searchAllItemUncheckImageButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                checkClear()
                updateFooter()
            }
        })

        // フッタ - チェックした品目
        binding.searchFooterView.searchCheckedItemImageButton.setOnClickListener(filterButtonClickListener)
        binding.searchFooterView.searchCheckedItemImageButton.setOnLongClickListener(filterButtonLongClickListener)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // ロード済みの場合は表示を更新
        LoadingStatus.NONE.update(binding)
        // The status is reset to NONE first. The list reloads only when the map's last condition
        // has this fragment's type; otherwise nothing is loaded here.
        if (currentConditionMap.size > 0) {
            if (currentConditionMap.lastCondition?.searchType === fragmentSearchType) {
                // With both flags false, the loader's init either keeps the map or switches to a
                // title listing, and the position comes from the saved scroll pair.
                updateListView(false, false)
            }
        }
    }

    /**
     * ヘッダ更新
     */
    protected fun updateHeader() {
        // Returns early while no view exists, before onCreateView or after the view is destroyed,
        // so the binding is never touched then.
        if (view == null) { return }
        binding.searchHeaderView.searchHeaderConditionTextView.text = currentConditionMap.getHeaderHtml(requireContext())
    }

    /**
     * フッタ更新
     */
    protected fun updateFooter() {
        if (view == null) { return }
        try {
            // Each count is shown only while its text view is enabled and is blanked otherwise.
            if (binding.searchFooterView.searchCheckedItemTextView.isEnabled) {
                binding.searchFooterView.searchCheckedItemTextView.text = listAdapter.checkCount.toString()
            } else {
                binding.searchFooterView.searchCheckedItemTextView.text = ""
            }

            if (binding.searchFooterView.searchCountTotalItemTextView.isEnabled) {
                binding.searchFooterView.searchCountTotalItemTextView.text = listAdapter.count.toString()
            } else {
                binding.searchFooterView.searchCountTotalItemTextView.text = ""
            }

            // The checked-item button and its children are enabled only when at least one row is
            // checked, so its popup has rows to build a map from.
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchCheckedItemImageButton, listAdapter.checkCount != 0)
        }
        catch (e: Exception) {
            // Failures are logged and swallowed, so a footer refresh never throws into the
            // listener or loader callback that called it.
            logE(e)
        }
    }

    /**
     * Check all
     */
    private fun checkAll() {
        listAdapter.checkAll()
        // Only rows attached to the ListView are its children, so rows scrolled out of view are
        // not touched here. Children whose tag is not a LayoutSearchItemBinding are skipped by the
        // as? cast.
        for (i in 0 until binding.searchListView.childCount) {
            val child = binding.searchListView.getChildAt(i)
            val itemBinding = child.tag as? LayoutSearchItemBinding
            itemBinding?.searchItemCheckBox?.isChecked = true
        }
    }

    /**
     * Check clear
     */
    protected fun checkClear() {
        // This also runs at the start of every load, so checked positions never carry over into a
        // newly loaded list.
        listAdapter.uncheckAll()
        for (i in 0 until binding.searchListView.childCount) {
            val child = binding.searchListView.getChildAt(i)
            val itemBinding = child.tag as? LayoutSearchItemBinding
            itemBinding?.searchItemCheckBox?.isChecked = false
        }
    }


    /** Saves ListView */
    fun saveListViewStatus() {

        // Stores the first visible position and the pixel top of the first child. For example, row
        // 12 scrolled up by 40 px gives (12, -40), which setSelectionFromTop restores exactly. A
        // list with no children stores (0, 0).
        if (binding.searchListView.getChildAt(0) != null) {
            currentConditionMap.setScrollPair(fragmentSearchType, binding.searchListView.firstVisiblePosition
                    , binding.searchListView.getChildAt(0).top) // getChildAt(0)は可視範囲の最初の項目を返す
        }
        else {
            currentConditionMap.setScrollPair(fragmentSearchType, 0, 0)
        }

        // Persists the whole map, including the scroll pair just set, so both are written
        // together.
        SearchConditionMap.saveConditionMap(requireContext(), currentConditionMap)
    }

    /**
     * Loads ListView
     */
    protected fun loadListViewStatus() {
        // リスト状態復元
        val listPos = currentConditionMap.scrollPair
        // Restores the first visible row and its pixel offset from the pair written by
        // saveListViewStatus.
        binding.searchListView.setSelectionFromTop(listPos.first, listPos.second)
    }

    open fun updateListView(toDir: Boolean, toTop: Boolean) {
        // Returns early while the fragment is detached, since the activity and loader manager are
        // needed below.
        if (!isAdded) { return }
        currentConditionMap.apply {
            // Before loading, the map must end with a condition of this fragment's type; when it
            // is empty or ends with another type, one is appended.
            if (isEmpty() || lastCondition?.searchType != fragmentSearchType) {
                if (fragmentSearchType == SearchType.STORAGE) {
                    // ストレージフラグメントの場合、保存されているパスのみをメインとする
                    val path = prefs.getString(SearchListTaskLoader.PRE_KEY_STORAGE_PATH, "")
                    StorageItem.getExistsStorageItem(searchActivity, path)?.apply {
                        addCondition(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, this.path ?: "", this.name ?: ""))
                    } ?: this.addCondition(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, "", ""))

                } else {
                    addNewCondition(fragmentSearchType)
                }

            }
        }

        // Constructing ListLoaderCallbacks runs its init, which may change currentConditionMap
        // here, before restartLoader starts. Reusing the fixed id 10000 discards any load still
        // running under that id.
        searchListLoaderManager.restartLoader(10000, null, ListLoaderCallbacks(currentConditionMap, toDir, toTop))
    }

    /**
     * List Loader
     */
    protected inner class ListLoaderCallbacks(private val searchMap: SearchConditionMap, toDir: Boolean, private val toTop: Boolean)
        : LoaderManager.LoaderCallbacks<List<SearchCondition>> {

        /**
         * Starts as the fragment's type, but init may switch it to TITLE. The loader is created
         * with this value and isRootDirectory checks it.
         */
        private var searchType = fragmentSearchType
        /**
         * The previously shown folder, read from the list view's tag that onLoadFinished sets.
         */
        private var prevStoragePath: String? = null
        /**
         * The folder about to load. Both paths are normalized to end with a slash, so /x becomes
         * /x/ before any comparison.
         */
        private var nextStoragePath: String? = null

        init {

            if (searchType == SearchType.STORAGE) {
                prevStoragePath = binding.searchListView.tag as? String
                val storageCondition = searchMap[SearchType.STORAGE]
                if (storageCondition != null) {
                    nextStoragePath = storageCondition.value
                }
                if (!prevStoragePath.isNullOrEmpty() && prevStoragePath?.endsWith("/") == false) {
                    prevStoragePath += "/"
                }
                if (!nextStoragePath.isNullOrEmpty() && nextStoragePath?.endsWith("/") == false) {
                    nextStoragePath += "/"
                }
            }
            else {
                // 同じ種別の条件が末尾にある場合、タイトル一覧を取得
                val cond = searchMap.lastCondition
                // Not going up, with the last condition already of this type and an operator other
                // than ALL or NOTNULL: titles are listed under it. Going up calls toFolderList.
                // Otherwise a new condition is appended when the last one is missing or of another
                // type; a same-type ALL or NOTNULL condition is left as it is.
                if (!toDir && cond != null && cond.searchType === searchType && cond.operator != SearchOperator.ALL && cond.operator != SearchOperator.NOTNULL) {
                    searchType = SearchType.TITLE

                } else if (toDir) {
                    // Up
                    searchMap.toFolderList()

                } else if (cond == null || cond.searchType !== searchType) {
                    // 末尾に追加
                    searchMap.addNewCondition(searchType)
                }
            }
        }

        /**
         * ルートディレクトリなどの上がれない状態かどうか
         */
        private fun isRootDirectory(): Boolean {
            // Returns true when the up button must be disabled. Storage checks for no path or a
            // path equal to a filesystem root's canonical path. A TITLE fragment always returns
            // true, and other fragments return true unless init switched them to a title listing.
            when {
                fragmentSearchType == SearchType.STORAGE -> {
                    if (nextStoragePath.isNullOrEmpty()) {
                        return true
                    }
                    try {
                        for (root in File.listRoots()) {
                            if (root.canonicalPath == nextStoragePath) {
                                return true
                            }
                        }
                    } catch (e: IOException) {
                        // If canonicalPath throws, the error is logged and the path counts as not
                        // being a root.
                        logE(e)
                    }
                    return false
                }
                fragmentSearchType == SearchType.TITLE -> return true
                searchType != SearchType.TITLE -> return true
                else -> return false
            }
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<SearchCondition>> {
            // Clearing checks first means positions in listCheckSet never point into the list that
            // is about to be replaced.
            checkClear()
            // The Handler is bound to the looper of the thread calling onCreateLoader, so the
            // status change posted from onCounted runs on that thread.
            val handler = Handler()
            // The list stays hidden while loading; the null-result branch of onLoadFinished makes
            // it visible again.
            binding.searchListView.visibility = View.GONE
            updateHeader()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchFooterCheckLayout, false)
            updateFooter()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !isRootDirectory())

            // The lock lives in the companion object, so every instance of every subclass shares
            // it while creating a loader.
            synchronized(searchListLock) {
                val loader = SearchListTaskLoader(searchActivity, searchMap, searchType)
                loader.setOnItemCountListener(object : SearchListTaskLoader.ItemCountListener {
                    override fun onCounted(itemCount: Int) {
                        // The loading status appears only for large results: 501 counted items
                        // show it, and 500 do not.
                        if (itemCount > 500) {
                            handler.post { LoadingStatus.LOADING.update(binding) }
                        }
                    }
                })
                return loader
            }
        }

        override fun onLoadFinished(loader: Loader<List<SearchCondition>>, data: List<SearchCondition>?) {
            // A null result, or a loader that was reset or abandoned, only makes the list visible
            // again. The adapter keeps its old rows and the map is not saved.
            if (data == null || loader.isReset || loader.isAbandoned) {
                binding.searchListView.visibility = View.VISIBLE
                return
            }
            listAdapter.clear()
            listAdapter.addAll(data)
            listAdapter.notifyDataSetChanged()
            // Stores the loaded folder as the list tag, so the next callbacks' init reads it as
            // prevStoragePath; for non-storage types this is null.
            binding.searchListView.tag = nextStoragePath
            // The saved scroll position is applied first; toTop or the previous-folder placement
            // below can then override it.
            loadListViewStatus()
            if (data.isNotEmpty()) {
                LoadingStatus.COMPLETED.update(binding)
            } else {
                LoadingStatus.NO_ITEM.update(binding)
            }

            updateHeader()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchFooterCheckLayout, true)
            updateFooter()
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !isRootDirectory())

            // 移動先位置設定
            if (toTop) {
                binding.searchListView.setSelectionFromTop(0, 0)
            } else if (!prevStoragePath.isNullOrEmpty()) {
                for (i in 0 until data.size) {
                    val item = data[i]
                    if (item.value == prevStoragePath) {
                        val pos = binding.searchListView.height / 2 - resources.getDimensionPixelSize(R.dimen.item_size_medium)
                        binding.searchListView.setSelectionFromTop(i, pos)
                        break
                    }
                }
            }

            // Saves searchMap, the map captured at construction, which includes any change init
            // made to it.
            SearchConditionMap.saveConditionMap(requireContext(), searchMap)
        }

        override fun onLoaderReset(loader: Loader<List<SearchCondition>>) {
        }
    }


    /**
     * Condition View Text Click
     */
    private val searchConditionTextViewClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val conditionMap = currentConditionMap
            // With fewer than two conditions no popup opens. Each entry removes that type's
            // condition and switches to the tab of the new last condition, falling back to this
            // fragment's type.
            if (conditionMap.size < 2) {
                return
            }

            val conditionPopupMenu = PopupMenu(activity, v)

            for (cond in conditionMap.values) {
                val title = getString(cond.searchType.nameId)
                conditionPopupMenu.menu.add(
                        getString(R.string.search_condition_delete, title)
                ).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                        currentConditionMap.remove(cond.searchType)
                        val last = currentConditionMap.lastCondition?.searchType ?: fragmentSearchType
                        searchActivity.selectTabBySearchType(last, true)
                        return false
                    }
                })
            }
            conditionPopupMenu.show()
        }
    }

    /**
     * Filter Button Click
     */
    private var filterButtonClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val conditionMap = currentConditionMap
            // Copied into locals so the menu is built from the values as they are at the moment of
            // the tap.
            val fragmentSearchType = fragmentSearchType
            val filterPopupMenu = PopupMenu(searchActivity, v)
            filterPopupMenu.menuInflater.inflate(R.menu.search_popup, filterPopupMenu.menu)

            val actionIds = intArrayOf(R.id.search_popup_action1, R.id.search_popup_action2, R.id.search_popup_action3)
            val actionTypes = arrayOf(InsertActionType.Search1, InsertActionType.Search2, InsertActionType.Search3)
            for (i in actionIds.indices) {
                val insertActionMenuItem = filterPopupMenu.menu.findItem(actionIds[i])
                if (insertActionMenuItem != null) {
                    val action = InsertAction.loadInsertAction(requireContext(), actionTypes[i])
                    val actionTitle: SpannableString
                    // The three insert actions take their saved captions, and an action whose
                    // caption is empty is hidden.
                    if (action.caption.isEmpty()) {
                        insertActionMenuItem.isVisible = false
                        actionTitle = SpannableString(insertActionMenuItem.title)
                    } else {
                        insertActionMenuItem.isVisible = true
                        actionTitle = SpannableString(action.caption)
                    }
                    // Every action title, shown or hidden, is drawn bold in the fixed RGB colour
                    // over its full length.
                    actionTitle.setSpan(
                            ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, actionTitle.length, 0)
                    actionTitle.setSpan(
                            StyleSpan(Typeface.BOLD), 0, actionTitle.length, 0)
                    insertActionMenuItem.title = actionTitle
                }
            }

            // 判定
            val typeItem = filterPopupMenu.menu.findItem(fragmentSearchType.searchPopupMenuId)
            // Hides the types that would repeat a condition: this fragment's own type, each type
            // already in the map, and the tapped row's type.
            if (typeItem != null) {
                typeItem.isVisible = false
            }
            for (cond in conditionMap.values) {
                val condItem = filterPopupMenu.menu.findItem(cond.searchType.searchPopupMenuId)
                if (condItem != null) {
                    condItem.isVisible = false
                }
            }
            val vcond = v.tag as? SearchCondition
            if (vcond != null) {
                val condItem = filterPopupMenu.menu.findItem(vcond.searchType.searchPopupMenuId)
                if (condItem != null) {
                    condItem.isVisible = false
                }
            }

            filterPopupMenu.show()
            // The listener is attached right after show, before the user can pick an entry.
            filterPopupMenu.setOnMenuItemClickListener { item ->
                val insertMap: SearchConditionMap?
                when (v.id) {
                    // A row's filter button copies the current map with that row's condition; the
                    // footer button uses the checked rows. Any other view, or a null map, returns
                    // false and does nothing.
                    R.id.searchFilterButton -> insertMap = currentConditionMap.copyMap(v.tag as? SearchCondition)
                    R.id.searchCheckedItemImageButton -> insertMap = getCheckedConditionMap()
                    else -> return@setOnMenuItemClickListener false
                }

                if (insertMap != null) {
                    // The scroll position is saved before the map is handed to an insert action or
                    // another tab.
                    saveListViewStatus()
                    when (item.itemId) {
                        R.id.search_popup_action1 -> searchActivity.insertSearchResult(insertMap, InsertActionType.Search1)
                        R.id.search_popup_action2 -> searchActivity.insertSearchResult(insertMap, InsertActionType.Search2)
                        R.id.search_popup_action3 -> searchActivity.insertSearchResult(insertMap, InsertActionType.Search3)
                        R.id.search_popup_genre -> selectTab(insertMap, SearchType.GENRE)
                        R.id.search_popup_artist -> selectTab(insertMap, SearchType.ARTIST)
                        R.id.search_popup_composer -> selectTab(insertMap, SearchType.COMPOSER)
                        R.id.search_popup_album -> selectTab(insertMap, SearchType.ALBUM)
                        R.id.search_popup_title -> selectTab(insertMap, SearchType.TITLE)
                        R.id.search_popup_storage -> selectTab(insertMap, SearchType.STORAGE)
                        R.id.search_popup_playlist -> selectTab(insertMap, SearchType.PLAYLIST)
                        R.id.search_popup_year -> selectTab(insertMap, SearchType.YEAR)
                        R.id.search_popup_mime_type -> selectTab(insertMap, SearchType.MIME_TYPE)
                        else -> {}
                    }
                    return@setOnMenuItemClickListener true
                } else {
                    return@setOnMenuItemClickListener false
                }
            }
        }
    }

    /**
     * Filter Button Long Click
     */
    private var filterButtonLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            var insertMap: SearchConditionMap? = null
            when (v.id) {
                // A long tap skips the popup and inserts at once with SearchLongTap, building the
                // map the same way as the popup does for each button id.
                R.id.searchFilterButton -> {
                    insertMap = currentConditionMap.copyMap(v.tag as? SearchCondition)
                    searchActivity.insertSearchResult(insertMap, InsertActionType.SearchLongTap)
                    return true
                }
                R.id.searchCheckedItemImageButton -> {
                    insertMap = getCheckedConditionMap()
                    searchActivity.insertSearchResult(insertMap, InsertActionType.SearchLongTap)
                    return true
                }
            }
            return false
        }
    }

    /**
     * リスト用ソート
     */
    class SearchConditionSort(private val isNatural: Boolean, private val isDesc: Boolean) : Comparator<SearchCondition> {

        /**
         * Used for the natural order, in place of plain case-insensitive string comparison.
         */
        private val sort = MedolyUtils.AlphanumSort()

        override fun compare(lhs: SearchCondition?, rhs: SearchCondition?): Int {
            // A null entry sorts after a non-null one, and two nulls compare equal.
            if (lhs == null || rhs == null) {
                if (lhs == null) {
                    return 1
                } else if (rhs == null) {
                    return -1
                } else {
                    return 0
                }
            }

            // 擬似フォルダのみを上に
            if (!lhs.isSingle && rhs.isSingle) {
                // Entries that are not single, the pseudo-folders, come before single ones
                // whatever their titles or sort direction.
                return -1
            } else if (lhs.isSingle && !rhs.isSingle) {
                return 1
            }

            // Only the first title is compared. A missing or empty title sorts last in both
            // directions, because isDesc negates only the comparison between two non-empty titles.
            val ls = if (lhs.titles.isNotEmpty()) lhs.titles[0] else null
            val rs = if (rhs.titles.isNotEmpty()) rhs.titles[0] else null
            if (!ls.isNullOrEmpty() && !rs.isNullOrEmpty()) {
                if (isNatural) {
                    if (isDesc) {
                        return sort.compare(ls, rs) * -1
                    }
                    return sort.compare(ls, rs)

                } else {
                    if (isDesc) {
                        return ls.compareTo(rs, true) * -1
                    }
                    // Case-insensitive character order, so "Track 10" sorts before "Track 2"
                    // because '1' comes before '2'.
                    return ls.compareTo(rs, true)
                }
            } else if (ls.isNullOrEmpty() && !rs.isNullOrEmpty()) {
                return 1
            } else if (!ls.isNullOrEmpty() && rs.isNullOrEmpty()) {
                return -1
            } else if (ls.isNullOrEmpty() && rs.isNullOrEmpty()) {
                return 0
            }
            return 0
        }
    }

    /**
     * Holds the lock object that onCreateLoader synchronizes on while creating the loader.
     */
    companion object {

        /** 検索リストロック  */
        private val searchListLock = Any()
    }

}
