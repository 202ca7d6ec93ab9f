/*
 * Keeps the playback queue in the local database and moves items between that queue, the media
 * store's playlists and M3U files. Items come in as URIs, content selections, search queries or
 * playlist ids, become QueueEntity lists, and go through insertQueue, which numbers them and can
 * skip paths already queued. Playback moves along orderNo with getNextQueue and getPrevQueue, and
 * setOrder and setOrderShuffle renumber the rows. Saving builds text with createM3UText, then
 * writes it as a plain file or a SAF document, adding a media store playlist before Android Q. A
 * recently played table is filled from queue items and trimmed to a row limit.
 */
package com.selmenia.android.medoly.domain.repository

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.common.exception.PlaylistException
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.common.value.UriType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.domain.DataItem
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Queue repository.
 */
class QueueRepository(
    private val context: Context,
    private val queueDao: QueueDao,
    private val recentlyPlayedDao: RecentlyPlayedDao,
    private val contentProviderHelper: ContentProviderHelper
) {

    /**
     * All queue count.
     */
    suspend fun countAll(): Int = withContext(Dispatchers.IO) { queueDao.getCountAll() } ?: 0

    /**
     * Played queue count.
     */
    suspend fun countPlayed(): Int = withContext(Dispatchers.IO) { queueDao.getCountPlayed() } ?: 0

    /**
     * Duration milli-seconds of all queues.
     */
    suspend fun durationAll(): Long = withContext(Dispatchers.IO) { queueDao.getDurationAll() } ?: 0L

    /**
     * Duration milli-seconds of played queues.
     */
    suspend fun durationPlayed(): Long = withContext(Dispatchers.IO) { queueDao.getDurationPlayed() } ?: 0L

    /**
     * True if there are no queues.
     */
    suspend fun isEmpty(): Boolean = countAll() <= 0

    /**
     * True if no queues are played.
     */
    suspend fun isAllUnplayed(): Boolean = countPlayed() <= 0

    /**
     * True if all queues are error.
     */
    suspend fun isAllError(): Boolean = (withContext(Dispatchers.IO) { queueDao.getCountNotError() } ?: 0) <= 0

    /**
     * Get queue position by queue number
     */
    suspend fun getPositionByNo(queueNo: Int): Int = queueDao.getPosition(queueNo) ?: 0

    /**
     * Get next queue number
     */
    @Deprecated("Internal use only.")
    internal suspend fun getNextQueueNo(): Int = withContext(Dispatchers.IO) { queueDao.getMaxQueueNo() ?: 1 }

    /**
     * Get queue list
     */
    suspend fun getQueueList(): List<QueueEntity> = withContext(Dispatchers.IO) { queueDao.getQueueList() }

    /**
     * Get queue by ID
     */
    suspend fun getQueueById(queueId: Long): QueueEntity? = withContext(Dispatchers.IO) { queueDao.findById(queueId) }

    /**
     * Get by position
     */
    suspend fun getQueueByPosition(position: Int): QueueEntity? = withContext(Dispatchers.IO) { queueDao.findByPosition(position) }

    /**
     * Get queue by random
     */
    @Deprecated("Internal use only.")
    internal suspend fun getQueueByRandom(): QueueEntity? {
        // Math.random() is in [0, 1), so the floored product is a position from 0 to count - 1:
        // with 4 queues and 0.8, 0.8 * 4 = 3.2, which floors to position 3; with an empty queue
        // the position is 0.
        return getQueueByPosition(floor(Math.random() * countAll()).toInt())
    }

    /**
     * Get next playback queue
     */
    suspend fun getNextQueue(
        orderNo: Int,
        sequenceOrder: SequenceOrder?,
        sequencePlayed: SequencePlayed?
    ): QueueEntity? {
        // Null settings fall back to NORMAL order and IGNORE played state, so callers may pass
        // either one as null.
        val order: SequenceOrder = sequenceOrder ?: SequenceOrder.NORMAL
        val played = sequencePlayed ?: SequencePlayed.IGNORE
        // RANDOM order ignores both orderNo and the played setting and picks any queue row.
        if (order == SequenceOrder.RANDOM) {
            // Use random
            return getQueueByRandom()
        }

        return withContext(Dispatchers.IO) {
            // The flag is true only for IGNORE; the first lookup searches forward from orderNo.
            queueDao.findNextAfterOrderNo(orderNo, played == SequencePlayed.IGNORE)
                ?: if (played == SequencePlayed.FILL) {
                    // Only FILL wraps around and searches from the start up to orderNo when
                    // nothing follows; the other modes return null at the end.
                    queueDao.findNextBeforeOrderNo(orderNo, played == SequencePlayed.IGNORE)
                } else null
        }
    }

    /**
     * Get previous playback queue
     */
    suspend fun getPrevQueue(
        orderNo: Int,
        sequenceOrder: SequenceOrder?,
        sequencePlayed: SequencePlayed?
    ): QueueEntity? {
        // A negative orderNo becomes Int.MAX_VALUE, so the backward search starts past the last
        // entry and finds the final item.
        val no = if (orderNo < 0) Int.MAX_VALUE else orderNo
        val order = sequenceOrder ?: SequenceOrder.NORMAL
        val played = sequencePlayed ?: SequencePlayed.IGNORE
        if (order == SequenceOrder.RANDOM) {
            // Use random
            return getQueueByRandom()
        }

        return withContext(Dispatchers.IO) {
            queueDao.findPrevBeforeOrderNo(no, played == SequencePlayed.IGNORE)
                ?: if (played == SequencePlayed.FILL) {
                    // Mirror of getNextQueue: under FILL, when nothing comes before, the search
                    // wraps to entries after the position.
                    queueDao.findPrevAfterOrderNo(no, played == SequencePlayed.IGNORE)
                } else null
        }
    }

    /**
     * Add queues
     */
    suspend fun addQueueByUri(uriArray: Collection<Uri>?, isExcludeOverlap: Boolean): Int {
        // A null collection gives -1, which tells it apart from a non-null collection that added
        // nothing (0).
        if (uriArray == null) return -1

        var count = 0
        uriArray.forEach {
            // Each URI may add any number of rows (a directory or playlist adds many), so the
            // per-URI counts are summed.
            count += insertQueueByUri(it, isExcludeOverlap)
        }
        return count
    }

    /**
     * Add queues by selection
     */
    suspend fun addQueueBySelection(
        selection: String?,
        selectionArgs: Collection<String>?,
        mediaOrder: QueueSortOrder?,
        isExcludeOverlap: Boolean
    ): Int {
        val list = contentProviderHelper.getQueueListBySelection(
            selection,
            selectionArgs?.toTypedArray(),
            mediaOrder
        )
        // The entities from the content provider go through the same numbering and overlap
        // filtering as every other insert path.
        return insertQueue(list, isExcludeOverlap)
    }

    /**
     * Add queues by query
     */
    suspend fun addQueueByQuery(query: Map<SearchType, String>, mediaOrder: QueueSortOrder?, isExcludeOverlap: Boolean): Int {
        val list = contentProviderHelper.getQueueListByQuery(query, mediaOrder)
        return insertQueue(list, isExcludeOverlap)
    }

    /**
     * Insert queue from Uri.
     */
    @Deprecated("Internal use only.")
    internal suspend fun insertQueueByUri(uri: Uri, isExcludeOverlap: Boolean): Int {
        // M3U
        if ((uri.scheme == ContentResolver.SCHEME_FILE) && (uri.path?.endsWith(".m3u", ignoreCase = true) == true)) {
            // M3U file
            return loadPlaylistMember(uri.path!!, isExcludeOverlap).coerceAtLeast(0)
        }

        // Content
        val contentItem = contentProviderHelper.getQueueByUri(uri)
        // The order of checks matters: an M3U file path goes first, then a content provider
        // lookup, and only then the URI is read as a directory or a single audio file.
        if (contentItem != null) {
            return insertQueue(contentItem, isExcludeOverlap)
        }

        // Group
        val item = DataItem(context, uri)
        if (item.isDirectory) {
            // Directories are walked recursively by calling this method again for each child, so
            // nested folders and M3U files inside them are queued too.
            return item.getListFiles().sumOf {
                insertQueueByUri(it.uri, isExcludeOverlap)
            }
        }

        // Audio file
        if (item.isAudio) {
            val media = Media(context, item)
            val queue = QueueEntity.fromMedia(media)
            // fromMedia can return null; then nothing is added and the method falls through to
            // return 0.
            if (queue != null) {
                return insertQueue(queue, isExcludeOverlap)
            }
        }

        // URIs that match none of the cases add nothing.
        return 0
    }

    /**
     * Insert queue list
     */
    @Deprecated("Internal use only.")
    internal suspend fun insertQueue(queueEntity: QueueEntity, isExcludeOverlap: Boolean): Int {
        // A single entity is wrapped in a list so that numbering and overlap filtering stay in one
        // place.
        return insertQueue(listOf(queueEntity), isExcludeOverlap)
    }

    /**
     * Insert queue list
     */
    @Deprecated("Internal use only.")
    internal suspend fun insertQueue(queueList: List<QueueEntity>, isExcludeOverlap: Boolean): Int {
        return withContext(Dispatchers.IO) {
            // The existing paths are read only when overlap exclusion is on; otherwise the empty
            // list lets every entry through. Entries are checked only against rows already stored,
            // not against each other.
            val existsPathList = if (!isExcludeOverlap) emptyList() else { queueDao.getQueueExistsPathList() }

            // Filtering and Numbering
            var nextNo = getNextQueueNo()
            // Numbering starts after the value from getNextQueueNo: if it returns 5, three new
            // entries get 6, 7 and 8 as both queueNo and orderNo.
            val addList = queueList.mapNotNull {
                if (existsPathList.contains(it.dataPath)) {
                    null
                } else {
                    // apply changes the caller's entity objects in place and returns them, so the
                    // passed list sees the new numbers and the reset flags.
                    it.apply {
                        // New queue number
                        nextNo++
                        queueNo = nextNo
                        // A new entry's orderNo equals its queueNo, so fresh items take their
                        // place in normal order at the end.
                        orderNo = nextNo
                        isPlayed = false
                        isError = false
                    }
                }
            }

            // The result is the size of the list returned by the DAO insert, not the size of the
            // input list.
            queueDao.insertQueue(addList).size
        }
    }

    /**
     * Remove an queue
     */
    suspend fun removeQueue(queueId: Long) {
        withContext(Dispatchers.IO) {
            queueDao.deleteById(queueId)
        }
    }

    /**
     * Remove before queue
     */
    suspend fun removeQueueBefore(queueNo: Int, includes: Boolean) {
        // A negative queue number returns at once without touching the database.
        if (queueNo < 0) return
        withContext(Dispatchers.IO) {
            if (includes) {
                queueDao.deleteBeforeAndCurrent(queueNo)
            } else {
                queueDao.deleteBefore(queueNo)
            }
        }
    }

    /**
     * Remove after queue
     */
    suspend fun removeQueueAfter(queueNo: Int, includes: Boolean) {
        // Same guard as removeQueueBefore: a negative number deletes nothing.
        if (queueNo < 0) return
        withContext(Dispatchers.IO) {
            if (includes) {
                queueDao.deleteAfterAndCurrent(queueNo)
            } else {
                queueDao.deleteAfter(queueNo)
            }
        }
    }

    /**
     * Remove playback already queue list.
     */
    suspend fun removeQueuePlayed(excludeQueueId: Long = -1) {
        withContext(Dispatchers.IO) {
            // The default -1 is passed on as the excluded id, and the DAO gets it either way.
            queueDao.deletePlayed(excludeQueueId)
        }
    }

    /**
     * Remove all queue list.
     */
    suspend fun removeQueueAll(excludeQueueId: Long = -1) {
        withContext(Dispatchers.IO) {
            queueDao.deleteAll(excludeQueueId)
        }
    }

    /**
     * Update play state of a queue
     */
    suspend fun updatePlayState(queueId: Long, isPlayed: Boolean?, isError: Boolean?) {
        withContext(Dispatchers.IO) {
            // The nullable flags are passed on as they are, so the DAO decides how a null state is
            // handled.
            queueDao.updateState(queueId, isPlayed, isError)
        }
    }

    /**
     * Change playback state queue list.
     */
    suspend fun changePlayStateAll(isPlayed: Boolean) {
        withContext(Dispatchers.IO) {
            // This overload changes only the played flag of every row; the one below also sets the
            // error flag.
            queueDao.updateIsPlayedAll(isPlayed)
        }
    }

    /**
     * Change playback state queue list.
     */
    suspend fun changePlayStateAll(isPlayed: Boolean, isError: Boolean) {
        withContext(Dispatchers.IO) {
            queueDao.updateStateAll(isPlayed, isError)
        }
    }

    /**
     * Move queue
     */
    suspend fun moveTo(fromQueuePosition: Int, toQueuePosition: Int, sortOrderNo: Boolean) {
        withContext(Dispatchers.IO) {
            // The positions and the sortOrderNo flag go to the DAO, which does the reordering.
            queueDao.updateOrderMove(fromQueuePosition, toQueuePosition, sortOrderNo)
        }
    }

    /**
     * Sort queue
     */
    suspend fun sortQueue(sortOrder: QueueSortOrder, isSortOrderNo: Boolean) {
        withContext(Dispatchers.IO) {
            // The whole reordering runs in the DAO, with isSortOrderNo passed along.
            queueDao.sortQueueNo(sortOrder, isSortOrderNo)
        }
    }

    /**
     * Set normal order
     */
    suspend fun setOrder(currentQueue: QueueEntity?) {
        // The DAO returns the renumbered rows; they are used to update the caller's in-memory
        // current queue.
        val list = withContext(Dispatchers.IO) { queueDao.sortOrderNo() }
        currentQueue?.let { queue ->
            list.find { it.id == queue.id }?.let {
                // Copying both numbers into the caller's object keeps its queueNo and orderNo in
                // line with the stored row after the renumbering; if its id is not in the list,
                // the object is left unchanged.
                queue.queueNo = it.queueNo
                queue.orderNo = it.orderNo
            }
        }
    }

    /**
     * Set shuffle order
     */
    suspend fun setOrderShuffle(currentQueue: QueueEntity?) {
        // The current queue id, or null, goes to the shuffle so the DAO can treat the current item
        // specially; the numbers are then copied back as in setOrder.
        val list = withContext(Dispatchers.IO) { queueDao.shuffleOrderNo(currentQueue?.id) }
        currentQueue?.let { queue ->
            list.find { it.id == queue.id }?.let {
                queue.queueNo = it.queueNo
                queue.orderNo = it.orderNo
            }
        }
    }

    /**
     * Load playlist
     */
    @Deprecated("Internal use only.")
    internal suspend fun loadPlaylistMember(filePath: String, isExcludeOverlap: Boolean): Int {
        return withContext(Dispatchers.IO) {
            // An unknown playlist path returns -1 from the withContext block; insertQueueByUri
            // turns that into 0.
            val playlist = contentProviderHelper.getPlaylistByPath(filePath) ?: return@withContext -1
            val memberQueues = contentProviderHelper.getPlaylistMember(listOf(playlist._id))
            // Only members of the one playlist found are loaded, through the same insert path as
            // other sources.
            insertQueue(memberQueues, isExcludeOverlap)
        }
    }

    /**
     * Load playlist
     */
    suspend fun loadPlaylistMember(playlistIdList: List<Long>, isExcludeOverlap: Boolean): Int {
        var count = 0
        contentProviderHelper.getPlaylistById(playlistIdList).forEach { playlist ->
            val memberQueues = contentProviderHelper.getPlaylistMember(listOf(playlist._id))
            // Each playlist is inserted by its own call, so with overlap exclusion the existing
            // paths are read again each time; the result is the total count.
            count += insertQueue(memberQueues, isExcludeOverlap)
        }
        return count
    }

    /**
     * Get all playlist.
     */
    suspend fun getPlaylistAll(): List<PlaylistItem> {
        // Passes the call straight to contentProviderHelper.
        return contentProviderHelper.getPlaylistAll()
    }

    /**
     * Save playlist DB.
     */
    suspend fun savePlaylistDB(title: String, filePath: String?, playlistId: Long? = null): Int {
        return withContext(Dispatchers.IO) {
            // The playlist is built from the audio ids of the current queue; playlistId and
            // filePath go through to savePlaylist with their null values.
            val audioIdList = queueDao.getQueueAudioIdList()
            contentProviderHelper.savePlaylist(title, audioIdList, playlistId, filePath)
        }
    }

    /**
     * Save playlist file.
     */
    suspend fun savePlaylistFile(fileUri: Uri, isAbsolute: Boolean): Int {
        return withContext(Dispatchers.IO) {
            // The URI type decides the write path; any type other than FILE or DOCUMENT_FILE fails
            // with -1.
            val result = when (UriType.detect(fileUri)) {
                UriType.FILE -> {
                    fileUri.path?.let { filePath ->
                        val isFileExists = File(filePath).exists()
                        savePlaylistFile(filePath, isAbsolute).apply {
                            if (this < 0 && !isFileExists) {
                                // Delete new file if save fail
                                kotlin.runCatching {
                                    fileUri.toFile().delete()
                                }.onFailure {
                                    logE(it)
                                }
                            }
                        }
                    } ?: run {
                        // A file URI without a path cannot be written; the delete is tried anyway
                        // inside runCatching, and -1 is returned.
                        kotlin.runCatching {
                            fileUri.toFile().delete()
                        }.onFailure {
                            logE(it)
                        }
                        -1
                    }
                }
                UriType.DOCUMENT_FILE -> {
                    // Negative results trigger deletion of the document only when it did not exist
                    // before the call. This is on top of any cleanup inside savePlaylistDocumentFile.
                    val documentPath = StorageItem.getFullPathFromUri(context, fileUri)
                    // A null full path counts as "did not exist", so a failed save may delete the
                    // document.
                    val isDocumentExists = documentPath != null && File(documentPath).exists()
                    savePlaylistDocumentFile(fileUri, isAbsolute).apply {
                        if (this < 0 && !isDocumentExists) {
                            // Delete new file if save fail
                            kotlin.runCatching {
                                DocumentsContract.deleteDocument(context.contentResolver, fileUri)
                            }.onFailure {
                                logE(it)
                            }
                        }
                    }
                }
                else -> {
                    -1
                }
            }
            // result holds the chosen branch's count, negative on failure.
            result
        }
    }

    /**
     * Save playlist as SAF file.
     * @return success count value (negative number is failed)
     */
    @Deprecated("Internal use only.")
    internal suspend fun savePlaylistDocumentFile(fileUri: Uri, isAbsolute: Boolean): Int {
        val filePath = StorageItem.getFullPathFromUri(context, fileUri)
        // Relative entries need the playlist's own location, so without a path only an
        // absolute-path playlist can go on.
        if (filePath.isNullOrEmpty() && !isAbsolute) return -1
        val isExists = filePath != null && File(filePath).exists()
        // The text is built before the try block; a queue that gives no entries throws below, so
        // the catch block does the cleanup.
        val (m3uContent, count) = createM3UText(filePath, isAbsolute)

        // Every failure, including the thrown PlaylistException, ends in the catch block, which
        // logs it, removes a newly created document and returns -1.
        return try {
            if (count <= 0) {
                throw PlaylistException()
            }

            // Save M3U file
            context.contentResolver.openOutputStream(fileUri, "wt")?.use { os ->
                BufferedWriter(OutputStreamWriter(os, Const.ENCODING_UTF_8)).use { bw ->
                    bw.write(m3uContent)
                    bw.flush()
                }
            }

            // Before Android Q the saved file is also registered as a media store playlist, and
            // that count is returned; from Q on, the number of written entries is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // add to DB
                val filename = MedolyUtils.getFileNameBase(filePath)
                val playlistCount = savePlaylistDB(filename, filePath)
                if (playlistCount <= 0) {
                    throw PlaylistException()
                }
                playlistCount
            } else {
                count
            }
        } catch (e: Exception) {
            logE(e)
            // isExists was taken before writing, so a document that was already there is kept even
            // when the write fails.
            if (!isExists) {
                // delete if error occurred.
                try {
                    DocumentFile.fromSingleUri(context, fileUri)?.delete()
                } catch (deleteError: Exception) {
                    logE(deleteError)
                }
            }
            -1
        }
    }

    /**
     * Save playlist file.
     * @param playlistPath M3U file path
     * @return success count value (negative number is failed)
     */
    @Deprecated("Internal use only.")
    internal suspend fun savePlaylistFile(playlistPath: String, isAbsolute: Boolean): Int {
        // The text is built first; an empty queue still writes a header-only file and returns 0.
        val (m3uContent, count) = createM3UText(playlistPath, isAbsolute)

        val file = StorageItem.getStorageItem(playlistPath)
        // Existence is checked before the write so that cleanup after a failure leaves an earlier
        // file alone.
        val isExists = File(playlistPath).exists()
        // A failed write removes the target item only when it did not exist before.
        if (!StorageItem.writeDocumentFile(context, file, m3uContent)) {
            if (!isExists) StorageItem.deleteStorageItem(context, file)
            return -1
        }

        // Before Android Q the file is added to the media store as well, but that result does not
        // change the return value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // add to DB
            val filename = MedolyUtils.getFileNameBase(playlistPath)
            savePlaylistDB(filename, playlistPath)
        }

        return count
    }

    /**
     * M3U file content string
     */
    @Deprecated("Internal use only.")
    internal suspend fun createM3UText(playlistFilePath: String?, isAbsolute: Boolean): Pair<String, Int> {
        // The queue is read straight from the DAO on the caller's dispatcher; the callers in this
        // class run it inside an IO context or a suspend chain.
        val queueList: List<QueueEntity> = queueDao.getQueueList()
        val sb = StringBuilder().apply {
            // The header line marks extended M3U, which the EXTINF lines below need.
            append("#EXTM3U")
            append(Const.NEW_LINE)
        }
        // count includes only entries that were written, so entries skipped for lacking a data
        // path are not counted.
        var count = 0
        queueList.forEach { queue ->
            val dataPath = queue.dataPath ?: return@forEach
            var relativePath = dataPath
            // Paths are made relative to the playlist's parent directory only when relative output
            // is asked for and a playlist path is known; otherwise the stored absolute path is
            // written.
            if (!isAbsolute && !playlistFilePath.isNullOrEmpty()) {
                relativePath = MedolyUtils.relativePath(File(playlistFilePath).parentFile, File(relativePath))
                if (relativePath.indexOf(File.separator) > 0
                    && relativePath.indexOf(".${File.separator}") > 0 ) {
                    relativePath = "./$relativePath"
                }
            }
            // The duration is stored in milliseconds and written as whole seconds by integer
            // division: 215999 ms becomes 215; a null duration gives 0 and a null artist gives an
            // empty name.
            sb.append("#EXTINF:")
                .append((queue.duration ?: 0L) / 1000)
                .append(",")
                .append(queue.artist ?: "")
                .append(" - ")
                .append(queue.title)
                .append(Const.NEW_LINE)
            sb.append(relativePath)
                .append(Const.NEW_LINE)
            count++
        }
        val m3u = sb.toString()
        return Pair(m3u, count)
    }

    /**
     * Delete playlists and members by id.
     * @param playlistIdList deletion playlist id list
     * @return delete count
     */
    suspend fun deletePlaylistsById(playlistIdList: Collection<Long>): Int {
        // Passes the call straight to contentProviderHelper; the count is its result.
        return contentProviderHelper.deletePlaylistAndMembersById(playlistIdList)
    }

    /**
     * Delete playlists and members by file.
     * @param uriList deletion playlist uris
     * @return delete count
     */
    suspend fun deletePlaylistsByFile(uriList: Collection<Uri>): Int {
        // Same as deletePlaylistsById, but the playlists are picked by URI.
        return contentProviderHelper.deletePlaylistAndMembersByUri(uriList)
    }

    /**
     * Get recently played list.
     */
    suspend fun getRecentlyPlayedList(): List<RecentlyPlayedEntity> =
        withContext(Dispatchers.IO) { recentlyPlayedDao.getRecentlyPlayedList() }

    /**
     * Insert a new recently played item
     */
    suspend fun insertRecentPlay(item: QueueEntity?, limit: Long): Boolean {
        // A negative limit or a null item is refused with false before any database work.
        if (limit < 0) return false
        item ?: return false

        return try {
            withContext(Dispatchers.IO) {
                // The history row is built from the queue item, and the DAO gets the limit along
                // with it.
                val entity = RecentlyPlayedEntity.fromQueue(item)
                recentlyPlayedDao.addRecentlyPlayed(entity, limit)
            }
            // true only means the call did not throw; exceptions are logged and turned into false.
            true
        } catch (e: Exception) {
            logE(e)
            false
        }
    }

    /**
     * Remove recently played to the row limit
     */
    suspend fun truncateRecentlyPlayed(limit: Long) {
        // Trims the history with the limit as given; no check on the value is made here.
        withContext(Dispatchers.IO) { recentlyPlayedDao.deleteRecentlyPlayedToLimit(limit) }
    }

}
