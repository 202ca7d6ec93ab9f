/*
 * Room data access for the play queue table, where queue_no sets a row's place in the list and
 * order_no sets the play sequence, so the two can differ after a shuffle. Reads join queue rows to
 * medoly_audio or filter on the is_error, is_played and is_no_save flags. Reordering helpers load
 * id/number triples through getOrderList, renumber them in memory from 1 and write each row back
 * through updateOrder. The SQL sets no transaction around these read-then-write steps.
 */
package com.selmenia.android.medoly.data.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import java.util.Collections

@Dao
interface QueueDao {

    /**
     * The inner join drops any queue row whose audio_id has no row in medoly_audio, so the cursor
     * can hold fewer rows than getCountAll reports.
     */
    @Transaction
    @Query("""
SELECT 
    helper.id, 
    helper.path, 
    helper.queue_no, 
    helper.order_no, 
    helper.location_id, 
    helper.is_error, 
    helper.is_played, 
    helper.is_no_save, 
    helper.audio_id,
    helper.title, 
    helper.title_order, 
    helper.artist_page, 
    helper.album_page, 
    helper.track_disc, 
    helper.genre_page, 
    audio.disp_time,
    audio.added_time
FROM 
    medoly_queue AS helper INNER JOIN medoly_audio AS audio ON helper.audio_id = audio.audio_id
        """)
    /**
     * The caller owns the returned Cursor and has to close it.
     */
    fun getQueueCursor(): Cursor?

    @Query("SELECT id, queue_no, order_no FROM medoly_queue ORDER BY queue_no")
    suspend fun getOrderList(): MutableList<OrderData>

    @Query("SELECT * FROM medoly_queue WHERE id = :id")
    suspend fun findById(id: Long): QueueEntity?

    @Query("SELECT COUNT(*) FROM medoly_queue")
    suspend fun getCountAll(): Int

    /**
     * Counts rows whose is_no_save flag is 0.
     */
    @Query("SELECT COUNT(*) FROM medoly_queue WHERE is_no_save = 0")
    suspend fun getCountNoSave(): Int

    @Query("SELECT COUNT(*) FROM medoly_queue WHERE is_error = 0")
    suspend fun getCountNotError(): Int

    @Query("SELECT COUNT(*) FROM medoly_queue WHERE is_played = 1")
    suspend fun getCountPlayed(): Int

    /**
     * Sums per queue row, so an audio queued twice adds its duration twice.
     */
    @Query("SELECT SUM(duration) FROM (SELECT duration FROM medoly_audio AS audio INNER JOIN medoly_queue AS queue ON audio.audio_id = queue.audio_id)")
    suspend fun getDurationAll(): Long

    @Query("SELECT SUM(duration) FROM (SELECT duration FROM medoly_audio AS audio INNER JOIN medoly_queue AS queue ON audio.audio_id = queue.audio_id WHERE queue.is_played = 1)")
    suspend fun getDurationPlayed(): Long

    @Query("SELECT MAX(queue_no) FROM medoly_queue")
    suspend fun getMaxQueueNo(): Int

    @RawQuery
    suspend fun getQueueList(query: SupportSQLiteQuery): MutableList<QueueEntity>

    /**
     * Gives a zero-based index by counting rows with a smaller queue_no; for example, a row with
     * queue_no 7 and rows 2 and 5 before it gives 2.
     */
    @Query("SELECT COUNT(*) FROM medoly_queue WHERE queue_no < :queueNo")
    suspend fun getPosition(queueNo: Int): Int

    @Query("SELECT audio_id FROM medoly_queue WHERE is_no_save = 0")
    suspend fun getQueueAudioIdList(): List<Long>

    @Query("SELECT path FROM medoly_queue WHERE is_error = 0")
    suspend fun getQueueExistsPathList(): List<String>

    /**
     * Matches the queue_no value exactly, not the zero-based index that getPosition returns.
     */
    @Query("SELECT * FROM medoly_queue WHERE queue_no = :position")
    suspend fun findByPosition(position: Int): QueueEntity?


    @Query("SELECT * FROM medoly_queue WHERE order_no < :orderNo AND is_error = 0 AND is_no_save = 0 AND (is_played = 0 OR :includePlayed <> 0) ORDER BY order_no DESC LIMIT 1")
    suspend fun findPrevAfterOrderNo(orderNo: Int, includePlayed: Boolean = false): QueueEntity?

    @Query("SELECT * FROM medoly_queue WHERE order_no <= :orderNo AND is_error = 0 AND is_no_save = 0 AND (is_played = 0 OR :includePlayed <> 0) ORDER BY order_no DESC LIMIT 1")
    suspend fun findPrevBeforeOrderNo(orderNo: Int, includePlayed: Boolean = false): QueueEntity?

    @Query("SELECT * FROM medoly_queue WHERE order_no > :orderNo AND is_error = 0 AND is_no_save = 0 AND (is_played = 0 OR :includePlayed <> 0) ORDER BY order_no LIMIT 1")
    suspend fun findNextAfterOrderNo(orderNo: Int, includePlayed: Boolean = false): QueueEntity?

    @Query("SELECT * FROM medoly_queue WHERE order_no >= :orderNo AND is_error = 0 AND is_no_save = 0 AND (is_played = 0 OR :includePlayed <> 0) ORDER BY order_no LIMIT 1")
    suspend fun findNextBeforeOrderNo(orderNo: Int, includePlayed: Boolean = false): QueueEntity?



    @Insert
    suspend fun insertQueue(dataList: List<QueueEntity>): LongArray

    /**
     * Writes both numbers at once, so callers must pass the current value of the one they do not
     * mean to change.
     */
    @Query("UPDATE medoly_queue SET queue_no = :queueNo, order_no = :orderNo WHERE id = :queueId")
    suspend fun updateOrder(queueId: Long, queueNo: Int, orderNo: Int)

    @Query("UPDATE medoly_queue SET is_error = :isError WHERE id = :queueId")
    suspend fun updateIsError(queueId: Long, isError: Boolean)

    @Query("UPDATE medoly_queue SET is_played = :isPlayed WHERE id = :queueId")
    suspend fun updateIsPlayed(queueId: Long, isPlayed: Boolean)

    /**
     * Has no WHERE clause, so it sets the flag on every row.
     */
    @Query("UPDATE medoly_queue SET is_played = :isPlayed")
    suspend fun updateIsPlayedAll(isPlayed: Boolean)

    /**
     * Resets both flags on every row in one statement.
     */
    @Query("UPDATE medoly_queue SET is_played = :isPlayed, is_error = :isError")
    suspend fun updateStateAll(isPlayed: Boolean, isError: Boolean)

    /**
     * Strictly greater than, so the row holding queueNo stays; deleteAfterAndCurrent removes it
     * too.
     */
    @Query("DELETE FROM medoly_queue WHERE queue_no > :queueNo")
    suspend fun deleteAfter(queueNo: Int)

    @Query("DELETE FROM medoly_queue WHERE queue_no >= :queueNo")
    suspend fun deleteAfterAndCurrent(queueNo: Int)

    /**
     * With the default -1 every row whose id is not -1 goes; pass the current id to keep that row.
     */
    @Query("DELETE FROM medoly_queue WHERE id<>:excludeQueueId")
    suspend fun deleteAll(excludeQueueId: Long = -1)

    @Query("DELETE FROM medoly_queue WHERE queue_no < :queueNo")
    suspend fun deleteBefore(queueNo: Int)

    @Query("DELETE FROM medoly_queue WHERE queue_no <= :queueNo")
    suspend fun deleteBeforeAndCurrent(queueNo: Int)

    @Query("DELETE FROM medoly_queue WHERE id = :queueId")
    suspend fun deleteById(queueId: Long)

    @Query("DELETE FROM medoly_queue WHERE is_played = 1 AND id<>:excludeQueueId")
    suspend fun deletePlayed(excludeQueueId: Long = -1)


    /**
     * The order text is placed as-is after ORDER BY, so it must be a valid column or expression
     * list, such as a sort order's queueOrderSql.
     */
    suspend fun getQueueList(order: String = "queue_no"): MutableList<QueueEntity> {
        return getQueueList(SimpleSQLiteQuery("SELECT * FROM medoly_queue ORDER BY $order"))
    }

    /**
     * A null flag leaves that column unchanged, and each non-null flag runs its own UPDATE.
     */
    suspend fun updateState(queueId: Long, isPlayed: Boolean? = null, isError: Boolean? = null) {
        isPlayed?.also {
            updateIsPlayed(queueId, it)
        }
        isError?.also {
            updateIsError(queueId, it)
        }
    }

    /**
     * Issues one UPDATE per element.
     */
    suspend fun updateOrder(orderDataCollection: Collection<OrderData>) {
        orderDataCollection.forEach {
            updateOrder(it.id, it.queueNo, it.orderNo)
        }
    }

    suspend fun updateEntityOrder(queueCollection: Collection<QueueEntity>) {
        queueCollection.forEach {
            updateOrder(it.id, it.queueNo, it.orderNo)
        }
    }

    /**
     * getOrderList returns rows by queue_no, so both numbers become 1..n in the current list order
     * and gaps close; queue_no values 2, 5, 9 become 1, 2, 3, with order_no the same.
     */
    suspend fun sortOrderNo(): List<OrderData> {
        return getOrderList().apply {
            forEachIndexed { index, data ->
                data.queueNo = index + 1
                data.orderNo = index + 1
            }
        }.also {
            updateOrder(it)
        }
    }

    /**
     * Only order_no changes; queue_no keeps the list as it is shown.
     */
    suspend fun shuffleOrderNo(currentId: Long?): List<OrderData> {
        return getOrderList().apply {
            Collections.shuffle(this)
            // Moving the current row to the front gives it order_no 1, so the rest follow it; a
            // null or missing id leaves a plain shuffle.
            this.find { it.id == currentId }?.also {
                if (this.remove(it)) this.add(0, it)
            }
            forEachIndexed { index, data ->
                data.orderNo = index + 1
            }
        }.also {
            updateOrder(it)
        }
    }

    /**
     * The SQL ORDER BY gives a first ordering, and for NATURAL_SORT the comparator then sorts the
     * list again in memory before renumbering.
     */
    suspend fun sortQueueNo(sortOrder: QueueSortOrder, isSortOrderNo: Boolean) {
        val queue = getQueueList(sortOrder.queueOrderSql).apply {
            if (sortOrder.sortMethod == SortMethod.NATURAL_SORT)
                Collections.sort(this, QueueSortOrder.QueueItemNaturalSort(sortOrder))
        }
        queue.forEachIndexed { index, data ->
            data.queueNo = index + 1
            // Without isSortOrderNo the play sequence keeps its old numbers while the list
            // positions change.
            if (isSortOrderNo) data.orderNo = index + 1
        }
        updateEntityOrder(queue)
    }

    /**
     * Update order
     */
    suspend fun updateOrderMove(fromQueuePosition: Int, toQueuePosition: Int, isSortOrderNo: Boolean) {
        // Both positions are zero-based indices into the list ordered by queue_no; equal, negative
        // or out-of-range values return without writing.
        if (fromQueuePosition == toQueuePosition) return
        if (fromQueuePosition < 0 || toQueuePosition < 0) return
        val queueList = getOrderList()
        if (fromQueuePosition >= queueList.size || toQueuePosition >= queueList.size) return
        // Removing first and then inserting at the target index moves one item; moving index 0 to
        // 2 in A, B, C, D gives B, C, A, D, numbered 1 to 4.
        queueList.add(toQueuePosition, queueList.removeAt(fromQueuePosition))
        queueList.forEachIndexed { index, data ->
            data.queueNo = index + 1
            if (isSortOrderNo) data.orderNo = index + 1
        }
        updateOrder(queueList)
    }

    /**
     * Order data.
     */
    data class OrderData(
            val id: Long,
            var queueNo: Int,
            var orderNo: Int,
    )

}
