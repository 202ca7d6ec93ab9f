/*
 * Shows a tabbed search screen in which each page is a fragment chosen by the type of its
 * SearchTab, and keeps the current search as a SearchConditionMap that the fragments read and that
 * is saved to prefs. onCreate builds the pager through resetTab. onStart then picks the tab from a
 * folder VIEW intent, an initial-search extra or the saved condition map, in that order. Back
 * presses pop conditions and reshow the tab of the new last condition, and onStop stores the list
 * scroll position and the map. Results are queued through commonViewModel, either as a URI list or
 * as an SQL selection built from the conditions.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.exception.MedolyErrorHandler
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.viewBinding
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.ActivitySearchBinding
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.AbstractActivity
import com.selmenia.android.medoly.presentation.ui.search.directory.SearchDirectoryFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Search activity.
 */
class SearchActivity : AbstractActivity(R.layout.activity_search) {
    companion object {
        /**
         * Only the presence of this extra is checked in onStart: any non-null value opens the
         * SEARCH tab without restoring a scroll position.
         */
        const val ARG_INITIAL_SEARCH = "INITIAL_SEARCH_"
    }

    private val binding: ActivitySearchBinding by viewBinding()

    /** View model. */
    private val viewModel: SearchViewModel by viewModel()
    /** Media controller. */
    private val mediaController: PlayerController by inject()

    /** Pager adapter of search tabs. */
    private lateinit var searchFragmentPagerAdapter: SearchFragmentPagerAdapter

    /** Storage option menu. */
    private var storageOptionMenu: SubMenu? = null

    /** Search condition map. */
    val currentConditionMap = SearchConditionMap()

    // 選択されたディレクトリの権限を保持してタブを追加
    private val storageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){
        // Runs only when the picker returns a URI, so a cancelled pick changes nothing. The read
        // grant is made persistable so the tree stays readable after the app restarts, and it is
        // taken before the tab list is rebuilt with the new directory.
        it?.data?.data?.also { uri ->
            application.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            addDirectoryTab(uri)
        }
    }


    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the error handler reports an error launch, the rest of setup is skipped; onStart
        // makes the same check, so neither method touches the pager in that case.
        if (MedolyErrorHandler.isErrorLaunch(this)) return

        // Paired with unregister in onDestroy, so the controller stays registered for the whole
        // life of the activity.
        mediaController.register()

        setSupportActionBar(binding.toolbar.toolbar)
        actionBar = supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }

        val title = getString(R.string.title_activity_search)
        // The title is kept on the shared view model as well as being shown in the toolbar.
        commonViewModel.originalTitle = title

        screenTitle = title
        //ViewPager の Adapterを再セットして、すべてのタブを再読み込み
        resetTab()

        // isFlick is true only while the user drags the pager, so a page change made by swiping
        // clears the condition map before the list refreshes. A change made in code, such as
        // selectTabBySearchType setting currentItem, keeps the conditions.
        binding.searchActivityViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var isFlick = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if(isFlick) currentConditionMap.clear()
                updateView(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // フリック検知
                if(state == ViewPager.SCROLL_STATE_DRAGGING) isFlick = true
                // The flag is reset only at IDLE, so the onPageSelected that fires while a dragged
                // page is still settling still sees true.
                if(state == ViewPager.SCROLL_STATE_IDLE) isFlick = false
            }


        })

    }

    /**
     * Overrides onStart
     */
    override fun onStart() {
        super.onStart()
        if (MedolyErrorHandler.isErrorLaunch(this)) return

        // Yields STORAGE only for an ACTION_VIEW intent whose MIME type is one of the listed
        // folder types; any other intent yields null and leaves the condition map untouched here.
        val initialSearchType: SearchType? = intent.run {
            // View:Folderハンドリング
            if(action == Intent.ACTION_VIEW && !type.isNullOrEmpty()
                    && (type == "resource/folder"
                            || type == "text/directory"
                            || type == "x-directory/normal"
                            || type == "inode/directory"
                            || type == "vnd.android.cursor.dir/folder"
                            || type == "vnd.android.cursor.dir/directory"
                            || type == "vnd.android.cursor.dir/storage")) {
                // The folder URI comes from the intent data, or from EXTRA_STREAM when data is
                // null.
                val storageUri = data ?: (extras?.get(Intent.EXTRA_STREAM) as? Uri)

                val storagePath = storageUri?.let {
                    when (storageUri.scheme) {
                        ContentResolver.SCHEME_CONTENT -> {
                            var cursor: Cursor? = null
                            try {
                                cursor = contentResolver.query(storageUri, arrayOf("_data"), null, null, null)
                                if (cursor != null && cursor.moveToFirst()) cursor.getString("_data") else null
                            } catch (e: Exception) {
                                logE(e)
                                null
                            } finally {
                                if (cursor != null && !cursor.isClosed) cursor.close()
                            }
                        }
                        else -> storageUri.path
                    }
                }

                // Cleared so that the storage condition added below is the only condition, and
                // therefore the last one.
                currentConditionMap.clear()

                // When no existing storage item matches, the condition is added with an empty path
                // and name. The storage roots are read first, since no list may have read them yet.
                StorageItem.getRootStorageList(this@SearchActivity, true)
                val storageItem = StorageItem.getExistsStorageItem(this@SearchActivity, storagePath)

                currentConditionMap.addCondition(
                        SearchCondition(SearchType.STORAGE,
                                SearchOperator.STORAGE,
                                storageItem?.path ?: "",
                                storageItem?.name ?: "")
                )
                // The block's value becomes initialSearchType, which makes the STORAGE tab the one
                // selected below.
                SearchType.STORAGE
            } else {
                null
            }


        }

        //ViewPagerのどのタブを選択するかを判定
        if (initialSearchType != null) {
            // A folder intent opens the STORAGE tab and restores the saved scroll pair.
            selectTabBySearchType(initialSearchType, true)
        } else if (intent.extras?.get(ARG_INITIAL_SEARCH) != null) {
            selectTabBySearchType(SearchType.SEARCH, false)
        } else {
            currentConditionMap.clear()
            // The saved map replaces the current one, and its last condition chooses the tab. With
            // an empty map, lastCondition is null, and getTypeIndex(null) resolves to index 0, the
            // first tab.
            currentConditionMap.putAll(prefs.searchConditionMap)
            selectTabBySearchType(currentConditionMap.lastCondition?.searchType, true)
        }
    }

    /**
     * Overrides onStop
     */
    override fun onStop() {
        // The position is saved as the first visible row plus the top offset of that row's view in
        // pixels, so the list can return to the same pixel position. For example, row 12 scrolled
        // 30 px above the top gives (12, -30), and an empty list saves (0, 0). Errors are logged,
        // so super.onStop still runs.
        try {
            (this.findViewById<View>(R.id.searchListView) as? ListView)?.apply {
                if (getChildAt(0) != null) {
                    currentConditionMap.setLastScrollPair(firstVisiblePosition, getChildAt(0).top)
                } else {
                    currentConditionMap.setLastScrollPair(0, 0)
                }
            }
            // The map is written to prefs even when no ListView is found; only the scroll pair is
            // skipped then.
            prefs.searchConditionMap = currentConditionMap
        } catch (e: Exception) {
            logE(e)
        }
        super.onStop()
    }

    /**
     * Overrides onResume
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Overrides onDestroy
     */
    override fun onDestroy() {
        // Ends the registration made in onCreate.
        mediaController.unregister()
        super.onDestroy()
    }

    /**
     * Overrides onCreateOptionsMenu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menu.findItem(R.id.action_sort).isVisible = true

        // The storage item is hidden, but its submenu reference is kept, so that onMenuOpened can
        // recognise the menu by identity.
        menu.findItem(R.id.action_storage).isVisible = false

        storageOptionMenu = menu.findItem(R.id.action_storage).subMenu

        return true
    }

    /**
     * Overrides onMenuOpen.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        if (menu == storageOptionMenu) {
            // Edit and remove are shown only while the current tab is a directory tab; for every
            // other tab they are hidden each time the menu opens.
            val enabled = currentSearchTab.type == SearchType.DIRECTORY
            storageOptionMenu?.findItem(R.id.action_storage_edit)?.isVisible = enabled
            storageOptionMenu?.findItem(R.id.action_storage_remove)?.isVisible = enabled
        }
        return super.onMenuOpened(featureId, menu)
    }

    /**
     * Overrides onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_sort -> {
                // Sort
                val dialogFragment = SortItemDialogFragment.newSearchSortInstance()
                val listener = object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                        // On confirm, the chosen order is saved to prefs, and then the tab of the
                        // last condition is reselected with its scroll restored, so the list
                        // reloads in the new order.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            QueueSortOrder.savePreferenceSortOrder(
                                prefs,
                                dialogFragment.sortOrder,
                                true
                            )
                            selectTabBySearchType(currentConditionMap.lastCondition?.searchType ?: null, true)
                        }
                    }
                }
                dialogFragment
                    .apply { setClickListener(listener) }
                    .show(this)
                true
            }
            // Opens the system document-tree picker, and its result is handled by storageLauncher.
            // The persistable grant flag is what lets the launcher call
            // takePersistableUriPermission on the returned URI.
            R.id.action_storage_add -> {

                // SAFフレームワークの起動
                val intent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Atest"))
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION  or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                }

                storageLauncher.launch(intent)


                true
            }
            R.id.action_storage_edit -> {
                true
            }
            // Asks for confirmation first; the current directory tab is removed only on the
            // positive button.
            R.id.action_storage_remove -> {
                ConfirmDialogFragment.newInstance(
                        getString(R.string.search_directory_confirm_remove),
                        getString(R.string.confirm)
                ).also {
                    val dialogClickListener = object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                            if (which == DialogInterface.BUTTON_POSITIVE ) {
                                removeDirectoryTab()
                            }
                        }
                    }
                    it.setClickListener(dialogClickListener)
                }.show(this)

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * ディレクトリタブを追加
     */
    private fun addDirectoryTab(uri: Uri) {
        prefs.searchDirectoryList.let { dirList ->
            dirList.clear()
            dirList.add(SearchDirectory("TEST", uri.toString()))

            // The list is assigned back so that prefs store it. resetTab then rebuilds the
            // adapter, because the tab list is read only when an adapter is created.
            prefs.searchDirectoryList = dirList
        }
        resetTab()
    }

    /**
     * ディレクトリタブを削除
     */
    private fun removeDirectoryTab() {
        // Removes every saved entry equal to the current tab's directory, then rebuilds the tabs
        // so that the removed page disappears.
        prefs.searchDirectoryList.let { dirList ->
            dirList.removeAll { it == currentSearchTab.directory }
            prefs.searchDirectoryList = dirList
        }
        resetTab()
    }

    /**
     * 戻るキー
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back steps through the condition history only while more than one condition
                // remains; with one or none, the key falls through to the default handling.
                if (currentConditionMap.size > 1) {
                    // The display switches to the tab type of the condition that becomes last
                    // after the pop, without restoring any scroll position.
                    currentConditionMap.backCondition()

                    // 戻った後の状態で表示
                    selectTabBySearchType(currentConditionMap.lastCondition?.searchType ?: null, false)
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Searches by condition map.
     * @param searchType Search condition
     * @param initScroll Initial scroll position
     */
    fun selectTabBySearchType(searchType: SearchType?, initScroll: Boolean) {
        // Unknown or null types map to index 0. Because of the check tabIndex > 0, the scroll
        // restore and the save to prefs are skipped whenever the result is the first tab. That tab
        // is a directory tab when any directories are saved, and SEARCH otherwise. The last scroll
        // pair is moved into the current pair and then zeroed, so it is applied only once.
        val tabIndex = searchFragmentPagerAdapter.getTypeIndex(searchType)
        if (tabIndex > 0) {
            if (initScroll) {
                val scroll = currentConditionMap.getLastScrollPair()
                currentConditionMap.setScrollPair(scroll.first, scroll.second)
                currentConditionMap.setLastScrollPair(0, 0)
            }
            prefs.searchConditionMap = currentConditionMap
        }
        // ViewPager does not dispatch onPageSelected when the item is already current, so
        // updateView is called directly to refresh the list in that case too.
        binding.searchActivityViewPager.currentItem = tabIndex
        updateView(tabIndex)
    }

    /**
     * タブFragmentの取得
     */
    private fun getFragmentByPosition(position: Int): AbstractSearchFragment? =
        searchFragmentPagerAdapter.instantiateItem(binding.searchActivityViewPager, position) as? AbstractSearchFragment

    /**
     * 現在のタブFragmentの取得
     */
    private val currentFragment: AbstractSearchFragment?
        get() =
            getFragmentByPosition(binding.searchActivityViewPager.currentItem)

    /**
     * カレントタブの取得
     */
    private val currentSearchTab: SearchTab
        get() =
            currentFragment?.fragmentSearchTab ?: SearchTab(SearchType.SEARCH)

    /**
     * ListViewの更新
     */
    private fun updateView(position: Int, toDir: Boolean = false, toTop: Boolean = false) {
        (getFragmentByPosition(position) as? AbstractSearchListFragment)?.apply {
            // Only list fragments are refreshed; the safe cast skips any other fragment type.
            updateListView(toDir, toTop)
        }
    }

    /**
     * 指定したURIを挿入する
     */
    fun insertSearchResult(items: Collection<Uri>, actionType: InsertActionType) {
        // URIからキュー挿入
        val listener = object : InsertAction.OnInsertActionListener {
            override fun onInsertAction(insertAction: InsertAction) {
                // The items are copied into a new ArrayList for the view model, and the queue
                // title is left empty.
                commonViewModel.addQueueByUri(uri = ArrayList(items), insertAction = insertAction, queueTitle = "")
            }
        }
        setOnInsertActionListener(listener)
        // The media count passed on is simply the number of URIs.
        startInsert(insertAction = InsertAction.loadInsertAction(this, actionType), mediaCount = items.size)
    }

    /**
     * 検索条件からキュー挿入する
     */
    fun insertSearchResult(conditionMap: SearchConditionMap?, actionType: InsertActionType) {
        // 検索条件からキュー挿入
        val listener = object : InsertAction.OnInsertActionListener {
            override fun onInsertAction(insertAction: InsertAction) {
                val selection = StringBuilder()
                val selectionArgs = arrayListOf<String>()
                // Non-empty selections are joined with AND inside one pair of brackets, and all
                // their arguments are collected in map order so they line up with the
                // placeholders. For example, "a = ?" with ["x"] and "b = ?" with ["y"] give " (a =
                // ? AND b = ?) " with args [x, y]. A null or empty map gives "(1=1)", which
                // matches every row.
                if (conditionMap != null && conditionMap.isNotEmpty()) {
                    selection.append(" (")
                    var isFirst = true
                    conditionMap.values.forEach {
                        it.selection.let { s ->
                            if (s.isNotEmpty()) {
                                // isFirst keeps AND from being put before the first non-empty
                                // selection; empty selections neither add text nor clear the flag.
                                if (!isFirst) {
                                    selection.append(" AND ")
                                }
                                isFirst = false
                                selection.append(s)
                            }
                        }
                        it.selectionArgs.let { s ->
                            if (s.isNotEmpty()) {
                                selectionArgs.addAll(s)
                            }
                        }
                    }
                    selection.append(") ")
                } else {
                    selection.append("(1=1)")
                }

                // ソート取得
                val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context = this@SearchActivity, isSearch = false)
                // The queue title is the map's header HTML turned into plain text, and it is null
                // when no map was given.
                commonViewModel.addQueueBySelection(
                    selection = selection.toString(),
                    selectionArgs = selectionArgs,
                    mediaOrder = sortOrder,
                    insertAction = insertAction,
                    queueTitle = conditionMap?.getHeaderHtml(this@SearchActivity)?.toString()
                )
            }
        }
        setOnInsertActionListener(listener)
        // The count shown comes from the last condition's itemCount, or 0 when there is no map or
        // no condition.
        startInsert(insertAction = InsertAction.loadInsertAction(this, actionType), mediaCount = conditionMap?.lastCondition?.itemCount ?: 0)
    }

    /**
     * TabLayout を再生成して、すべてのタブを再読み込みする。
     */
    private fun resetTab() {
        // タブの生成
        binding.searchActivityTab.setupWithViewPager(binding.searchActivityViewPager)
        // Scrollable mode is used because the number of tabs grows with the saved directories.
        binding.searchActivityTab.tabMode = TabLayout.MODE_SCROLLABLE
        // ViewPager にアダプターをセットして、再描画させることで、すべてのタブが再読み込みされる
        searchFragmentPagerAdapter = SearchFragmentPagerAdapter(this, supportFragmentManager)
        // A fresh adapter is created each time, so the tab list is read again from prefs and every
        // page is rebuilt.
        binding.searchActivityViewPager.adapter = searchFragmentPagerAdapter
        binding.searchActivityViewPager.adapter?.notifyDataSetChanged()

        // タブのクリックで検索条件をクリアしてリストを更新する
        for (i in 0 until binding.searchActivityTab.tabCount) {
            (binding.searchActivityTab.getChildAt(0) as? ViewGroup)?.apply {
                // The first child of the TabLayout holds one view per tab, so the listener goes on
                // each of those views. Any tap, even on the tab already selected, clears the
                // conditions and refreshes that page with toDir and toTop set.
                val tabView = getChildAt(i)
                tabView?.setOnClickListener {
                    currentConditionMap.clear()
                    updateView(i, toDir = true, toTop = true)
                }
            }
        }

    }


    /**
     * Search fragment page adapter.
     */
    private inner class SearchFragmentPagerAdapter(val context: Context, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Saved directory tabs come first, then the fixed types, then PLAYLIST on versions below
         * R. Because each directory is inserted at index 0, saved directories [A, B] end up as [B,
         * A, SEARCH, STORAGE, …], which puts SEARCH at index 2.
         */
        val searchTabList: List<SearchTab> = mutableListOf(
            SearchTab(SearchType.SEARCH),
            SearchTab(SearchType.STORAGE),
            SearchTab(SearchType.TITLE),
            SearchTab(SearchType.ARTIST),
            SearchTab(SearchType.ALBUM),
            SearchTab(SearchType.GENRE),
            SearchTab(SearchType.YEAR),
            SearchTab(SearchType.COMPOSER),
            SearchTab(SearchType.MIME_TYPE)
        ).apply {
            prefs.searchDirectoryList.forEach {
                add(0, SearchTab(SearchType.DIRECTORY, it))
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                add(SearchTab(SearchType.PLAYLIST))
            }
        }

        override fun getCount() = searchTabList.size

        override fun getItem(position: Int): Fragment {
            val tab = searchTabList[position]
            // DIRECTORY, SEARCH and STORAGE each have their own fragment class; every other type,
            // including PLAYLIST, shares SearchMetaFragment.
            val f = when(tab.type) {
                SearchType.DIRECTORY -> {
                    SearchDirectoryFragment()
                }
                SearchType.SEARCH -> {
                    SearchFormFragment()
                }
                SearchType.STORAGE -> {
                    SearchStorageFragment()
                }
                else -> {
                    SearchMetaFragment()
                }
            }
            f.arguments = Bundle().apply {
                // Each fragment receives its own SearchTab under this key, which is how one
                // fragment class can serve many tab types.
                putParcelable("ARG_SEARCH_FRAGMENT_TAB", tab)
            }
            return f
        }

        override fun getPageTitle(position: Int): CharSequence = searchTabList[position].getTabName(context)

        fun getTypeIndex(searchType: SearchType?): Int {
            // Returns the first tab of the given type, so with several directory tabs the first
            // one shown is chosen. A missing type gives -1, which is raised to 0.
            return searchTabList.indexOfFirst { it.type == searchType }.coerceAtLeast(0)
        }
    }
}
