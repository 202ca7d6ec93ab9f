/*
 * Wraps the Android ContentResolver to read audio items and playlists from the external MediaStore
 * volume, and to write or delete playlists. Query methods turn cursor rows into QueueEntity or
 * PlaylistItem through their factory methods. The by-ID and by-path playlist lookups feed
 * savePlaylist, which either updates an existing playlist row or inserts a new one, and then
 * rewrites its member table. Deletions all end in one private helper that deletes the playlist row
 * by ID. Many failures are logged and turned into an empty list, null or -1, but getPlaylistAll
 * and the lookup loops only catch errors per row.
 */
package com.selmenia.android.medoly.db

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.exception.PlaylistException
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.util.getContentId
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.logW
import java.util.Collections

/**
 * ContentProvider Helper
 */
class ContentProviderHelper(private val context: Context) {

    /**
     * Taken once from the context and used for every query, insert, update and delete below.
     */
    private val resolver: ContentResolver = context.contentResolver

    /**
     * Get all Media by selection.
     */
    fun getQueueListBySelection(
        selection: String?,
        selectionArgs: Array<String>?,
        mediaOrder: QueueSortOrder?,
    ): List<QueueEntity> {
        val itemList = mutableListOf<QueueEntity>()
        try {
            // When the caller gives no order, the default from getDefaultSortOrder(false) is used,
            // and its storeOrderSql becomes the provider's sort clause.
            val order = mediaOrder ?: QueueSortOrder.getDefaultSortOrder(false)
            // An empty selectionArgs array is passed as null, so an empty array and a missing one
            // behave the same.
            resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                if (selectionArgs.isNullOrEmpty()) null else selectionArgs,
                order.storeOrderSql
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows for which fromMediaStore returns null are dropped rather than added.
                    QueueEntity.fromMediaStore(cursor)?.let { item ->
                        itemList.add(item)
                    }
                }
                // After the SQL ordering, the list is sorted again in memory with
                // QueueItemNaturalSort for the same order. This runs only when the cursor is
                // non-null.
                Collections.sort(itemList, QueueSortOrder.QueueItemNaturalSort(order))
            }
        } catch (e: Exception) {
            // If reading fails partway, the items gathered so far are returned, and they may be
            // unsorted.
            logE(e)
        }

        return itemList
    }

    /**
     * Get media by URI.
     * @return the media item, or null if not found
     */
    fun getQueueByUri(uri: Uri): QueueEntity? {
        // Only the file, empty and content schemes are handled; any other scheme gives null, and
        // any exception is logged and gives null.
        return try {
            // Check scheme
            when (uri.scheme.orEmpty()) {
                "file", "" -> {
                    // File
                    val path = uri.path
                    // A file URI with no path returns null without querying.
                    if (path.isNullOrEmpty()) return null
                    // The path must equal the DATA column exactly, and only the first matching row
                    // is converted.
                    resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Media.DATA + "=?",
                        arrayOf(path),
                        null
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // fromMediaStore may itself return null for a row it cannot use.
                            QueueEntity.fromMediaStore(cursor)
                        } else {
                            null
                        }
                    }
                }
                "content" -> {
                    // Content
                    resolver.query(
                        uri,
                        null,
                        null,
                        null,
                        null,
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // The content URI is queried as is, with no projection or selection,
                            // so its rows must be in a shape fromMediaStore can read.
                            QueueEntity.fromMediaStore(cursor)
                        } else {
                            null
                        }
                    }
                }
                else -> null
            }
        } catch (e: Exception) {
            logE(e)
            null
        }
    }

    /**
     * Get all playlists.
     */
    fun getPlaylistAll(): List<PlaylistItem> {
        val playlists = mutableListOf<PlaylistItem>()
        // Playlists come back ordered by NAME without regard to case. A query failure is not
        // caught here.
        resolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                try {
                    // A row that fails to convert is logged and skipped, and the rest are still
                    // read.
                    PlaylistItem.fromCursor(cursor).let {
                        playlists.add(it)
                    }
                } catch (e: Exception) {
                    logE(e)
                }
            }
        }
        return playlists
    }

    /**
     * Get playlist by file path.
     * @param filePath absolute file path
     */
    fun getPlaylistByPath(filePath: String?): PlaylistItem? = filePath?.let {
        // A null path yields null; otherwise the first result of the list lookup is returned.
        getPlaylistByPath(listOf(filePath)).firstOrNull()
    }

    /**
     * Get playlist by file path list.
     * @param pathList playlist path list
     */
    fun getPlaylistByPath(pathList: List<String>): List<PlaylistItem> {
        val playlists = mutableListOf<PlaylistItem>()
        // An empty list returns at once without touching the provider.
        if (pathList.isEmpty()) return playlists

        // One query is made per path and only its first row is used. The loop stops at the first
        // path with no match or a null cursor, returning only the playlists found before it.
        pathList.forEach { filePath ->
            resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Playlists.DATA + "=?",
                arrayOf(filePath),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    try {
                        PlaylistItem.fromCursor(cursor).let {
                            playlists.add(it)
                        }
                    } catch (e: Exception) {
                        logE(e)
                    }
                } else {
                    return playlists
                }
            } ?: run {
                return playlists
            }
        }
        return playlists
    }
    /**
     * Get playlist by ID.
     * @param id Playlist ID
     */
    fun getPlaylistById(id: Long?): PlaylistItem? = id?.let {
        // A null ID yields null; otherwise the first result of the list lookup is returned.
        getPlaylistById(listOf(id)).firstOrNull()
    }

    /**
     * Get playlist by ID list.
     * @param idList Playlist ID list
     */
    fun getPlaylistById(idList: List<Long>): List<PlaylistItem> {
        val playlists = mutableListOf<PlaylistItem>()
        if (idList.isEmpty()) return playlists

        // Same rules as the path lookup: one query per ID, first row only, and the loop stops at
        // the first ID with no row or a null cursor.
        idList.forEach { id ->
            resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Playlists._ID + "=?",
                arrayOf(id.toString()),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    try {
                        PlaylistItem.fromCursor(cursor).let {
                            playlists.add(it)
                        }
                    } catch (e: Exception) {
                        logE(e)
                    }
                } else {
                    return playlists
                }
            } ?: run {
                return playlists
            }
        }
        return playlists
    }

    /**
     * Get playlist member by ID.
     * @param idList Playlist ID set
     */
    fun getPlaylistMember(idList: List<Long>): List<QueueEntity> {
        val itemList = mutableListOf<QueueEntity>()
        if (idList.isEmpty()) return itemList

        // Members of each playlist are read in PLAY_ORDER and appended in idList order. An empty
        // playlist does not stop the loop, but a null cursor returns what was gathered so far.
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
                        // Rows that fromPlaylist rejects or fails on are skipped; failures are
                        // logged.
                        QueueEntity.fromPlaylist(cursor)?.let {
                            itemList.add(it)
                        }
                    } catch (e: Exception) {
                        logE(e)
                    }
                }
            } ?: run {
                return itemList
            }
        }
        return itemList
    }

    /**
     * Save playlist and get the number of inserted members.
     * @param name List name
     * @param memberIdList ID list
     * @param playlistId Playlist ID to save. If not found, insert new playlist.
     * @param playlistFilePath File path to save.
     */
    fun savePlaylist(
        name: String,
        memberIdList: List<Long>,
        playlistId: Long? = null,
        playlistFilePath: String? = null,
    ): Int {

        // An empty name returns -1 before any provider call.
        if (name.isEmpty()) return -1

        var uri: Uri? = null
        var playlistUri: Uri? = null
        var isInserted = false
        try {
            // MediaStore date columns hold seconds, so milliseconds are divided by 1000.
            // DATE_ADDED reads the clock a second time.
            val timeSec = System.currentTimeMillis() / 1000

            // Insert playlist
            val values = ContentValues()
            values.put(MediaStore.Audio.Playlists.NAME, name)
            if (playlistFilePath != null) values.put(MediaStore.Audio.Playlists.DATA, playlistFilePath)
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, timeSec)
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000)

            // Get ID
            var targetId = -1L
            // A positive playlistId takes precedence over the path. For example, playlistId = 0
            // with a path set falls through to the path lookup; an unknown ID leaves targetId at
            // -1 and leads to an insert.
            if (playlistId != null && playlistId > 0) {
                targetId = getPlaylistById(playlistId)?._id ?: -1
            } else if (!playlistFilePath.isNullOrEmpty()) {
                targetId = getPlaylistByPath(playlistFilePath)?._id ?: -1
            }
            // An update failure is only logged, and the method still goes on to write members
            // under that ID.
            if (targetId > 0) {
                // Update playlist
                try {
                    resolver.update(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        values,
                        MediaStore.Audio.Playlists._ID + "=?",
                        arrayOf(targetId.toString())
                    )
                } catch (e: Exception) {
                    logW(e)
                }
                playlistUri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, targetId)
            } else {
                // Insert
                playlistUri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values)
                // Records whether this call created the row, so the rollback below only removes
                // playlists it created.
                isInserted = playlistUri != null
                if (playlistUri == null) {
                    // If insert fails, search playlist by path
                    playlistUri = getPlaylistByPath(playlistFilePath)?._id?.let {
                        ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, it)
                    }
                }
            }
        } catch (e: Exception) {
            logE(e)
            // A failure while resolving or creating the playlist returns -1 before any members are
            // changed.
            return -1
        }

        return try {
            val resultCount: Int

            // Add

            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", getContentId(playlistUri) ?: throw PlaylistException())
            // A null playlist URI, or one with no content ID, throws PlaylistException, which the
            // catch below turns into -1. PLAY_ORDER is 1-based, so members [10, 20] get orders 1
            // and 2.
            val valuesArray = memberIdList.mapIndexed { i, id ->
                ContentValues().apply {
                    put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id)
                    put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
                    put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, getContentId(playlistUri))
                }
            }.toTypedArray()
            // Existing members are deleted first, so the new list replaces the old one instead of
            // being appended. The bulkInsert row count is the return value.
            resolver.delete(uri, null, null)
            resultCount = resolver.bulkInsert(uri, valuesArray)
            // Observers of the playlists URI are told of the change once the members are written.
            resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)

            resultCount
        } catch (e: Exception) {
            logE(e)
            // rollback
            if (isInserted) {
                // Deletes the members URI (when it was built) and then the new playlist row. For a
                // playlist that already existed, nothing is rolled back.
                uri?.let { resolver.delete(it, null, null) }
                playlistUri?.let { resolver.delete(it, null, null) }
            }
            -1
        }
    }

    /**
     * Delete playlists and members from URI list.
     * @param playlistUris playlist file URI list
     */
    fun deletePlaylistAndMembersByUri(
        playlistUris: Collection<Uri>,
    ): Int {
        var deleteCount = 0

        playlistUris.forEach { uri ->
            val playlist = getPlaylistByPath(StorageItem.getFullPathFromUri(context, uri)) ?: return@forEach
            // For a file-backed playlist, the document is deleted first; if that fails, this URI
            // is skipped. If the row is gone afterwards, it is counted and no separate row delete
            // is made.
            if (playlist.isFile) {
                val remainingPlaylist = try {
                    val file = DocumentFile.fromSingleUri(context, uri)
                    if (file == null || !file.delete()) return@forEach
                    getPlaylistById(playlist._id)
                } catch (e: Exception) {
                    logE(e)
                    return@forEach
                }
                if (remainingPlaylist == null) {
                    // Removed together with the file
                    deleteCount++
                    return@forEach
                }
            }
            // It is counted only when the provider reports at least one deleted row.
            if (deletePlaylistAndMembers(playlist._id)) {
                deleteCount++
            }
        }
        // A single change notification is sent after the loop, and only when something was
        // deleted.
        if (deleteCount > 0) resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)

        return deleteCount
    }

    /**
     * Delete playlists and members from ID list.
     * @param playlistIdList playlist ID list
     */
    fun deletePlaylistAndMembersById(playlistIdList: Collection<Long>): Int {
        var deleteCount = 0

        // Each ID is deleted on its own. A repeated ID usually deletes nothing the second time, so
        // it adds nothing to the count.
        playlistIdList.forEach { id ->
            if (deletePlaylistAndMembers(id)) {
                deleteCount++
            }
        }
        if (deleteCount > 0) resolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null)

        return deleteCount
    }


    /**
     * Delete playlist and members from ID.
     * @param playlistId playlist ID
     */
    private fun deletePlaylistAndMembers(playlistId: Long): Boolean {
        // Builds the playlist's item URI by appending its ID, and reports true when the provider
        // deletes at least one row.
        val uri = Uri.withAppendedPath(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            playlistId.toString()
        )
        return resolver.delete(uri, null, null) > 0
    }

}
