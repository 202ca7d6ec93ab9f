/*
 * Wraps MediaStore audio and playlist access in suspend functions that run their resolver calls on
 * the IO dispatcher. Read methods query the audio or playlist tables through the context's
 * ContentResolver and turn each cursor row into a QueueEntity or PlaylistItem. On failure they
 * mostly log and return null or whatever they have collected. The single-value playlist lookups
 * delegate to list overloads and take the first result, and savePlaylist uses these lookups to
 * choose between updating an existing row and inserting a new one. Write methods call notifyChange
 * on the playlists URI after they succeed, so observers reload.
 */
package com.selmenia.android.medoly.data.db

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.common.exception.PlaylistException
import com.selmenia.android.medoly.common.util.getContentId
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.logW
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Keeps the context as well as its resolver, because deletePlaylistAndMembersByUri needs the
 * context for DocumentFile and for resolving storage paths.
 */
class ContentProviderHelper(private val context: Context) {
    private val resolver: ContentResolver = context.contentResolver

    /**
     * Get queue info from uri.
     */
    suspend fun getQueueByUri(uri: Uri): QueueEntity? = withContext(Dispatchers.IO) {
        // A file URI, or one with no or an empty scheme, is matched against the DATA column by its
        // path. A content URI is queried directly. Any other scheme yields no cursor and therefore
        // null. Only the first matching row is used, and any exception is logged and turned into
        // null.
        try {
            val cursor: Cursor? = when (uri.scheme) {
                ContentResolver.SCHEME_FILE, null, "" -> {
                    val path = uri.path
                    // Returns from the whole withContext block, so no query is made for a URI
                    // without a path.
                    if (path.isNullOrEmpty()) return@withContext null
                    resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "${MediaStore.Audio.Media.DATA}=?",
                        arrayOf(path),
                        null
                    )
                }
                ContentResolver.SCHEME_CONTENT -> {
                    resolver.query(
                        uri,
                        null,
                        null, null, null
                    )
                }
                else -> null
            }
            // The cursor is closed by use. A null cursor or an empty result both give null.
            cursor?.use {
                if (it.moveToFirst()) QueueEntity.fromMediaStore(it) else null
            }
        } catch (e: Exception) {
            e.logE()
            null
        }
    }

    /**
     * Get queue list.
     */
    suspend fun getQueueListBySelection(
        selection: String?,
        selectionArgs: Array<String>?,
        mediaOrder: QueueSortOrder?,
    ): List<QueueEntity> = withContext(Dispatchers.IO) {
        // The list is created outside the try, so if a row fails mid-loop, the rows added so far
        // are still returned, unsorted.
        val resultList: MutableList<QueueEntity> = mutableListOf()
        try {
            // A null order falls back to getDefaultSortOrder(false) for both the SQL ORDER BY and
            // the in-memory sort.
            val order = mediaOrder ?: QueueSortOrder.getDefaultSortOrder(false)
            resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs?.takeIf { it.isNotEmpty() },
                order.storeOrderSql
            )?.use {
                while (it.moveToNext()) {
                    // Rows for which fromMediaStore returns null are skipped rather than added.
                    QueueEntity.fromMediaStore(it)?.also { item ->
                        resultList.add(item)
                    }
                }
                // Re-sorts in memory after the SQL ordering. Collections.sort is stable, so items
                // the comparator treats as equal keep the order the provider returned.
                Collections.sort(resultList, QueueSortOrder.QueueItemNaturalSort(order))
            }
        } catch (e: Exception) {
            e.logE()
        }
        return@withContext resultList
    }

    /**
     * Get queue list.
     */
    suspend fun getQueueListByQuery(
        query: Map<SearchType, String>,
        mediaOrder: QueueSortOrder?,
    ): List<QueueEntity> = withContext(Dispatchers.IO) {
        val resultList: MutableList<QueueEntity> = mutableListOf()
        // An empty map returns at once; otherwise the selection would be an empty string with no
        // arguments.
        if (query.isEmpty()) return@withContext resultList
        try {
            val order = mediaOrder ?: QueueSortOrder.getDefaultSortOrder(false)
            // Keys {A, B} give "A.searchCol LIKE ? AND B.searchCol LIKE ?". The values are bound
            // in the same map iteration order and unchanged, so no % wildcards are added here.
            val selection = query.keys.joinToString(" AND ") { it.searchCol + " LIKE ?" }
            resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                query.values.toTypedArray(),
                order.storeOrderSql
            )?.use {
                while (it.moveToNext()) {
                    QueueEntity.fromMediaStore(it)?.also { item -> resultList.add(item) }
                }
                Collections.sort(resultList, QueueSortOrder.QueueItemNaturalSort(order))
            }
        } catch (e: Exception) {
            e.logE()
        }
        return@withContext resultList
    }

    /**
     * Get playlist list.
     */
    suspend fun getPlaylistAll(): List<PlaylistItem> = withContext(Dispatchers.IO) {
        // Playlists are ordered by name, ignoring case. A null cursor gives an empty list.
        resolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            "${MediaStore.Audio.Playlists.NAME} COLLATE NOCASE"
        )?.use { cursor ->
            mutableListOf<PlaylistItem>().apply {
                while (cursor.moveToNext()) {
                    try {
                        // A row that fromCursor cannot read is logged and skipped, and the loop
                        // carries on with the next row.
                        add(PlaylistItem.fromCursor(cursor))
                    } catch (e: Exception) {
                        e.logE()
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * Get playlist item from path.
     */
    suspend fun getPlaylistByPath(filePath: String?): PlaylistItem? {
        // A null path returns null without querying.
        if (filePath == null) return null
        return getPlaylistByPath(listOf(filePath)).firstOrNull()
    }

    /**
     * Runs one exact-match query on DATA per path and reads only the first row of each.
     */
    private suspend fun getPlaylistByPath(
        pathList: List<String>
    ): List<PlaylistItem> = withContext(Dispatchers.IO) {
        val playlistList = mutableListOf<PlaylistItem>()
        pathList.forEach { path ->
            resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null,
                "${MediaStore.Audio.Playlists.DATA}=?",
                arrayOf(path),
                null
            )?.use { cursor ->
                // Stops at the first path without a playlist
                if (!cursor.moveToFirst()) return@withContext playlistList
                try {
                    // A failed conversion is logged, and the loop still moves on to the next path.
                    playlistList.add(PlaylistItem.fromCursor(cursor))
                } catch (e: Exception) {
                    e.logE()
                }
            } ?: return@withContext playlistList
        }
        return@withContext playlistList
    }


    /**
     * Get playlist item from id.
     */
    suspend fun getPlaylistById(id: Long?): PlaylistItem? {
        // A null id returns null without querying.
        if (id == null) return null
        return getPlaylistById(listOf(id)).firstOrNull()
    }

    /**
     * Runs one query per id on _ID and reads only the first row of each. The order of results
     * follows idList.
     */
    suspend fun getPlaylistById(
        idList: List<Long>
    ): List<PlaylistItem> = withContext(Dispatchers.IO) {
        val playlistList = mutableListOf<PlaylistItem>()
        idList.forEach { id ->
            resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null,
                "${MediaStore.Audio.Playlists._ID}=?",
                arrayOf(id.toString()),
                null
            )?.use { cursor ->
                // Stops at the first id without a playlist
                if (!cursor.moveToFirst()) return@withContext playlistList
                try {
                    playlistList.add(PlaylistItem.fromCursor(cursor))
                } catch (e: Exception) {
                    e.logE()
                }
            } ?: return@withContext playlistList
        }
        return@withContext playlistList
    }

    /**
     * Get playlist members from playlist ids.
     */
    suspend fun getPlaylistMember(
        idList: List<Long>
    ): List<QueueEntity> = withContext(Dispatchers.IO) {
        // Members of each playlist are read in PLAY_ORDER and appended in idList order, so the
        // result is the playlists concatenated. An empty playlist adds nothing and the loop
        // continues, but a null cursor stops it.
        val playlistList = mutableListOf<QueueEntity>()
        idList.forEach { id ->
            resolver.query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                null,
                null,
                null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    try {
                        // Rows that fromPlaylist maps to null, or that throw, are left out.
                        QueueEntity.fromPlaylist(cursor)?.let { playlistList.add(it) }
                    } catch (e: Exception) {
                        e.logE()
                    }
                }
            } ?: return@withContext playlistList
        }
        return@withContext playlistList
    }

    /**
     * Save playlist.
     */
    suspend fun savePlaylist(
        name: String,
        memberIdList: List<Long>,
        playlistId: Long? = null,
        playlistFilePath: String? = null,
    ): Int = withContext(Dispatchers.IO) {

        // Returns -1 for an empty name without touching the store. Otherwise it returns the
        // bulkInsert count, or -1 on failure.
        if (name.isEmpty()) {
            return@withContext -1
        }
        // These are declared outside the try so the catch block can roll back what this call
        // created.
        var itemsUri: Uri? = null
        var playlistUri: Uri? = null
        var isInserted = false
        try {
            val values = ContentValues()
            values.put(MediaStore.Audio.Playlists.NAME, name)
            playlistFilePath?.also { values.put(MediaStore.Audio.Playlists.DATA, it) }
            // Timestamps are in seconds. DATE_ADDED is set on updates too, so an existing playlist
            // gets a new added date.
            System.currentTimeMillis().also { values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, it / 1000) }
            System.currentTimeMillis().also { values.put(MediaStore.Audio.Playlists.DATE_ADDED, it / 1000) }

            // existing playlist id
            val pId = (if (playlistId != null && playlistId > 0) {
                getPlaylistById(playlistId)?._id
            } else if (!playlistFilePath.isNullOrEmpty()) {
                getPlaylistByPath(playlistFilePath)?._id
            } else {
                null
            }) ?: -1L
            if (pId > 0) {
                try {
                    // A failed update is only logged. The members are still replaced below.
                    resolver.update(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        values,
                        "${MediaStore.Audio.Playlists._ID}=?",
                        arrayOf(pId.toString())
                    )
                } catch (e: Exception) { logW(e) }
                playlistUri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, pId)
            } else {
                // If insert returns null, the row is looked up by path instead. isInserted stays
                // false in that case, so the catch will not delete a row this call did not create.
                // With a null path, the lookup returns null and playlistUri stays null.
                playlistUri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values)?.also { isInserted = true }
                ?: getPlaylistByPath(playlistFilePath)?.let {
                    ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, it._id)
                }
            }

            // items
            val finalId = playlistUri.getContentId() ?: throw PlaylistException()
            itemsUri = MediaStore.Audio.Playlists.Members.getContentUri("external", finalId)
            // PLAY_ORDER is 1-based. For example, [42, 7] gives rows (42, order 1) and (7, order
            // 2).
            val rows = memberIdList.mapIndexed { i, audioId ->
                ContentValues().apply {
                    put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId)
                    put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
                    put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, finalId)
                }
            }.toTypedArray()
            // Existing members are removed first, so memberIdList replaces the playlist's contents
            // instead of being appended.
            resolver.delete(itemsUri, null, null)
            val insertCount = resolver.bulkInsert(itemsUri, rows)
            resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)
            return@withContext insertCount
        } catch (e: Exception) {
            e.logE ()
            // On failure, the members and the playlist row are deleted only for a playlist that
            // this call inserted.
            if (isInserted) {
                // itemsUri is still null if the failure happened before the members URI was built.
                itemsUri?.also { resolver.delete(it, null, null) }
                playlistUri?.also { resolver.delete(it, null, null) }
            }
            return@withContext -1
        }
    }


    /**
     * Delete playlist
     */
    suspend fun deletePlaylistAndMembersByUri(
        playlistUris: Collection<Uri>,
    ): Int = withContext(Dispatchers.IO) {
        // Counts only playlists whose removal is confirmed.
        var deleteCount = 0
        playlistUris.forEach { playlistUri ->
            val path = StorageItem.getFullPathFromUri(context, playlistUri)
            // A URI whose path cannot be resolved, or that has no matching playlist row, is
            // skipped.
            val p = getPlaylistByPath(path) ?: return@forEach
            if (p.isFile) {
                try {
                    // If the file cannot be deleted, nothing else is done for this playlist, and
                    // the store row is left in place.
                    if (DocumentFile.fromSingleUri(context, playlistUri)?.delete() != true) return@forEach
                    // If the store row disappeared together with the file, it is counted here, and
                    // no explicit delete is issued.
                    if (getPlaylistById(p._id) == null) {
                        deleteCount++
                        return@forEach
                    }
                    // the media store entry remains after the file is deleted
                } catch (e: Exception) {
                    e.logE ()
                    return@forEach
                }
            }
            // Reached for non-file playlists, and for file playlists whose row survived the file
            // deletion.
            if (deletePlaylistAndMembers(p._id)) {
                deleteCount++
            }
        }
        // No change notification is sent when nothing was deleted.
        if (deleteCount > 0) {
            resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)
        }
        return@withContext deleteCount
    }

    /**
     * Delete playlist
     */
    suspend fun deletePlaylistAndMembersById(
        playlistIdList: Collection<Long>,
    ): Int = withContext(Dispatchers.IO) {
        var deleteCount = 0
        playlistIdList.forEach { playlistId ->
            if (deletePlaylistAndMembers(playlistId)) {
                deleteCount++
            }
        }
        if (deleteCount > 0) {
            resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)
        }
        return@withContext deleteCount
    }

    private suspend fun deletePlaylistAndMembers(
        playlistId: Long
    ): Boolean = withContext(Dispatchers.IO) {
        // For example, id 12 addresses the playlists URI with "/12" appended. This returns true
        // when the provider reports at least one deleted row.
        val uri = Uri.withAppendedPath(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId.toString())
        return@withContext resolver.delete (uri, null, null) > 0
    }

    /**
     * Get id/value map from content uri.
     */
    suspend fun getContentList(uri: Uri, idCol: String, valueCol: String): Map<String, String> = withContext(Dispatchers.IO) {
        // Only the two named columns are projected, and rows are ordered by value, ignoring case.
        resolver.query(
            uri,
            arrayOf(idCol, valueCol),
            null, null,
            "$valueCol COLLATE NOCASE"
        )?.use { cursor ->
            val map = mutableMapOf<String, String>()
            while (cursor.moveToNext()) {
                // Rows with a null id or value are skipped. A repeated id keeps the last value
                // read.
                val key = cursor.getString(idCol) ?: continue
                val value = cursor.getString(valueCol) ?: continue
                map[key] = value
            }
            // Returns a read-only copy. A null cursor gives an empty map.
            map.toMap()
        } ?: mapOf()
    }

}
