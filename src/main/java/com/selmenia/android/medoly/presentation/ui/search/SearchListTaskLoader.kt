/*
 * Builds, on a loader thread, the list of choices shown for one search category: storage folders
 * with track counts, single tracks, genres, playlists, or grouped metadata values such as years.
 * loadInBackground picks a branch from searchType. Each branch queries MediaStore using the
 * selection built from the shared SearchConditionMap and turns the rows into SearchCondition
 * entries holding an id, display text and item count. From Android Q on, counts are taken in
 * Kotlin from the returned rows; on older versions a GROUP BY clause is spliced into the selection
 * and SQLite returns the counts. Loops check the loader state and return an empty list once it is
 * cancelled, reset or abandoned, and a natural-sort preference re-sorts the result with
 * SearchConditionSort.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.Context
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore

import androidx.loader.content.AsyncTaskLoader

import com.selmenia.android.medoly.common.util.getInt
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueSortOrder

import java.io.File
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Loader of search list task.
 */
class SearchListTaskLoader(
    context: Context,
    private val searchMap: SearchConditionMap,
    private val searchType: SearchType
) : AsyncTaskLoader<List<SearchCondition>>(context) {

    /**
     * No result is kept between starts, so every start of the loader runs the full query again.
     */
    override fun onStartLoading() {
        super.onStartLoading()
        forceLoad()
    }

    /**
     * Returns whether to exit.
     */
    private fun isExit(): Boolean = isLoadInBackgroundCanceled || isReset || isAbandoned

    /**
     * Picks a query by searchType. The selection and its arguments come from the condition map
     * given at construction, so the list is already narrowed by the user's other search
     * conditions.
     */
    override fun loadInBackground(): List<SearchCondition> {
        val selection = searchMap.querySelection
        val selectionArgs = searchMap.queryValues
        return try {
            when (searchType) {
                SearchType.STORAGE -> getFileList()
                SearchType.TITLE -> getTitleList(selection, selectionArgs)
                SearchType.GENRE -> getGenreList(selection, selectionArgs)
                SearchType.PLAYLIST -> getPlaylistList(selection, selectionArgs)
                else -> {
                    searchMetaList(searchType, selection, selectionArgs)
                }
            }
        } catch (e: Exception) {
            // Before the exception propagates, the stored condition map is replaced with an empty
            // one, so the next load does not begin from the conditions that just failed.
            AppPreferences(context).searchConditionMap = SearchConditionMap()
            throw e
        }
    }

    /**
     * Gets the file list.
     */
    private fun getFileList(): List<SearchCondition> {
        // With no storage condition there is nothing to list, and the result is empty.
        val searchCondition = searchMap[SearchType.STORAGE] ?: return emptyList()
        val pathCountMap: MutableMap<String, Int> = mutableMapOf()
        val target: StorageItem?
        val children: List<StorageItem>
        // A non-null target means the condition's value names an existing storage item, so its
        // children are listed; otherwise the root storages are listed.
        target = StorageItem.getExistsStorageItem(context, searchCondition.value)
        if (target != null) { // child list
            children = target.getChildList().toList()
            val parentPath = target.path
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media.DATA),
                        searchMap.querySelection,
                        searchMap.queryValues,
                        MediaStore.Audio.Media.DATA
                    )?.use { cursor ->
                        pathCountMap.putAll(
                            generateSequence { if (cursor.moveToNext()) cursor else null }
                                .mapNotNull {
                                    // Reduces each track path to its first segment below the
                                    // parent. For example, with parent "/sdcard/Music" and DATA
                                    // "/sdcard/Music/Rock/a.mp3", removePrefix gives
                                    // "/Rock/a.mp3", trimStart gives "Rock/a.mp3" and
                                    // substringBefore gives "Rock". A file lying directly in the
                                    // parent keeps its own file name, and eachCount then counts
                                    // tracks per segment.
                                    it.getString(MediaStore.Audio.Media.DATA)
                                        ?.removePrefix(parentPath)
                                        ?.trimStart('/')
                                        ?.substringBefore('/')
                                }
                                .groupingBy { it }
                                .eachCount()
                        )
                    }
                } else {
                    // Group rows by the first path segment below the parent
                    val length = children.maxOfOrNull { it.name.length } ?: 0
                    // Drops a trailing separator so that parent.length + 2 is the 1-based SQLite
                    // position just after "parent/". For parent "/a/b" (length 4) that is position
                    // 6, the first character of the child name.
                    val parent = if (parentPath.endsWith(File.separator)) {
                        parentPath.substring(0, parentPath.length - 1)
                    } else {
                        parentPath
                    }
                    // Groups rows by the text that follows the parent, cut to the length of the
                    // longest child name. For example, with a maximum length of 5, "Rock/a.mp3"
                    // and "Rock/b.mp3" both give "Rock/", while "Pop/a.mp3" and "Pop/b.mp3" give
                    // the separate groups "Pop/a" and "Pop/b".
                    val groupBy = "substr(${MediaStore.Audio.Media.DATA},${parent.length + 2},$length)"
                    // The selection closes its own parenthesis and opens a new one. Once the
                    // provider wraps it in parentheses, the statement reads WHERE (selection)
                    // GROUP BY (substr...). One row comes back per group, holding one DATA value
                    // and the group's count.
                    context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media.DATA, "count(*) as count"),
                        "${searchMap.querySelection}) GROUP BY (${groupBy}",
                        searchMap.queryValues,
                        MediaStore.Audio.Media.DATA
                    )?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt("count") ?: continue
                            val path = cursor.getString(MediaStore.Audio.Media.DATA) ?: continue
                            // Takes the child name from the group's sample path, meaning the text
                            // after "parent/" up to the next separator.
                            val name = path.substring(parent.length + 1, path.length).substringBefore(File.separator)
                            // Several groups can give the same name, such as "Pop/a" and "Pop/b"
                            // in the example above, so their counts are added together rather than
                            // overwritten.
                            pathCountMap[name] = pathCountMap[name]?.let { it + count } ?: count
                        }
                    }

                }
            } catch (e: Exception) {
                // A failed query is only logged. If nothing was counted, the empty-map check below
                // returns an empty list.
                e.logE()
            }
        } else { // root list
            // Per-root storage conditions are added to this working map and never to searchMap, so
            // the shared selection used elsewhere is left as it was.
            val map = searchMap.copyMap()
            children = StorageItem.getRootStorageList(context, true).toList()
            try {
                // From Q on, each root directory is counted by running the filtered query and
                // reading the cursor's row count.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    children.forEach { rootStorage ->
                        if (isExit()) return emptyList()
                        if (!rootStorage.isDirectory()) return@forEach

                        map.addCondition(SearchCondition(
                            SearchType.STORAGE,
                            SearchOperator.STORAGE,
                            rootStorage.path,
                            rootStorage.name
                        ))
                        context.contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            arrayOf(MediaStore.Audio.Media.DATA),
                            map.querySelection,
                            map.queryValues,
                            null
                        )?.use {
                            // The row count of the filtered query is the number of matching tracks
                            // under this root.
                            pathCountMap[rootStorage.name] = it.count
                        }
                    }
                } else {
                    children.forEach { rootStorage ->
                        if (!rootStorage.isDirectory()) return@forEach

                        map.addCondition(SearchCondition(
                            SearchType.STORAGE,
                            SearchOperator.STORAGE,
                            rootStorage.path,
                            rootStorage.name
                        ))
                        // On older versions, SQLite counts the rows with count(_ID), which returns
                        // one aggregate row.
                        context.contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            arrayOf("count(${BaseColumns._ID}) as count"),
                            map.querySelection,
                            map.queryValues,
                            null
                        )?.use {
                            // The aggregate row must be moved to before it can be read. A null
                            // count skips this root, which then gets no entry in the map.
                            if (it.moveToFirst()) {
                                val count = it.getInt("count") ?: return@forEach
                                pathCountMap[rootStorage.name] = count
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.logE()
            }

            // When listing the roots, the storage condition itself is cleared to a single empty
            // value and title.
            searchCondition.values = listOf("")
            searchCondition.titles = listOf("")
        }

        // An empty map covers both "no matching tracks" and "every count query failed".
        if (pathCountMap.isEmpty()) {
            return emptyList()
        }

        // Entries follow the order of children, not the order of the query results.
        val returnList = mutableListOf<SearchCondition>()
        try {
            children.forEach { storage ->
                if (isExit()) return emptyList()
                // Children are matched to counts by name. Children with no count or a zero count
                // are left out, so folders and files without matching tracks do not appear.
                pathCountMap[storage.name]?.takeIf { it > 0 }?.also { count ->
                    returnList += SearchCondition(
                        SearchType.STORAGE,
                        SearchOperator.STORAGE,
                        storage.path,
                        storage.name,
                        count
                    )
                }
            }
            // Sort
            if (target != null) {
                // Only a child list is sorted. A root list keeps the order returned by
                // getRootStorageList.
                val isNatural = QueueSortOrder.loadPreferenceSortOrder(context, true).sortMethod == SortMethod.NATURAL_SORT
                Collections.sort(returnList, AbstractSearchListFragment.SearchConditionSort(isNatural, false))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The last path is saved and the list returned only while the loader is neither reset nor
        // abandoned. A load that was only cancelled still reaches this point and saves the path.
        if (!isReset && !isAbandoned) {
            AppPreferences(context).searchStorageLastPath = searchCondition.value
            return returnList
        }

        return emptyList()
    }

    /**
     * Gets the title list.
     */
    private fun getTitleList(selection: String,  selectionArgs: Array<String>): List<SearchCondition> {
        // One entry is made per track, and each entry has an item count of 1.
        val type = SearchType.TITLE

        val querySelection: String?
        val querySelectValues: Array<String>?
        querySelection = if (selection.isEmpty()) null else selection
        // Empty selection text or arguments are passed to the query as null.
        querySelectValues = if (selectionArgs.isEmpty()) null else selectionArgs

        // The saved sort order gives both the ORDER BY clause for the query and the branch used to
        // build the list below.
        val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
        val resultList = mutableListOf<SearchCondition>()
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            querySelection,
            querySelectValues,
            sortOrder.storeOrderSql
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                if (sortOrder.sortMethod == SortMethod.NORMAL_SORT) {
                    // normal sort.
                    do {
                        if (isReset || isAbandoned) return emptyList()
                        // Rows with a null or empty id are skipped. Inside a do-while loop,
                        // continue jumps to the moveToNext test, so the cursor still moves on.
                        val itemId = cursor.getString(type.searchCol)?.ifEmpty { null }
                        if (itemId == null) continue

                        var itemTitle = cursor.getString(type.displayCol) ?: ""
                        val album = cursor.getString(MediaStore.Audio.Media.ALBUM)
                        val track = cursor.getInt(MediaStore.Audio.Media.TRACK)
                        // The display text is the title, then a new line with the album and the
                        // formatted track number. The second line is left off when there is no
                        // album.
                        if (!album.isNullOrEmpty()) { itemTitle += "\n$album " + MedolyUtils.getTrackFormatText(track) }

                        resultList += SearchCondition(
                            type,
                            SearchOperator.EQUAL,
                            itemId,
                            itemTitle,
                            1
                        )
                    } while (cursor.moveToNext())
                } else if (sortOrder.sortMethod == SortMethod.NATURAL_SORT) {
                    // natural sort
                    val queueEntities = mutableListOf<QueueEntity>()
                    // For natural sort, every row is first turned into a QueueEntity, so the whole
                    // result is held in memory before sorting.
                    do {
                        if (isExit()) return emptyList()
                        // Rows that fromMediaStore cannot turn into an entity are left out.
                        QueueEntity.fromMediaStore(cursor)?.also { queueEntities += it }
                    } while (cursor.moveToNext())

                    // Sorts the entities with the natural comparator built from the saved sort
                    // order, replacing the order that came from the query.
                    Collections.sort(queueEntities, QueueSortOrder.QueueItemNaturalSort(sortOrder))
                    queueEntities.forEach { queueEntity ->
                        if (isReset || isAbandoned) return emptyList()
                        // Entities without an audio id produce no entry.
                        val itemId = queueEntity.audioId ?: return@forEach

                        val title = queueEntity.title
                        val album = queueEntity.album
                        var itemTitle = title
                        // Unlike the normal-sort branch, this track text is built from both the
                        // disc number and the track number.
                        if (!album.isNullOrEmpty()) { itemTitle += "\n" + album + " " + MedolyUtils.getTrackFormatText(queueEntity.discNo, queueEntity.trackNo) }
                        resultList += SearchCondition(
                            type,
                            SearchOperator.EQUAL,
                            itemId.toString(),
                            itemTitle,
                            1
                        )
                    }
                }
            }
        }
        return resultList
    }

    /**
     * Searches meta-information list.
     */
    private fun searchMetaList(searchType: SearchType, selection: String,  selectionArgs: Array<String>): List<SearchCondition> {
        // Groups tracks by the category's id column and counts the tracks in each group, for
        // categories such as artist, album or year.
        val querySelection: String?
        val querySelectValues: Array<String>?
        querySelection = if (selection.isEmpty()) null else selection
        querySelectValues = if (selectionArgs.isEmpty()) null else selectionArgs

        val resultList = mutableListOf<SearchCondition>()
        // From Q on, grouping is done in Kotlin over the raw rows, one row per track.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(searchType.searchCol, searchType.displayCol),
                querySelection,
                querySelectValues,
                "${searchType.displayCol} COLLATE NOCASE"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // LinkedHashMap keeps each id at its first position, so entries follow the
                    // query's case-insensitive title order.
                    val itemIdCountMap = LinkedHashMap<String, SearchCondition>()
                    do {
                        if (isExit()) return emptyList()
                        // Rows with a null id or title are skipped. For YEAR, both values are cut
                        // at the first "-", so "2001-05-12" and "2001" count toward the same
                        // entry.
                        val searchId = cursor.getString(searchType.searchCol)?.normalize(searchType) ?: continue
                        val title = cursor.getString(searchType.displayCol)?.normalize(searchType) ?: continue
                        var searchCondition = itemIdCountMap[searchId]
                        if (searchCondition == null) {
                            // The first row for an id creates its entry with a count of 0. YEAR
                            // entries use LIKE, so the shortened year can still match full date
                            // values.
                            searchCondition = SearchCondition(
                                searchType,
                                if (searchType == SearchType.YEAR) SearchOperator.LIKE else SearchOperator.EQUAL,
                                searchId,
                                title,
                                0
                            )
                            itemIdCountMap[searchId] = searchCondition
                        }
                        // Each row, including the one that created the entry, adds one to its
                        // entry's count.
                        searchCondition.itemCount = searchCondition.itemCount + 1
                    } while (cursor.moveToNext())

                    resultList.addAll(itemIdCountMap.values.toList())
                }
            }
        } else {
            // Below Q, grouping and counting are done by SQLite. The same parenthesis splice adds
            // GROUP BY, and "1=1" keeps the WHERE clause valid when there is no selection.
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(searchType.searchCol, searchType.displayCol, "count(${BaseColumns._ID}) as count"),
                "${querySelection ?: "1=1"}) group by (${searchType.searchCol}",
                querySelectValues,
                "${searchType.displayCol} COLLATE NOCASE"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        if (isExit()) return emptyList()
                        // Rows without a count or id are skipped. A missing title becomes an empty
                        // string here, whereas the Q branch skips such rows.
                        val count = cursor.getInt("count") ?: continue
                        val searchId = cursor.getString(searchType.searchCol) ?: continue
                        val title = cursor.getString(searchType.displayCol) ?: ""
                        resultList += SearchCondition(
                            searchType,
                            SearchOperator.EQUAL,
                            searchId,
                            title,
                            count
                        )
                    } while (cursor.moveToNext())
                }
            }
        }

        // Check sorting
        val sortOrder = QueueSortOrder.loadPreferenceSortOrder(context, true)
        // Natural sort replaces the case-insensitive SQL order. Any other sort method keeps the
        // order from the query.
        if (sortOrder.sortMethod == SortMethod.NATURAL_SORT) {
            val isTitleNatural = true
            Collections.sort(resultList, AbstractSearchListFragment.SearchConditionSort(isTitleNatural, false))
        }
        return resultList
    }

    /**
     * Gets the genre list.
     */
    private fun getGenreList(selection: String?, selectionArgs: Array<String>?): List<SearchCondition> {
        // Lists every genre without a filter, then queries each genre's members with the search
        // selection. That makes one extra query per genre.
        val searchType = SearchType.GENRE

        val resultList = mutableListOf<SearchCondition>()
        context.contentResolver.query(
            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            arrayOf(searchType.searchCol, searchType.displayCol),
            null,
            null,
            "${searchType.displayCol} COLLATE NOCASE"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val searchId = cursor.getLong(searchType.searchCol) ?: continue
                    val title = cursor.getString(searchType.displayCol) ?: continue
                    // Builds the member URI of this genre on the external volume from its numeric
                    // id.
                    val colUri = MediaStore.Audio.Genres.Members.getContentUri("external", searchId)
                    // The selection can be null here; an empty one is passed on as null.
                    val selectionMember = selection?.ifEmpty { null }
                    val selectionArgsMember = selectionArgs?.ifEmpty { null }

                    context.contentResolver.query(
                        colUri,
                        arrayOf(BaseColumns._ID),
                        selectionMember,
                        selectionArgsMember,
                        null
                    )?.use { cursor2 ->
                        if (cursor2.moveToFirst()) {
                            // The count is the number of members of this genre that match the
                            // search conditions. Genres with no matching members are left out.
                            val count = cursor2.count
                            if (count > 0) {
                                resultList += SearchCondition(
                                    searchType,
                                    SearchOperator.EQUAL,
                                    searchId.toString(),
                                    title,
                                    count
                                )
                            }
                        }
                    }
                } while (cursor.moveToNext())

                // Check sorting
                if (QueueSortOrder.loadPreferenceSortOrder(context, true).sortMethod == SortMethod.NATURAL_SORT) {
                    // The re-sort only runs when the genre cursor had at least one row; otherwise
                    // the list is already empty.
                    Collections.sort(resultList, AbstractSearchListFragment.SearchConditionSort(true, false))
                }

            }
        }

        return resultList
    }

    /**
     * Gets the playlist list.
     */
    private fun getPlaylistList(selection: String?, selectionArgs: Array<String>?): List<SearchCondition> {
        // Uses the same two-step scheme as the genre list, but for playlists.
        val type = SearchType.PLAYLIST

        val resultList = mutableListOf<SearchCondition>()
        context.contentResolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            arrayOf(type.searchCol, type.displayCol),
            null,
            null,
            "${type.displayCol} COLLATE NOCASE"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val searchId = cursor.getLong(type.searchCol) ?: continue
                    // A playlist with no name is still listed, with an empty title, whereas a
                    // genre without a name is skipped.
                    val title = cursor.getString(type.displayCol) ?: ""
                    val colUri = MediaStore.Audio.Playlists.Members.getContentUri("external", searchId)
                    val selectionMember = selection?.ifEmpty { null }
                    val selectionArgsMember = selectionArgs?.ifEmpty { null }
                    context.contentResolver.query(
                        colUri,
                        arrayOf(BaseColumns._ID),
                        selectionMember,
                        selectionArgsMember,
                        null
                    )?.use { cursor2 ->
                        if (cursor2.moveToFirst()) {
                            // Only playlists with at least one member matching the search
                            // conditions are added.
                            val count = cursor2.count
                            if (count > 0) {
                                resultList += SearchCondition(
                                    type,
                                    SearchOperator.EQUAL,
                                    searchId.toString(),
                                    title,
                                    count
                                )
                            }
                        }
                    }
                } while (cursor.moveToNext())

                // Check sorting
                if (QueueSortOrder.loadPreferenceSortOrder(context, true).sortMethod == SortMethod.NATURAL_SORT) {
                    // Natural sort re-orders the playlists. Otherwise they keep the
                    // case-insensitive name order from the query.
                    Collections.sort(resultList, AbstractSearchListFragment.SearchConditionSort(true, false))
                }
            }
        }
        return resultList
    }

    companion object {
        /**
         * Normalizes the value.
         */
        private fun String.normalize(searchType: SearchType): String {
            // Only YEAR values are shortened, to the text before the first "-". A value without
            // "-" is returned unchanged, and every other type is returned as is.
            return if (searchType == SearchType.YEAR) this.substringBefore("-") else this
        }
    }
}
