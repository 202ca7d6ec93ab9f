/*
 * Hosts a tabbed search screen where each ViewPager page is a search fragment, built from a fixed
 * list of search types, the user's stored directories and, below Android 11, a playlist tab.
 * onCreate wires the pager, the tabs and the page and tab listeners. onStart then picks the first
 * tab from a directory-view intent, from an initial-search flag in the intent, or from the
 * condition map saved at the last stop. currentConditionMap is the shared state: flicks and tab
 * taps clear it, the Back key steps it back, onStop and selectTabBySearchType persist it, and
 * insertSearchResult turns it into a SQL selection for the player queue. Every tab change ends in
 * updateView, which asks the page's fragment to refresh its list.
 */
package com.selmenia.android.medoly.search

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.AbstractActivity
import com.selmenia.android.medoly.MedolyErrorHandler
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.ActivitySearchBinding
import com.selmenia.android.medoly.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.search.directory.SearchDirectoryFragment
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.InsertActionType

/**
 * Relies on AbstractActivity for appPreference, playerController, originalTitle, setScreenTitle,
 * setOnInsertActionListener and startInsert.
 */
class SearchActivity : AbstractActivity() {


    /** ViewPager Adapter */
    private lateinit var searchFragmentPagerAdapter: SearchFragmentPagerAdapter
    /**
     * Assigned only in onCreate, after the error-launch check has passed.
     */
    private lateinit var binding: ActivitySearchBinding


    /** 現在の検索条件マップ */
    val currentConditionMap = SearchConditionMap()

    /**
     * Returns before any view setup on an error launch, which leaves binding and the pager adapter
     * unset; onStart repeats the same check so that it does not touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If error launch
        if (MedolyErrorHandler.isErrorLaunch(this)) return

        setContentView(R.layout.activity_search)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search)

        val toolbar = binding.toolbar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
        setActionBar(supportActionBar)

        originalTitle = getString(R.string.title_activity_search)
        setScreenTitle(originalTitle)

        // Tab
        searchFragmentPagerAdapter = SearchFragmentPagerAdapter(this, supportFragmentManager)
        // TabLayout fills its tabs from the adapter's page titles once the adapter is attached
        // below. Scrollable mode is used because the tab count grows with the number of stored
        // directories.
        binding.searchActivityTab.apply {
            setupWithViewPager(binding.searchActivityViewPager)
            tabMode = TabLayout.MODE_SCROLLABLE
        }
        binding.searchActivityViewPager.apply {
            adapter = searchFragmentPagerAdapter
        }
        binding.searchActivityViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only a user drag sets this, and the pager returning to IDLE resets it. A page change
            // made in code through currentItem therefore leaves it false.
            var isFlick = false
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFlick = true // 自分でフリックした時だけtrue
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFlick = false
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // Clears conditions only for user flicks, so selectTabBySearchType and the Back
                // key keep the conditions they have just prepared.
                if (isFlick) {
                    currentConditionMap.clear() // 検索条件削除
                }
                updateView(position)
            }
        })
        // タブをタップした時の処理を追加する
        val tabStrip: ViewGroup? = binding.searchActivityTab.getChildAt(0) as? ViewGroup
        // Runs after the adapter is attached, so tabCount matches the adapter's page count at this
        // point. If the TabLayout's first child is not a ViewGroup, no tap listener is installed.
        for (i in 0 until binding.searchActivityTab.tabCount) {
            val tabView: View? = tabStrip?.getChildAt(i)
            tabView?.setOnClickListener {
                currentConditionMap.clear()
                // A tap starts a fresh search: conditions are dropped and the list is refreshed
                // with both toDir and toTop set, which no other caller of updateView does.
                updateView(i, true, true)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // If error launch
        if (MedolyErrorHandler.isErrorLaunch(this)) return

        // Stays null unless the intent is a directory view, which decides the first branch of the
        // start-mode choice below.
        var firstTabType: SearchType? = null
        val intent = this.intent
        intent?.let { i ->
            val action = i.action
            // Falls back to the EXTRA_STREAM extra when the intent has no data URI, and only when
            // that extra is a Uri.
            val data = i.data ?: i.extras?.get(Intent.EXTRA_STREAM) as? Uri
            val type = i.type

            // Accepts only ACTION_VIEW with one of the listed directory MIME types; any other
            // intent goes on to the later start modes.
            if (action == Intent.ACTION_VIEW
                    && !type.isNullOrEmpty()
                    && (type == "resource/folder" ||
                            type == "text/directory" ||
                            type == "x-directory/normal" ||
                            type == "inode/directory" ||
                            type == "vnd.android.cursor.dir/folder" ||
                            type == "vnd.android.cursor.dir/directory" ||
                            type == "vnd.android.cursor.dir/storage")) {

                var path: String? = null
                data?.let {
                    when (it.scheme) {
                        "content" -> {
                            // Content provider
                            var cur: Cursor? = null
                            try {
                                // Reads the DATA column of the first row. path stays null if the
                                // query returns nothing, has no rows or throws, and the cursor is
                                // closed in every case.
                                cur = contentResolver.query(it, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                                if (cur?.moveToFirst() == true) {
                                    val column = MediaStore.MediaColumns.DATA
                                    path = cur.getString(column)
                                }
                            } catch (e: Exception) {
                                logE(e)
                            } finally {
                                cur?.close()
                            }
                        }
                        "dataFile" -> {
                            // dataFile
                            path = it.path
                        }
                        else -> {
                            // Every non-content scheme takes the URI path as it is.
                            path = it.path
                        }
                    }
                }
                // Replaces all existing conditions with one storage condition. A null storage item
                // still adds that condition, with a blank path and name.
                currentConditionMap.clear()
                val storageItem = StorageItem.getExistsStorageItem(this@SearchActivity, path)
                currentConditionMap.addCondition(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, storageItem?.path ?: "", storageItem?.name ?: ""))
                firstTabType = SearchType.STORAGE
            }
        }


        // Start modes in priority order: a directory intent (scroll is restored), an
        // initial-search flag set by the caller (no scroll restore), and otherwise the conditions
        // saved at the last stop.
        if (firstTabType != null) {
            // URL指定
            selectTabBySearchType(firstTabType, true)
        } else if (intent?.getBooleanExtra(ARG_EXISTS_INITIAL_SEARCH, false) ?: false) {
            // 遷移元からの指定
            selectTabBySearchType(null, false)
        } else {
            // 通常起動
            // 前回の開始時状態を復元
            currentConditionMap.apply {
                clear()
                // The restored last condition's type chooses the tab. With no conditions the type
                // is null, and getTypeIndex falls back to index 0.
                putAll(SearchConditionMap.loadConditionMap(this@SearchActivity))
            }
            selectTabBySearchType(currentConditionMap.lastCondition?.searchType, true)
        }

    }

    /**
     * Records the list's scroll state before the conditions are saved. For example, first visible
     * row 12 with its top at -40 px is stored as the pair (12, -40). Any exception is logged, so
     * onStop still reaches super.onStop.
     */
    override fun onStop() {
        // 検索条件保持
        try {
            // Uses the first view with this id in the current layout. If that view is not a
            // ListView, the earlier scroll pair is kept as it was.
            val lv = findViewById<View>(R.id.searchListView)
            if (lv is ListView) {
                if (lv.getChildAt(0) != null) {
                    // Store first position
                    val pos = lv.firstVisiblePosition
                    val childView = lv.getChildAt(0)
                    val top = childView.top
                    currentConditionMap.setLastScrollPair(pos, top)
                } else {
                    // ListViewが表示されていない場合は、
                    currentConditionMap.setLastScrollPair(0, 0)
                }
            }
            // 設定保持
            SearchConditionMap.saveConditionMap(this, currentConditionMap)
        } catch (e: Exception) {
            logE(e)
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu inflated by super must contain action_sort and action_storage, because
        // findItem's results are used without a null check.
        super.onCreateOptionsMenu(menu)
        menu.let {
            it.findItem(R.id.action_sort).isVisible = true
            it.findItem(R.id.action_storage).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_sort -> {
                // Only the positive button acts: it saves the chosen order, then re-selects the
                // last condition's tab with scroll reset so the list reloads in the new order.
                SortItemDialogFragment.newSearchSortInstance().also { dialogFragment ->
                    dialogFragment.setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle) {
                            // Save preference
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val order = dialogFragment.getSortOrder()
                                QueueSortOrder.savePreferenceSortOrder(this@SearchActivity, order, true)
                                // Reload list
                                val lastType = currentConditionMap.lastCondition?.searchType
                                selectTabBySearchType(lastType, true)
                            }
                        }
                    })
                }.show(this)
                true
            }
            R.id.action_storage_add -> {
                // The document tree picker needs API 21. On older versions nothing opens, but the
                // item is still reported as handled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
                    // The result comes back to onActivityResult under REQUEST_CODE_STORAGE.
                    startActivityForResult(intent, REQUEST_CODE_STORAGE)
                }
                true
            }
            R.id.action_storage_edit -> {
                true
            }
            R.id.action_storage_remove -> {
                val searchFragment = getFragmentByPosition(binding.searchActivityViewPager.currentItem)

                val type = searchFragment?.fragmentSearchType ?: SearchType.DIRECTORY
                val title = "削除しますか"
                ConfirmDialogFragment.newInstance(title, "確認").setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle) {
                    }
                })
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * 選択のActivity結果の処理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_STORAGE -> {
                // Storage access result
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    uri?.let {
                        // Save permission
                        val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        // Takes a persistable read grant so the tree URI stays readable after
                        // restarts; no write grant is requested.
                        application.contentResolver.takePersistableUriPermission(it, takeFlags)

                        // Replaces the whole stored directory list with a single entry for the
                        // granted tree. Tabs are built once in the adapter's init, so the new
                        // entry shows up only when the adapter is next created.
                        val list = appPreference.searchDirectoryList
                        list.clear()
                        list.add(SearchDirectory("TEST", it.toString()))
                        appPreference.searchDirectoryList = list
                    }
                }
            }
        }
    }

    /**
     * 戻るボタン対応
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // BackKeyハンドリング
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 現在の検索条件を削除
                if (currentConditionMap.size > 1) {
                    currentConditionMap.backCondition()
                    val type =  currentConditionMap.lastCondition?.searchType
                    selectTabBySearchType(type, false)
                    return true
                } else {
                    return super.onKeyDown(keyCode, event)
                }
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * 指定の検索条件を指定したタブを選択
     * @param initScroll スクロール位置を初期化する
     */
    fun selectTabBySearchType(searchType: SearchType?,  initScroll: Boolean) {
        // Index 0 is both a real tab and the fallback for an unmatched type, so the scroll restore
        // and the save run only for indexes above 0. For example, with no stored directories
        // STORAGE sits at index 1 and is saved. A last pair of (12, -40) is moved into the scroll
        // pair, and the last pair is then reset to (0, 0) so it is not applied twice.
        val pagerIndex = searchFragmentPagerAdapter.getTypeIndex(searchType)
        if (pagerIndex > 0) {
            // 検索ありの場合
            if (initScroll) {
                // 最終スクロール位置に移動
                val pair = currentConditionMap.lastScrollPair
                currentConditionMap.setScrollPair(pair.first, pair.second)
                currentConditionMap.setLastScrollPair(0, 0) // 現在の位置を初期化
            }
            // 前回設定を保存（新規）
            SearchConditionMap.saveConditionMap(this, currentConditionMap)
        }

        // Positionの移動
        binding.searchActivityViewPager.currentItem = pagerIndex
        // タブの指定で検索も呼ばれる
        updateView(pagerIndex)


    }


    /**
     * インデックス指定でフラグメントを取得
     */
    private fun getFragmentByPosition(position: Int): AbstractSearchListFragment? {
        // FragmentPagerAdapter returns the fragment already attached for this position if there is
        // one, and otherwise builds it through getItem. A fragment that is not an
        // AbstractSearchListFragment yields null.
        val fragment =  searchFragmentPagerAdapter.instantiateItem(binding.searchActivityViewPager, position)
        return if (fragment is AbstractSearchListFragment) {
            fragment
        } else {
            null
        }
    }

    /**
     * 表示の更新
     * @param position 更新するフラグメントの位置
     * @param toTop 画面を最上部にスクロールさせる
     */
    private fun updateView(position: Int, toDir: Boolean = false, toTop: Boolean = false) {
        // Does nothing when no search list fragment is found at the position.
        val fragment = getFragmentByPosition(position)
        fragment?.let {
            // リスト更新
            it.updateListView(toDir, toTop)
        }
    }

    fun insertSearchResult(items: Collection<Uri>, actionType: InsertActionType) {
        // The listener is set before startInsert and copies the URIs into a new list at the moment
        // the insert action is delivered. It passes an empty header.
        setOnInsertActionListener(object : InsertAction.OnInsertActionListener {
            override fun onInsertAction(item: InsertAction) {

                playerController.addQueueByUri(ArrayList(items), item, "")

            }
        })
        // The number of URIs is passed as the expected count.
        startInsert(InsertAction.loadInsertAction(this, actionType), items.size)
    }

    /**
     * 検索結果をキューに追加します。
     */
    fun insertSearchResult(conditionMap: SearchConditionMap?, actionType: InsertActionType) {
        setOnInsertActionListener(object : InsertAction.OnInsertActionListener {
            override fun onInsertAction(item: InsertAction) {

                val whereBuilder = StringBuilder()
                val args = ArrayList<String>()
                // Joins every non-empty selection with AND inside one pair of parentheses. For
                // example, "a = ?" and "b LIKE ?" become " (a = ? AND b LIKE ?) ". Arguments are
                // appended in the map's value order, including those of conditions whose selection
                // is empty.
                if (conditionMap != null && conditionMap.isNotEmpty()) {
                    var isFirst = true
                    whereBuilder.append(" (")
                    for (cond in conditionMap.values) {
                        cond.getSelection().let {
                            if (it.isNotEmpty()) {
                                if (!isFirst) {
                                    whereBuilder.append(" AND ")
                                }
                                whereBuilder.append(it)
                                isFirst = false
                            }
                        }
                        cond.getSelectionArgs()?.let {
                            if (it.isNotEmpty()) {
                                args.addAll(it)
                            }
                        }
                    }
                    whereBuilder.append(") ")
                } else {
                    // 全データ追加
                    whereBuilder.append("(1=1)")
                }

                val sortOrder = QueueSortOrder.loadPreferenceSortOrder(this@SearchActivity, false)
                val selection = whereBuilder.toString()
                // The header is blank when there is no condition map.
                val header = conditionMap?.getHeaderHtml(this@SearchActivity)?.toString() ?: ""
                playerController.addQueueBySelection(selection, args, sortOrder, item, header)


            }
        })

        // プログレスバー開始
        val expectedQueryCount = conditionMap?.lastCondition?.itemCount ?: 0
        startInsert(InsertAction.loadInsertAction(this, actionType), expectedQueryCount)
    }

    /**
     * フラグメントを格納する ViewPager Adapter
     * @param context コンテキスト
     * @param fm フラグメントマネージャ
     */
    private inner class SearchFragmentPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /** 表示フラグメントリスト */
        val searchTabList: List<SearchTab>

        /**
         * 初期化
         */
        init {
            // Each stored directory is inserted at index 0, so directory tabs come first and in
            // reverse stored order. For example, stored [A, B] gives [B, A, SEARCH, STORAGE, …].
            // PLAYLIST, when present, is last.
            val list = mutableListOf(
                SearchTab(SearchType.SEARCH),
                SearchTab(SearchType.STORAGE),
                SearchTab(SearchType.TITLE),
                SearchTab(SearchType.ARTIST),
                SearchTab(SearchType.ALBUM),
                SearchTab(SearchType.GENRE),
                SearchTab(SearchType.YEAR),
                SearchTab(SearchType.COMPOSER),
                SearchTab(SearchType.MIME_TYPE)
            )
            for (directory in appPreference.searchDirectoryList) {
                list.add(0, SearchTab(SearchType.DIRECTORY, directory))
            }

            // Android 11未満
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                list.add(SearchTab(SearchType.PLAYLIST))
            }
            searchTabList = list
        }

        /**
         * フラグメント取得
         */
        override fun getItem(position: Int): Fragment {
            val tab = searchTabList[position]
            return createTabFragment(tab)
        }

        /**
         * フラグメントタイトル
         */
        override fun getPageTitle(position: Int): CharSequence {
            return searchTabList[position].getTabName(context)
        }

        /**
         * フラグメント数
         */
        override fun getCount(): Int {
            return searchTabList.size
        }

        /**
         * indexOfFirst returns -1 when no tab matches, and that is clamped to 0. Every tab is
         * built with a non-null type, so a null type selects the first tab. DIRECTORY maps to the
         * first directory tab only.
         */
        fun getTypeIndex(type: SearchType?): Int {
            val position = searchTabList.indexOfFirst {
                it.type == type
            }
            return maxOf(position, 0)
        }

        /**
         * フラグメントの作成
         * @param tab タブ
         * @return フラグメント
         */
        private fun createTabFragment(tab: SearchTab): Fragment {
            // Every type other than DIRECTORY, SEARCH and STORAGE shares SearchMetaFragment. The
            // SearchTab is handed to the fragment as a Parcelable argument.
            val fragment = when (tab.type) {
                SearchType.DIRECTORY -> SearchDirectoryFragment()
                SearchType.SEARCH -> SearchFormFragment()
                SearchType.STORAGE -> SearchStorageFragment()
                else -> SearchMetaFragment()
            }
            fragment.arguments = Bundle().apply {
                putParcelable("ARG_SEARCH_FRAGMENT_TAB", tab)
            }
            return fragment
        }

    }

    /**
     * ARG_EXISTS_INITIAL_SEARCH is the boolean intent extra that onStart checks, and
     * REQUEST_CODE_STORAGE ties the tree picker to onActivityResult.
     */
    companion object {
        /** ストレージアクセスReqCode */
        private const val REQUEST_CODE_STORAGE = 100


        /** 遷移元からの検索の頭文字 */
        const val ARG_INITIAL_SEARCH = "INITIAL_SEARCH_"

        /** 遷移元から検索が存在すること */
        const val ARG_EXISTS_INITIAL_SEARCH = "EXISTS_INITIAL_SEARCH"
    }

}
