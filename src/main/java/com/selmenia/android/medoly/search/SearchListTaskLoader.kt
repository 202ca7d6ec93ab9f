/*
 * Loads the list of search candidates for one search type from the MediaStore audio tables on the
 * loader's worker thread; each candidate is a SearchCondition holding a value, a display title and
 * a track count. onStartLoading forces a load, and loadInBackground takes the selection and
 * arguments from the shared SearchConditionMap and sends the work to storage-folder counting,
 * title listing, genre or playlist member counting, or a grouped count of any other column. Most
 * loops check the loader's cancel, reset and abandon state and return an empty list once it is
 * set. An optional ItemCountListener gets counts during a load, for some types more than once per
 * load. Storage loads also save the shown folder path to preferences.
 */
package com.selmenia.android.medoly.search

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.loader.content.AsyncTaskLoader
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.util.getInt
import com.selmenia.android.medoly.util.getLong
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.SortMethod
import com.selmenia.android.prefs.Prefs
import java.io.File
import java.util.EventListener

/**
 * 検索リストローダ
 */
class SearchListTaskLoader(context: Context, private val searchMap: SearchConditionMap, private val searchType: SearchType) : AsyncTaskLoader<List<SearchCondition>>(context) {

    /**
     * onCounted is called from loadInBackground, so it runs on the loader's worker thread, not the
     * main thread.
     */
    interface ItemCountListener : EventListener {
        fun onCounted(itemCount: Int)
    }

    companion object {
        /**
         * Key made from the activity class name and the STORAGE type name; getFileList writes the
         * browsed folder value under it after a finished storage load.
         */
        val PRE_KEY_STORAGE_PATH = "${SearchActivity::class.java.name}_${SearchType.STORAGE.name}_LATEST_PATH"
    }

    /**
     * Stays null until setOnItemCountListener is called; while null, no counts are reported.
     */
    private var itemCountListener: ItemCountListener? = null

    /**
     * True once the background load is cancelled or the loader is reset or abandoned; loops test
     * it so they can stop and return an empty list.
     */
    private val isExit: Boolean
        get() = isLoadInBackgroundCanceled || isReset || isAbandoned

    override fun onStartLoading() {
        super.onStartLoading()
        // Forcing a load on every start means results are never reused from an earlier delivery;
        // each start queries MediaStore again.
        forceLoad()
    }

    override fun loadInBackground(): List<SearchCondition> {
        // Selection and arguments are read once here; the storage branch ignores them and reads
        // searchMap itself.
        val where = searchMap.querySelection
        val args = searchMap.queryValues

        try {
            // 各タイプで検索
            val list: List<SearchCondition> = when (searchType) {
                SearchType.STORAGE -> getFileList()
                SearchType.TITLE -> getTitleList(where, args)
                SearchType.GENRE -> getGenreList(where, args)
                SearchType.PLAYLIST -> getPlaylistList(where, args)
                else -> searchMetaList(searchType, where, args)
            }
            // The final size is reported after every branch, so for types that already reported a
            // row count, the listener receives a second value.
            itemCountListener?.onCounted(list.size)
            return list
        } catch (ex: Exception) {
            // Any failure deletes the saved condition map for this context and then rethrows, so
            // the exception still reaches the loader framework.
            SearchConditionMap.deleteConditionMap(context)
            throw ex
        }
    }

    /**
     * ファイルタイプのリストを取得。
     */
    private fun getFileList(): List<SearchCondition> {
        // Without a storage condition there is nothing to browse, so no query is made.
        val directory = searchMap[SearchType.STORAGE] ?: return emptyList()

        // 格納するMap
        val map = HashMap<String, Int>()

        // 表示するディレクトリ
        val currentStorage = StorageItem.getExistsStorageItem(context, directory.value)

        // 集計対象のアイテム
        val itemList: List<StorageItem>

        // With an existing folder, tracks are counted under each of its children; otherwise each
        // root storage is counted.
        if (currentStorage != null) {
            // 選択したフォルダがある場合
            val searchCount = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // The result list follows the order of this snapshot of the children.
            itemList = currentStorage.childList.toList()
            try {
                // From Q on, one query runs per child with a single argument: the child's path,
                // plus a trailing % for folders so a pattern match covers everything below them.
                // Children with no matching rows get no map entry and drop out of the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    for (item in itemList) {
                        if (isExit) {
                            return emptyList()
                        }
                        // Q以降は再帰的に検索
                        context.contentResolver.query(
                            searchCount,
                            arrayOf(MediaStore.Audio.Media.DATA),
                            searchMap.querySelection,
                            arrayOf(item.path + if (item.isDirectory) "%" else ""),
                            MediaStore.Audio.Media.DATA
                        )?.use { c ->
                            if (c.count > 0) {
                                // 1つ以上ファイルが存在する場合、カウント数を追加
                                map[item.name] = c.count
                            }
                        }
                    }
                } else {
                    // Q未満は現在のパスでサブディレクトリ分グルーピング

                    // 取得するGROUP BY文字列
                    var maxFolderLength = 0
                    // The longest child name sets how many characters after the folder path the
                    // GROUP BY substring takes.
                    for (item in itemList) {
                        if (maxFolderLength < item.name.length) {
                            maxFolderLength = item.name.length
                        }
                    }

                    // 格納先パス
                    var storagePath = currentStorage.path
                    // The trailing separator is removed so that length + 2 points, in SQLite's
                    // 1-based substr, at the first character after "path/"; for "/sdcard/Music"
                    // (13 chars) the substring starts at 15.
                    if (storagePath.endsWith(File.separator)) {
                        storagePath = storagePath.substring(0, storagePath.length - 1)
                    }
                    // GROUP化するパス文字列
                    val groupBy = "substr(_data," + (storagePath.length + 2) + "," + maxFolderLength + ")"

                    // The provider wraps the selection in parentheses, so closing it with ") GROUP
                    // BY (" turns the tail into a grouping clause; each row then holds one sample
                    // _data path and its group's count.
                    context.contentResolver.query(
                            searchCount,
                            arrayOf(MediaStore.Audio.Media.DATA, "count(*) as count"),
                            searchMap.querySelection + ") GROUP BY (" + groupBy,
                            searchMap.queryValues,
                            MediaStore.Audio.Media.DATA
                    )?.use { c ->
                        while (c.moveToNext()) {
                            // Rows without a count are skipped.
                            val count = c.getInt("count") ?: continue

                            var path = c.getString(MediaStore.Audio.Media.DATA) ?: continue
                            // Removes "path/" from the front, and the next lines keep only the
                            // first segment: "/sdcard/Music/Rock/a.mp3" becomes "Rock/a.mp3" and
                            // then "Rock". A file lying directly in the folder keeps its own name.
                            path = path.substring(storagePath.length + 1, path.length)
                            val index = path.indexOf(File.separator)
                            // Several groups can map to one child, so counts are summed: with a
                            // longest name of 5, "Ro/x.mp3" and "Ro/y.mp3" form separate groups
                            // "Ro/x" and "Ro/y", and both add into "Ro".
                            if (index >= 0) {
                                // ディレクトリ以外は切り落とし
                                path = path.substring(0, index)
                            }
                            // 現在のディレクトリ配下の数を集計
                            map[path] = count + (if (map.containsKey(path)) map[path]!! else 0)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed query is only logged; counting stops there and the load goes on with
                // whatever the map already holds.
                logE(e)
            }


        } else {
            // 選択したフォルダが無い場合

            // ディレクトリごとにカウント
            val countMediaMap = searchMap.copyMap()
            // With no existing folder, the candidates are the root storages.
            itemList = StorageItem.getRootStorageList(context, true).toList()
            try {
                // Reports the number of roots before any counting, whether or not they are
                // directories.
                itemCountListener?.onCounted(itemList.size)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    for (item in itemList) {
                        if (isExit) {
                            return emptyList()
                        }
                        // Roots that are not directories are never counted, so they cannot appear
                        // in the result.
                        if (!item.isDirectory) {
                            continue
                        }
                        // The condition is added to the map returned by copyMap, so the selection
                        // of searchMap itself is not changed while each root is counted.
                        countMediaMap.addCondition(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, item.path, item.name))

                        // From Q on, the count is the cursor's row count; before Q, an aggregate
                        // count(_id) row is read instead.
                        context.contentResolver.query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                arrayOf(MediaStore.Audio.Media.DATA),
                                countMediaMap.querySelection,
                                countMediaMap.queryValues,
                                null
                        )?.use { c ->
                            map[item.name] = c.count
                        }
                    }
                } else {
                    for (item in itemList) {
                        if (!item.isDirectory) {
                            continue
                        }
                        countMediaMap.addCondition(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, item.path, item.name))

                        context.contentResolver.query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                arrayOf("count(_id) as count"),
                                countMediaMap.querySelection,
                                countMediaMap.queryValues,
                                null
                        )?.use { c ->
                            if (c.moveToFirst()) {
                                // A null count leaves the root without an entry, which drops it
                                // from the result.
                                c.getInt("count")?.let { map[item.name] = it }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }

            // 現在選択中のディレクトリのITEMは空にする
            directory.values = listOf("")
            // With the line above, this leaves the storage condition with one empty value and one
            // empty title after root browsing.
            directory.titles = listOf("")
        }

        // 集計結果が無い場合は空リスト
        if (map.size == 0)
            // Nothing counted, including when every query failed, gives an empty list, and the
            // folder path is not saved.
            return emptyList()

        // 現在の選択状態を作成
        val result = ArrayList<SearchCondition>()
        try {
            // Entries keep itemList order, and only those with a positive count are kept; counts
            // are looked up by name, so items sharing a name share a count.
            for (item in itemList) {
                if (isExit) {
                    return emptyList()
                }
                val count = map[item.name]
                if (count != null && count > 0) {
                    result.add(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, item.path, item.name, count))
                }
            }

            // Only folder contents are sorted; the root list keeps the order that
            // getRootStorageList returned.
            if (currentStorage != null) {
                // ソート
                val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
                val naturalSort = sortOrder.sortMethod == SortMethod.NATURAL_SORT
                result.sortWith(AbstractSearchListFragment.SearchConditionSort(naturalSort, false))
            }
        } catch (e: Exception) {
            // An error while building or sorting is only printed, and the partly built list is
            // still returned.
            e.printStackTrace()
        }

        // A cancel alone does not stop the save; only a reset or abandon skips it.
        if (isReset || isAbandoned) {
            return emptyList()
        }

        // 保存
        val prefs = Prefs(context)
        // Saves the browsed folder value so that the next storage search can find it under
        // PRE_KEY_STORAGE_PATH.
        prefs.putString(PRE_KEY_STORAGE_PATH, directory.value)

        return result
    }

    /**
     * タイトルリストを取得。
     * @param selection 条件
     * @param selectionArgs 条件引数
     * @return リスト
     */
    private fun getTitleList(selection: String, selectionArgs: Array<String>): List<SearchCondition> {

        val targetType = SearchType.TITLE

        // ソート順
        val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)


        // リスト
        val titleList = ArrayList<SearchCondition>()

        // Full projection, with the SQL order taken from the saved sort order; an empty selection
        // or argument array is passed as null.
        context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                if (selection.isEmpty()) null else selection,
                if (selectionArgs.isEmpty()) null else selectionArgs,
                sortOrder.storeOrderSql
        )?.use {
            // An empty cursor returns the empty list without reporting a count.
            if (!it.moveToFirst()) {
                return titleList
            }

            // Reports the raw row count, before rows without an id are dropped.
            itemCountListener?.onCounted(it.count)

            // ソートの有無で分岐
            if (sortOrder.sortMethod == SortMethod.NORMAL_SORT) {
                // 通常ソートの場合

                do {
                    // リセット、中断
                    if (isReset || isAbandoned) {
                        return emptyList()
                    }
                    // Rows with a null or empty id are skipped; continue jumps to the moveToNext
                    // check.
                    val id = it.getString(targetType.searchCol)?.ifEmpty { null } ?: continue
                    var title = it.getString(targetType.displayCol) ?: ""

                    val album = it.getString(MediaStore.Audio.Media.ALBUM)
                    val track = it.getInt(MediaStore.Audio.Media.TRACK)
                    if (!album.isNullOrEmpty()) {
                        // A title gets a second line with album and track: "Song" on album "Best"
                        // becomes "Song\nBest " plus the formatted track text.
                        title += "\n" + album + " " + MedolyUtils.getTrackFormatText(track)
                    }

                    // Each title is one track, so its count is always 1.
                    titleList.add(SearchCondition(targetType, SearchOperator.EQUAL, id, title, 1))
                } while (it.moveToNext())
            } else if (sortOrder.sortMethod == SortMethod.NATURAL_SORT) {
                // 自然順ソートの場合

                // リストを作成
                val items = ArrayList<QueueEntity>()

                // For natural sort, rows are turned into QueueEntity objects and sorted in memory
                // with the natural comparator, so the SQL order only matters for ties the
                // comparator leaves.
                do {
                    // リセット、中断
                    if (isExit) {
                        return emptyList()
                    }

                    // Rows for which fromMediaStore returns null are dropped.
                    val item = QueueEntity.fromMediaStore(it)
                    if (item != null) {
                        items.add(item)
                    }

                } while (it.moveToNext())


                // ソートを適用
                items.sortWith(QueueSortOrder.QueueItemNaturalSort(sortOrder))

                for (item in items) {
                    // リセット、中断
                    if (isReset || isAbandoned) {
                        return emptyList()
                    }

                    // Entries without an audio id are skipped.
                    val id = item.audioId?.toString() ?: continue
                    var title = item.title
                    val album = item.album
                    if (!album.isNullOrEmpty()) {
                        // This branch formats disc and track number together, while the normal
                        // branch formats the track alone.
                        title += "\n" + album + " " + MedolyUtils.getTrackFormatText(item.discNo, item.trackNo)
                    }

                    // リストに追加
                    titleList.add(SearchCondition(targetType, SearchOperator.EQUAL, id, title, 1))
                }
            }
        }

        // For a sort method other than these two, no branch runs and the list stays empty.
        return titleList
    }

    /**
     * 検索リストを取得。
     * @param searchType 検索種類
     * @param selection 条件
     * @param selectionArgs 条件引数
     * @return リスト
     */
    private fun searchMetaList(searchType: SearchType, selection: String, selectionArgs: Array<String>): List<SearchCondition> {

        // Empty selection and arguments become null so that the provider receives no WHERE clause.
        val where = selection.ifEmpty { null }
        val whereArgs = selectionArgs.ifEmpty { null }

        val list = ArrayList<SearchCondition>()

        // From Q on, rows are grouped in memory rather than with the GROUP BY suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           // Android Q以上

            context.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(searchType.searchCol, searchType.displayCol),
                    where,
                    whereArgs,
                    "${searchType.displayCol} COLLATE NOCASE"
            )?.use {
                if (it.moveToFirst()) {
                    // Insertion order is kept, so groups stay in the case-insensitive display
                    // order of the query.
                    val mediaMap = LinkedHashMap<String, SearchCondition>()
                    do {
                        if (isExit) {
                            return emptyList()
                        }
                        val id = it.getString(searchType.searchCol) ?: continue
                        val text = it.getString(searchType.displayCol) ?: continue
                        // The first row of an id creates its entry with count 0 and that row's
                        // text, and each row then adds one: three rows with id "7" give one entry
                        // with count 3.
                        val item = mediaMap[id] ?: SearchCondition(searchType, SearchOperator.EQUAL, id, text, 0).also {  item -> mediaMap[id] = item }
                        item.itemCount++
                    } while (it.moveToNext())
                    list.addAll(mediaMap.values.toList())
                    // Reports the number of distinct values, not rows.
                    itemCountListener?.onCounted(list.size)
                }
            }
        } else {
            // Android P以下

            context.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(searchType.searchCol, searchType.displayCol, "count(_id) as count"),
                    (where ?: "1") + ") group by (" + searchType.searchCol,
                    whereArgs,
                    "${searchType.displayCol} COLLATE NOCASE"
            )?.use {
                // Before Q, the selection is closed with ") group by (" so the provider returns
                // one row per distinct value with its count; with no selection, "1" keeps the
                // WHERE part valid.
                if (it.moveToFirst()) {
                    // Reports the number of groups.
                    itemCountListener?.onCounted(it.count)
                    do {
                        if (isExit) {
                            return emptyList()
                        }
                        val count = it.getInt("count") ?: continue
                        val id = it.getString(searchType.searchCol) ?: continue
                        // A missing display text becomes an empty title, while a missing id or
                        // count skips the row.
                        val text = it.getString(searchType.displayCol) ?: ""
                        list.add(SearchCondition(searchType, SearchOperator.EQUAL, id, text, count))
                    } while (it.moveToNext())
                }
            }
        }

        // ソート順
        val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
        // Only natural sort reorders the list; otherwise the query's case-insensitive display
        // order stays.
        val naturalSort = sortOrder.sortMethod == SortMethod.NATURAL_SORT
        if (naturalSort) {
            list.sortWith(AbstractSearchListFragment.SearchConditionSort(true, false))
        }

        return list
    }

    /**
     * ジャンルリストを取得。
     * @param selection 条件
     * @param selectionArgs 条件引数
     * @return リスト
     */
    private fun getGenreList(selection: String, selectionArgs: Array<String>): List<SearchCondition> {
        val targetType = SearchType.GENRE

        // リスト
        val list = ArrayList<SearchCondition>()

        // Every genre is listed without the selection; the search condition applies only to each
        // genre's member query below.
        context.contentResolver.query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                arrayOf(targetType.searchCol, targetType.displayCol),
                null,
                null,
                "${targetType.displayCol} COLLATE NOCASE"
        )?.use {
            // No genres gives an empty list with no count reported.
            if (!it.moveToFirst()) {
                return list
            }

            // Reports the genre count before genres without matching tracks are dropped.
            itemCountListener?.onCounted(it.count)

            do {
                // Genres without an id or a name are skipped.
                val genreId = it.getLong(targetType.searchCol) ?: continue
                val genreName = it.getString(targetType.displayCol) ?: continue

                // One member query per genre; the genre's count is the number of member rows that
                // match the selection.
                context.contentResolver.query(
                        MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                        arrayOf(MediaStore.Audio.Media._ID),
                        if (selection.isEmpty()) null else selection,
                        if (selectionArgs.isEmpty()) null else selectionArgs,
                        null
                )?.use { c2 ->
                    if (c2.moveToFirst()) {
                        val trackCount = c2.count
                        if (trackCount > 0) { // 曲があることを確認
                            list.add(SearchCondition(targetType, SearchOperator.EQUAL, genreId.toString(), genreName, trackCount))
                        }
                    }
                }
            } while (it.moveToNext())

            // ソート順
            val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
            // Natural sort reorders the genres; otherwise the name order from the query stays.
            val naturalSort = sortOrder.sortMethod == SortMethod.NATURAL_SORT
            if (naturalSort) {
                list.sortWith(AbstractSearchListFragment.SearchConditionSort(true, false))
            }
        }

        return list
    }

    /**
     * プレイリストリストを取得。
     * @param selection 条件
     * @param selectionArgs 条件引数
     * @return リスト
     */
    private fun getPlaylistList(selection: String, selectionArgs: Array<String>): List<SearchCondition> {
        val targetType = SearchType.PLAYLIST

        // リスト
        val list = ArrayList<SearchCondition>()

        // Every playlist is listed without the selection; the selection applies only to each
        // playlist's member query below.
        context.contentResolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                arrayOf(targetType.searchCol, targetType.displayCol),
                null,
                null,
                "${targetType.displayCol} COLLATE NOCASE"
        )?.use {
            if (!it.moveToFirst()) {
                return list
            }

            // Reports the playlist count before empty playlists are dropped.
            itemCountListener?.onCounted(it.count)

            do {
                val playlistId = it.getLong(targetType.searchCol) ?: continue
                // Unlike genres, a playlist without a name is kept with an empty title.
                val playlistName = it.getString(targetType.displayCol) ?: ""

                // One member query per playlist; the count is the number of member rows that match
                // the selection.
                context.contentResolver.query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                        arrayOf(MediaStore.Audio.Media._ID),
                        if (selection.isEmpty()) null else selection,
                        if (selectionArgs.isEmpty()) null else selectionArgs,
                        null
                )?.use { c2 ->
                    if (c2.moveToFirst()) {
                        val trackCount = c2.count
                        if (trackCount > 0) { // 曲があることを確認
                            list.add(SearchCondition(targetType, SearchOperator.EQUAL, playlistId.toString(), playlistName, trackCount))
                        }
                    }
                }

            } while (it.moveToNext())

            // ソート順
            val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
            // Natural sort reorders the playlists; otherwise the name order from the query stays.
            val naturalSort = sortOrder.sortMethod == SortMethod.NATURAL_SORT
            if (naturalSort) {
                list.sortWith(AbstractSearchListFragment.SearchConditionSort(true, false))
            }

        }

        return list
    }

    /**
     * 件数のリスナーを設定する。
     */
    fun setOnItemCountListener(listener: ItemCountListener) {
        // Replaces any earlier listener; it must be set before the load runs to receive that
        // load's counts.
        this.itemCountListener = listener
    }
}
