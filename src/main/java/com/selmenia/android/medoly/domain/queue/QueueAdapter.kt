/*
 * Manages the play queue stored through QueueDao, along with recently played history and playlists
 * reached through ContentProviderHelper. Counts, durations and lookups are read from the DAO on
 * each access, with no caching. Adding media starts at a URI or a selection, goes through the
 * content provider or a recursive walk of DataItem, and ends in insertQueue. insertQueue removes
 * duplicates and numbers the new entries. Navigation picks the next or previous entry by orderNo,
 * depending on the random and played policies. Export builds M3U text from the queue, writes it to
 * a file path or a document URI, and registers it in the provider database below Android Q.
 */
package com.selmenia.android.medoly.domain.queue

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.common.exception.PlaylistException
import com.selmenia.android.medoly.common.exception.StorageWritePermissionException
import com.selmenia.android.medoly.common.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.common.value.UriType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.domain.DataItem
import com.selmenia.android.medoly.domain.Media
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter

/**
 * Queue handler
 */
class QueueAdapter(
    private val context: Context,
    private val queueDao: QueueDao,
    private val recentlyPlayedDao: RecentlyPlayedDao,
    private val contentProviderHelper: ContentProviderHelper
) {

    /** True if queue is empty  */
    val isEmpty: Boolean
        get() = queueDao.getCountAll() <= 0

    /**
     * Each read queries the DAO, so two reads can differ if the queue changes between them.
     */
    val countAll: Int
        get() = queueDao.getCountAll()

    val countPlayed: Int
        get() = queueDao.getCountPlayed()

    val queueNosaveCount: Int
        get() = queueDao.getCountNoSave()

    val durationAll: Long
        get() = queueDao.getDurationAll()

    val durationPlayed: Long
        get() = queueDao.getDurationPlayed()

    /**
     * Also true for an empty queue, because the played count is then 0.
     */
    val isAllUnplayed: Boolean
        get() = queueDao.getCountPlayed() == 0

    /**
     * Also true for an empty queue, because the count of entries not in error is then 0.
     */
    val isAllError: Boolean
        get() = queueDao.getCountNotError() == 0

    /**
     * One above the highest stored queue number. insertQueue increments it before each use, so
     * with a stored maximum of 5 the first new entry gets 7.
     */
    private val nextQueueNo: Int
        get() = queueDao.getMaxQueueNo() + 1

    /**
     * A null entity yields -1. Otherwise the DAO resolves the position from the entity's queueNo.
     */
    fun getQueuePosition(entity: QueueEntity?): Int {
        return entity?.let {
            queueDao.getPosition(it.queueNo)
        } ?: -1
    }

    fun getQueueById(queueId: Long): QueueEntity? {
        return queueDao.findById(queueId)
    }

    fun getQueueByPosition(position: Int): QueueEntity? {
        return queueDao.findByPosition(position)
    }

    /**
     * Picks a position in [0, countAll). For example, with 4 entries and a random value of 0.73,
     * 2.92 is floored to position 2.
     */
    private val queueByRandom: QueueEntity?
        get() = getQueueByPosition(Math.floor(Math.random() * countAll).toInt())

    /**
     * A null order defaults to NORMAL and a null played policy defaults to IGNORE. RANDOM ignores
     * orderNo and the played flags entirely.
     */
    fun getNextQueue(
        orderNo: Int,
        sequenceOrder: SequenceOrder?,
        sequencePlayed: SequencePlayed?
    ): QueueEntity? {
        val so = sequenceOrder ?: SequenceOrder.NORMAL
        val sp = sequencePlayed ?: SequencePlayed.IGNORE

        if (so === SequenceOrder.RANDOM) {
            return this.queueByRandom
        }

        // Only IGNORE lets played entries be candidates; any other policy skips them. FILL then
        // wraps around to search before orderNo when nothing follows it.
        val isContainsPlayed = sp === SequencePlayed.IGNORE
        val e1 = queueDao.findNextAfterOrderNo(orderNo, isContainsPlayed)
        if (e1 != null) return e1

        if (sp === SequencePlayed.FILL) {
            return queueDao.findNextBeforeOrderNo(orderNo, isContainsPlayed)
        }
        return null
    }

    fun getPrevQueue(
        orderNo: Int,
        sequenceOrder: SequenceOrder?,
        sequencePlayed: SequencePlayed?
    ): QueueEntity? {
        // A negative orderNo becomes Int.MAX_VALUE, so the "before" search starts from the end of
        // the queue, for example when nothing is current yet.
        val od = if (orderNo < 0) Int.MAX_VALUE else orderNo
        val so = sequenceOrder ?: SequenceOrder.NORMAL
        val sp = sequencePlayed ?: SequencePlayed.IGNORE

        if (so === SequenceOrder.RANDOM) {
            return this.queueByRandom
        }

        val isContainsPlayed = sp === SequencePlayed.IGNORE
        val e1 = queueDao.findPrevBeforeOrderNo(od, isContainsPlayed)
        if (e1 != null) return e1

        if (sp === SequencePlayed.FILL) {
            return queueDao.findPrevAfterOrderNo(od, isContainsPlayed)
        }

        return null
    }

    /**
     * A null collection returns -1, which tells it apart from a collection that added nothing.
     * Otherwise the result is the sum of the entries inserted per URI.
     */
    fun addQueueByUri(uriArray: Collection<Uri>?, isExcludeOverlap: Boolean): Int {
        if (uriArray == null) return -1
        var result = 0
        uriArray.forEach {
            result += insertQueueByUri(it, isExcludeOverlap)
        }
        return result
    }

    /**
     * The selection and its arguments go to the content provider as given, with the arguments
     * converted to an array, and the sort order applied by the provider.
     */
    fun addQueueBySelection(selection: String?, selectionArgs: Collection<String>?, mediaOrder: QueueSortOrder?, isExcludeOverlap: Boolean): Int {
        val list = contentProviderHelper.getQueueListBySelection(
            selection,
            selectionArgs?.toTypedArray(),
            mediaOrder
        )
        return insertQueue(list, isExcludeOverlap)
    }

    private fun insertQueueByUri(uri: Uri, isExcludeOverlap: Boolean): Int {
        // playlist
        if (uri.scheme == "file") {
            // A file-scheme path ending in .m3u, in any case, is loaded as a provider playlist.
            // The -1 returned for an unregistered playlist is clamped to 0 so it does not reduce a
            // caller's total.
            val path = uri.path
            if (path?.endsWith(".m3u", ignoreCase = true) == true) {
                return loadPlaylistMember(path, isExcludeOverlap).coerceAtLeast(0)
            }
        }

        // Other
        val items = contentProviderHelper.getQueueByUri(uri)
        // A non-null provider result ends the lookup even when it is empty, so the DataItem walk
        // below runs only when the provider returns null.
        if (items != null) {
            return insertQueue(items, isExcludeOverlap)
        }

        val item = DataItem(context, uri)
        // Directories are walked recursively through each child's URI, and the children's counts
        // are summed.
        if (item.isDirectory) {
            // folder
            var result = 0
            item.listFiles.forEach {
                result += insertQueueByUri(it.uri, isExcludeOverlap)
            }
            return result
        }

        // Non-audio items, and audio that QueueEntity.fromMedia cannot convert, count as 0.
        return if (item.isAudio) {
            QueueEntity.fromMedia(Media(context, item))?.let {
                insertQueue(it, isExcludeOverlap)
            } ?: 0
        } else 0
    }

    /**
     * Insert queue or ignore
     *
     * @param queueEntity The queue entity.
     * @return the result
     */
    private fun insertQueue(queueEntity: QueueEntity, isExcludeOverlap: Boolean): Int {
        return insertQueue(listOf(queueEntity), isExcludeOverlap)
    }

    /**
     * Insert queues or ignore
     *
     * @param queueList The queue entity.
     * @return the result
     */
    private fun insertQueue(queueList: List<QueueEntity>, isExcludeOverlap: Boolean): Int {
        // Only paths already stored in the queue are filtered out. Duplicate paths inside
        // queueList itself are all inserted.
        val existsQueueList: List<String?> =
            if (isExcludeOverlap) queueDao.getQueueExistsPathList() else emptyList()
        var queueNo = this.nextQueueNo
        val queueInsertList = queueList
            .filter { !existsQueueList.contains(it.dataPath)}
            .map { queueEntity ->
                queueNo += 1
                // New entries get equal queueNo and orderNo, and their played and error flags are
                // reset. The passed entities are mutated in place.
                queueEntity.queueNo = queueNo
                queueEntity.orderNo = queueNo
                queueEntity.played = false
                queueEntity.error = false
                queueEntity
            }
        // The result is the number of rows the DAO reports inserted, not the size of queueList.
        return queueDao.insertQueue(queueInsertList).size
    }

    /**
     * Removes audio from queue in the given ID.
     *
     * @param queueId Target queue ID.
     */
    fun removeQueue(queueId: Long) {
        queueDao.deleteById(queueId)
    }

    /**
     * A negative queueNo does nothing. includes decides whether the entry at queueNo itself is
     * deleted too.
     */
    fun removeQueueBefore(queueNo: Int, includes: Boolean) {
        if (queueNo < 0) return
        if (includes) {
            queueDao.deleteBeforeAndCurrent(queueNo)
        } else {
            queueDao.deleteBefore(queueNo)
        }
    }

    fun removeQueueAfter(queueNo: Int, includes: Boolean) {
        if (queueNo < 0) return
        if (includes) {
            queueDao.deleteAfterAndCurrent(queueNo)
        } else {
            queueDao.deleteAfter(queueNo)
        }
    }

    /**
     * Removes played audios from queue.
     */
    fun removeQueuePlayed(excludeQueueId: Long = -1) {
        // The default of -1 is passed to the DAO unchanged as the ID to keep.
        queueDao.deletePlayed(excludeQueueId)
    }


    /**
     * Removes all audios from queue.
     */
    fun removeQueueAll(excludeQueueId: Long = -1) {
        queueDao.deleteAll(excludeQueueId)
    }

    /**
     * Null flags are passed through to the DAO as they are.
     */
    fun updatePlayState(queueId: Long, isPlayed: Boolean?, isError: Boolean?) {
        queueDao.updateState(queueId, isPlayed, isError)
    }

    fun changePlayStateAll(isPlayed: Boolean) {
        queueDao.updateIsPlayedAll(isPlayed)
    }

    fun changePlayStateAll(isPlayed: Boolean, isError: Boolean) {
        queueDao.updateStateAll(isPlayed, isError)
    }

    fun moveTo(fromQueuePosition: Int, toQueuePosition: Int, sortOrderNo: Boolean) {
        queueDao.updateOrderMove(fromQueuePosition, toQueuePosition, sortOrderNo)
    }

    fun sortQueue(sortOrder: QueueSortOrder, isSortOrderNo: Boolean) {
        queueDao.sortQueueNo(sortOrder, isSortOrderNo)
    }

    /**
     * The DAO renumbers the queue and returns the rows. The caller's in-memory entity then takes
     * its new numbers so it stays consistent with storage, and is left unchanged if its ID is
     * absent.
     */
    fun setOrder(currentQueue: QueueEntity?) {
        val list = queueDao.sortOrderNo()
        currentQueue?.let {
            val data = list.find { o -> o.id == it.id }
            if (data != null) {
                it.queueNo = data.queueNo
                it.orderNo = data.orderNo
            }
        }
    }

    /**
     * The current entry's ID is passed to the shuffle, and the entry is then refreshed from the
     * returned rows in the same way as setOrder.
     */
    fun setOrderShuffle(currentQueue: QueueEntity?) {
        val list = queueDao.shuffleOrderNo(currentQueue?.id)
        currentQueue?.let {
            val data = list.find { o -> o.id == it.id }
            if (data != null) {
                it.queueNo = data.queueNo
                it.orderNo = data.orderNo
            }
        }
    }

    //region Playlist

    /**
     * Load playlist
     */
    fun loadPlaylistMember(filePath: String, isExcludeOverlap: Boolean): Int {
        // Returns -1 when no provider playlist matches the path, otherwise the number of members
        // inserted.
        val playlist = contentProviderHelper.getPlaylistByPath(filePath)
        return if (playlist != null) {
            insertQueue(contentProviderHelper.getPlaylistMember(listOf(playlist._id)), isExcludeOverlap)
        } else {
            -1
        }
    }

    /**
     * Load playlist members into queue.
     *
     * @param playlistIdList The playlist id.
     */
    fun loadPlaylistMember(playlistIdList: List<Long>, isExcludeOverlap: Boolean): Int {
        var result = 0
        // Each playlist is inserted separately and re-reads the existing paths, so with
        // isExcludeOverlap a later playlist skips tracks already added by an earlier one. IDs with
        // no playlist add nothing.
        contentProviderHelper.getPlaylistById(playlistIdList).forEach { p ->
            result += insertQueue(contentProviderHelper.getPlaylistMember(listOf(p._id)), isExcludeOverlap)
        }
        return result
    }

    fun savePlaylistDB(title: String, filePath: String?, playlistId: Long? = null): Int {
        // Stores the audio IDs of the whole current queue under the given title and path.
        return contentProviderHelper.savePlaylist(title, queueDao.getQueueAudioIdList(), playlistId, filePath)
    }

    /**
     * Saves the current queue to M3U file.
     *
     * @param fileUri The file uri to write.
     * @return the result, -1 on failure
     */
    @Throws(StorageWritePermissionException::class, StorageWritePermissionKitkatException::class)
    fun savePlaylistFile(fileUri: Uri, isAbsolute: Boolean): Int {
        // Dispatches on the URI type; any other type returns -1.
        return when (UriType.detect(fileUri)) {
            UriType.FILE -> {
                // On a negative result, or a URI without a path, the file at the URI is deleted
                // and any error from the deletion is ignored.
                var result = fileUri.path?.let { savePlaylistFile(it, isAbsolute) } ?: -1
                if (result < 0) {
                    try {
                        fileUri.toFile().delete()
                    } catch (ignored: Exception) {}
                }
                result
            }

            UriType.DOCUMENT_FILE -> {
                // Existence is checked before writing so the cleanup deletes only a document this
                // call created. Deleting through DocumentsContract needs Lollipop or later.
                val documentIsExist = DocumentFile.fromSingleUri(context, fileUri)?.exists() == true
                var result = savePlaylistDocumentFile(fileUri, isAbsolute)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && result < 0 && !documentIsExist) {
                    try {
                        DocumentsContract.deleteDocument(context.contentResolver, fileUri)
                    } catch (ignored: Exception) {}
                }
                result
            }

            else -> -1
        }
    }

    private fun savePlaylistDocumentFile(fileUri: Uri, isAbsolute: Boolean): Int {
        // playlist file
        val playlistUriPath = StorageItem.getFullPathFromUri(context, fileUri)
        // Without a resolvable path, relative entries cannot be computed, so only absolute export
        // can proceed.
        if (playlistUriPath.isNullOrEmpty() && !isAbsolute) return -1

        // False when no path could be resolved. A failure then always leads to the document being
        // deleted.
        val playlistIsExist = playlistUriPath?.let {
            File(it).exists()
        } ?: false

        // The second value is the number of entries written. An empty queue gives 0, which is
        // thrown as a failure before anything is written.
        var (m3uText, playlistId) = createM3UText(playlistUriPath, isAbsolute)
        try {
            if (playlistId <= 0) throw PlaylistException()
            // Create file
            context.contentResolver.openOutputStream(fileUri)?.use { os ->
                BufferedWriter(OutputStreamWriter(os, Const.ENCODING_UTF_8)).use {
                    it.write(m3uText)
                    it.flush()
                }
            }
            // Save playlist file db
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Q the returned value becomes the database result instead of the entry
                // count; on Q and later the entry count is returned.
                playlistId = savePlaylistDB(MedolyUtils.getFileNameBase(playlistUriPath), playlistUriPath, null)
                // Check result
                if (playlistId <= 0) throw PlaylistException()
            }

            return playlistId
        } catch (ie: Exception) {
            logE(ie)
        }

        // A file that existed before the call is kept after a failure, so a failed overwrite does
        // not remove an earlier playlist.
        if (!playlistIsExist) {
            // Delete invalid file
            try {
                DocumentFile.fromSingleUri(context, fileUri)?.delete()
            } catch (de: Exception) {
                logE(de)
            }
        }
        return -1
    }

    /**
     * Saves the current queue to M3U file.
     *
     * @param playlistFilePath The file path to write.
     * @return the number of written entries, -1 on failure
     */
    @Throws(StorageWritePermissionException::class, StorageWritePermissionKitkatException::class)
    private fun savePlaylistFile(playlistFilePath: String, isAbsolute: Boolean): Int {
        // The text is built before writing. If the write fails, the target is deleted and -1 is
        // returned.
        val (m3uText, playlistId) = createM3UText(playlistFilePath, isAbsolute)
        val targetFile = StorageItem.getStorageItem(playlistFilePath)
        if (!StorageItem.writeDocumentFile(context, targetFile, m3uText)) {
            // Delete invalid file
            StorageItem.deleteStorageItem(context, targetFile)
            return -1
        }

        // Save playlist file db
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            // The database result is ignored here, and the method returns the entry count from
            // createM3UText.
            savePlaylistDB(MedolyUtils.getFileNameBase(playlistFilePath), playlistFilePath, null)

        return playlistId
    }

    /**
     * Returns the M3U text and the number of entries. Queue rows with a null dataPath are skipped
     * and not counted.
     */
    private fun createM3UText(playlistFilePath: String?, isAbsolute: Boolean): Pair<String, Int> {
        var count = 0
        val builder = buildString {
            append("#EXTM3U")
            append(Const.NEW_LINE)
            queueDao.getQueueList().forEach {
                // audio file
                var path: String = it.dataPath ?: return@forEach
                if (!isAbsolute && !playlistFilePath.isNullOrEmpty()) {
                    // Computes the path relative to the playlist's directory, for example
                    // music/a.mp3 next to a playlist in the parent folder.
                    path = MedolyUtils.relativePath(
                        File(playlistFilePath).parentFile,
                        File(path)
                    )
                    // Adds a "./" prefix only when a separator appears after the first character
                    // and "./" also appears after it. For example, a/../b becomes ./a/../b, while
                    // music/x.mp3 stays as it is.
                    if (path.indexOf(File.separator) > 0 && path.indexOf("." + File.separator) > 0) {
                        path = "./$path"
                    }
                }

                // write m3u
                append("$EXTINF_HEADER${(it.duration ?: 0L) / 1000},${it.artist ?: ""} - ${it.title}")
                append(Const.NEW_LINE)
                append(path)
                append(Const.NEW_LINE)
                count += 1
            }
        }
        return Pair(builder, count)
    }

    fun deletePlaylistsById(playlistIdList: Collection<Long>): Int {
        return contentProviderHelper.deletePlaylistAndMembersById(playlistIdList)
    }

    fun deletePlaylistsByFile(uriList: Collection<Uri>): Int {
        return contentProviderHelper.deletePlaylistAndMembersByUri(uriList)
    }

    //endregion

    fun insertRecentPlay(item: QueueEntity?, limit: Long): Boolean {
        // A negative limit or a null item returns false without writing. Exceptions from the DAO
        // are logged and reported as false.
        return if (limit < 0) {
            false
        } else {
            item ?: return false
            try {
                recentlyPlayedDao.addRecentlyPlayed(RecentlyPlayedEntity.fromQueue(item), limit)
                true
            } catch (e: Exception) {
                logE(e)
                false
            }
        }
    }

    fun truncateRecentPlay(limit: Long) {
        // The trimming is left entirely to the DAO, using the given limit.
        recentlyPlayedDao.deleteRecentlyPlayedToLimit(limit)
    }

    companion object {
        /**
         * Prefix for each entry's info line, followed by seconds, a comma, and then artist -
         * title.
         */
        private const val EXTINF_HEADER = "#EXTINF:"
    }

}
