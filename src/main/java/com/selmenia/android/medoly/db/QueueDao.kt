package com.selmenia.android.medoly.db

import android.database.Cursor
import android.provider.BaseColumns
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.value.SortMethod
import java.util.Collections

/**
 * Each row carries two numbers. The queue number fixes the list position (getPosition,
 * findByPosition, the delete ranges). The order number drives the next/previous lookups. The
 * reorder methods below rewrite both as 1..n.
 */
@Dao
interface QueueDao {

    /**
     * Find queue item by ID.
     */
    @Query("SELECT * FROM medoly_queue WHERE id = :id")
    fun findById(id: Long): QueueEntity?

    /**
     * Get the queue list.
     */
    fun getQueueList(order: String = "queue_no"): List<QueueEntity> {
        // order is placed verbatim after ORDER BY, so it must be a complete SQL ordering clause,
        // e.g. "queue_no" or "title DESC".
        val query = "SELECT * FROM medoly_queue ORDER BY $order"
        return getQueueList(SimpleSQLiteQuery(query))
    }

    /**
     * Get the queue list.
     */
    @RawQuery
    fun getQueueList(query: SupportSQLiteQuery): List<QueueEntity>

    /**
     * Get queue TrackId list
     */
    @Query("SELECT ${MedolyQueueColumns.ORIGINAL_ID} FROM medoly_queue WHERE ${MedolyQueueColumns.IS_DIR} = 0 ORDER BY ${MedolyQueueColumns.QUEUE_NO}")
    fun getQueueAudioIdList(): List<Long?>

    /**
     * Get the path list of queue items without errors.
     */
    @Query("SELECT ${MedolyQueueColumns.ORIGINAL_PATH} FROM medoly_queue WHERE ${MedolyQueueColumns.IS_ERROR} = 0 AND ${MedolyQueueColumns.IS_DIR} = 0 ORDER BY ${MedolyQueueColumns.QUEUE_NO}")
    fun getQueueExistsPathList(): List<String>

    /**
     * Insert queue items.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertQueue(dataList: List<QueueEntity>): LongArray

    /**
     * Delete queue item.
     */
    @Query("DELETE FROM medoly_queue WHERE id = :queueId")
    fun deleteById(queueId: Long)

    /**
     * Delete after queue items.
     */
    @Query(
        "DELETE FROM medoly_queue WHERE ${MedolyQueueColumns.QUEUE_NO} > :queueNo"
    )
    /**
     * Bounds are by queue number and strict here, so the row with queueNo itself is kept. The
     * AndCurrent variants also delete that row.
     */
    fun deleteAfter(queueNo: Int)

    /**
     * Delete before queue items.
     */
    @Query(
        "DELETE FROM medoly_queue WHERE ${MedolyQueueColumns.QUEUE_NO} < :queueNo"
    )
    fun deleteBefore(queueNo: Int)

    /**
     * Delete after queue items including the current one.
     */
    @Query(
        "DELETE FROM medoly_queue WHERE ${MedolyQueueColumns.QUEUE_NO} >= :queueNo"
    )
    fun deleteAfterAndCurrent(queueNo: Int)

    /**
     * Delete before queue items including the current one.
     */
    @Query(
        "DELETE FROM medoly_queue WHERE ${MedolyQueueColumns.QUEUE_NO} <= :queueNo"
    )
    fun deleteBeforeAndCurrent(queueNo: Int)

    /**
     * Delete all queue items.
     */
    @Query("DELETE FROM medoly_queue WHERE id != :excludeQueueId")
    fun deleteAll(excludeQueueId: Long = -1)

    /**
     * Delete played queue items.
     */
    @Query("DELETE FROM medoly_queue WHERE ${MedolyQueueColumns.IS_PLAYED} = 1 AND id != :excludeQueueId")
    fun deletePlayed(excludeQueueId: Long = -1)

    /**
     * Update the order.
     * @param queueId Old queue id
     * @param queueNo New queue no
     * @param orderNo New order no
     */
    @Query("UPDATE medoly_queue SET ${MedolyQueueColumns.QUEUE_NO} = :queueNo, ${MedolyQueueColumns.ORDER_NO} = :orderNo WHERE ${BaseColumns._ID} = :queueId")
    fun updateOrder(queueId: Long, queueNo: Int, orderNo: Int)

    /**
     * Update the is played.
     * @param isPlayed Played
     */
    @Query("UPDATE medoly_queue SET ${MedolyQueueColumns.IS_PLAYED} = :isPlayed WHERE ${BaseColumns._ID} = :queueId")
    fun updateIsPlayed(queueId: Long, isPlayed: Boolean)

    /**
     * Update the is played all.
     * @param isPlayed Played
     */
    @Query("UPDATE medoly_queue SET ${MedolyQueueColumns.IS_PLAYED} = :isPlayed")
    fun updateIsPlayedAll(isPlayed: Boolean)

    /**
     * Update the is error.
     * @param isError Error
     */
    @Query("UPDATE medoly_queue SET ${MedolyQueueColumns.IS_ERROR} = :isError WHERE ${BaseColumns._ID} = :queueId")
    fun updateIsError(queueId: Long, isError: Boolean)

    /**
     * Update played and error state.
     */
    @Query("UPDATE medoly_queue SET ${MedolyQueueColumns.IS_PLAYED} = :isPlayed, ${MedolyQueueColumns.IS_ERROR} = :isError")
    fun updateStateAll(isPlayed: Boolean, isError: Boolean)

    /**
     * Update played and error state.
     */
    fun updateState(
        queueId: Long,
        isPlayed: Boolean? = null,
        isError: Boolean? = null,
    ) {
        // A null flag leaves that column unchanged. With both null no UPDATE runs.
        if (isPlayed != null) {
            updateIsPlayed(queueId, isPlayed)
        }
        if (isError != null) {
            updateIsError(queueId, isError)
        }
    }


    /**
     * Get the next order item.
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} WHERE CASE WHEN :includePlayed = 1 THEN 1 ELSE ${MedolyQueueColumns.IS_PLAYED} = 0 END AND ${MedolyQueueColumns.ORDER_NO} > :orderNo ORDER BY ${MedolyQueueColumns.ORDER_NO} ASC LIMIT 1")
    fun findNextAfterOrderNo(orderNo: Int, includePlayed: Int = 0): QueueEntity?

    /**
     * Get the next order item.
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} WHERE CASE WHEN :includePlayed = 1 THEN 1 ELSE ${MedolyQueueColumns.IS_PLAYED} = 0 END AND ${MedolyQueueColumns.ORDER_NO} >= :orderNo ORDER BY ${MedolyQueueColumns.ORDER_NO} ASC LIMIT 1")
    fun findNextBeforeOrderNo(orderNo: Int, includePlayed: Int = 0): QueueEntity?

    /**
     * Get the previous order item.
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} WHERE CASE WHEN :includePlayed = 1 THEN 1 ELSE ${MedolyQueueColumns.IS_PLAYED} = 0 END AND ${MedolyQueueColumns.ORDER_NO} <= :orderNo ORDER BY ${MedolyQueueColumns.ORDER_NO} DESC LIMIT 1")
    fun findPrevAfterOrderNo(orderNo: Int, includePlayed: Int = 0): QueueEntity?

    /**
     * Get the previous order item.
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} WHERE CASE WHEN :includePlayed = 1 THEN 1 ELSE ${MedolyQueueColumns.IS_PLAYED} = 0 END AND ${MedolyQueueColumns.ORDER_NO} < :orderNo ORDER BY ${MedolyQueueColumns.ORDER_NO} DESC LIMIT 1")
    fun findPrevBeforeOrderNo(orderNo: Int, includePlayed: Int = 0): QueueEntity?

    /**
     * Get order id list.
     */
    @Query("SELECT ${BaseColumns._ID}, ${MedolyQueueColumns.QUEUE_NO}, ${MedolyQueueColumns.ORDER_NO} FROM ${MedolyQueueColumns.TABLE_NAME} ORDER BY ${MedolyQueueColumns.ORDER_NO}")
    fun getOrderList(): MutableList<OrderData>

    /**
     * Get the queue position.
     */
    @Query("SELECT COUNT(${BaseColumns._ID}) FROM ${MedolyQueueColumns.TABLE_NAME} WHERE ${MedolyQueueColumns.QUEUE_NO} < :queueNo")
    fun getPosition(queueNo: Int): Int

    /**
     * Get cursor for all columns.
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} ORDER BY ${MedolyQueueColumns.QUEUE_NO}")
    fun getQueueCursor(): Cursor

    /**
     * Get the queue count.
     */
    @Query("SELECT COUNT(${BaseColumns._ID}) FROM ${MedolyQueueColumns.TABLE_NAME}")
    fun getCountAll(): Int

    /**
     * Get the played queue count.
     */
    @Query("SELECT COUNT(${BaseColumns._ID}) FROM ${MedolyQueueColumns.TABLE_NAME} WHERE ${MedolyQueueColumns.IS_PLAYED} = 1")
    fun getCountPlayed(): Int

    /**
     * Get the no error queue count.
     */
    @Query("SELECT COUNT(${BaseColumns._ID}) FROM ${MedolyQueueColumns.TABLE_NAME} WHERE ${MedolyQueueColumns.IS_SAVED} = 1 AND ${MedolyQueueColumns.IS_ERROR} = 0")
    fun getCountNotError(): Int

    /**
     * Get the no save queue count.
     */
    @Query("SELECT COUNT(${BaseColumns._ID}) FROM ${MedolyQueueColumns.TABLE_NAME} WHERE ${MedolyQueueColumns.IS_SAVED} = 0")
    fun getCountNoSave(): Int

    /**
     * Get the last queue number.
     */
    @Query("SELECT MAX(${MedolyQueueColumns.QUEUE_NO}) FROM ${MedolyQueueColumns.TABLE_NAME}")
    fun getMaxQueueNo(): Int

    /**
     * Get the sum of durations.
     */
    @Query("SELECT SUM(${MedolyQueueColumns.DURATION}) FROM ${MedolyQueueColumns.TABLE_NAME}")
    fun getDurationAll(): Long

    /**
     * Get the sum of played durations.
     */
    @Query("SELECT SUM(${MedolyQueueColumns.DURATION}) FROM ${MedolyQueueColumns.TABLE_NAME} WHERE ${MedolyQueueColumns.IS_PLAYED} = 1")
    fun getDurationPlayed(): Long

    /**
     * Get the queue item from position.
     * (Position starts from 0.)
     */
    @Query("SELECT * FROM ${MedolyQueueColumns.TABLE_NAME} ORDER BY ${MedolyQueueColumns.QUEUE_NO} LIMIT 1 OFFSET :position")
    fun findByPosition(position: Int): QueueEntity?

    /**
     * Update the order.
     * @param fromQueuePosition Old queue index
     * @param toQueuePosition New queue index
     * @param isSortOrderNo Enable order no
     */
    fun updateOrderMove(fromQueuePosition: Int, toQueuePosition: Int, isSortOrderNo: Boolean) {
        // Equal or negative positions are a no-op. The upper bound can only be checked once the
        // list is loaded.
        if (fromQueuePosition == toQueuePosition || fromQueuePosition < 0 || toQueuePosition < 0)
            return
        val queueList = getOrderList()

        if (fromQueuePosition >= queueList.size || toQueuePosition >= queueList.size)
            return

        // Remove then insert at the target index. For [A,B,C,D], moving 0 to 2 gives [B,C,A,D] and
        // queue numbers 1..4.
        queueList.add(toQueuePosition, queueList.removeAt(fromQueuePosition))
        queueList.forEachIndexed { index, order ->
            order.queueNo = index + 1
            // When false, each row keeps its previous order number and only its queue number
            // changes.
            if (isSortOrderNo){
                order.orderNo = index + 1
            }
        }

        // Every row is written, not just the moved one, because all rows between the two positions
        // shift by one.
        updateOrder(queueList)
    }

    /**
     * Sort queue orders.
     * @return The order list after sort
     */
    fun sortOrderNo(): List<OrderData> {
        // Renumbers in the current order-number order, closing gaps. Order numbers 3, 7, 10 become
        // 1, 2, 3, and each row's queue number is set to the same value.
        val orderList = getOrderList()

        orderList.forEachIndexed { index, order ->
            order.queueNo = index + 1
            order.orderNo = index + 1
        }
        updateOrder(orderList)
        return orderList
    }

    /**
     * Shuffle orders.
     * @param currentId First item id (null for none)
     * @return The order list after shuffle
     */
    fun shuffleOrderNo(currentId: Long?): List<OrderData> {
        val orderList = getOrderList()

        // Queue numbers are left untouched. Only the playback order is randomised.
        orderList.shuffle()

        // Set first
        orderList.find { it.id == currentId }?.also {
            // Moving the current item to the front gives it order number 1, so playback continues
            // from it. With a null or unknown currentId the list stays fully shuffled.
            if (orderList.remove(it))
                orderList.add(0, it)
        }

        orderList.forEachIndexed { index, order -> order.orderNo = index + 1 }

        updateOrder(orderList)
        return orderList
    }

    /**
     * Sort and save queue orders.
     * @param sortOrder MANUAL or sort by Sql
     * @param isSortOrderNo Enable order number (Order number is queue number if false)
     */
    fun sortQueueNo(sortOrder: QueueSortOrder, isSortOrderNo: Boolean) {
        // SQL ordering comes first. For natural sort the list is then re-sorted in memory with the
        // comparator, so the SQL order only settles what the comparator treats as equal.
        val entityList = getQueueList(order = sortOrder.queueOrderSql)
        if (sortOrder.sortMethod == SortMethod.NATURAL_SORT) {
            Collections.sort(entityList, QueueSortOrder.QueueItemNaturalSort(sortOrder))
        }

        // Save order
        entityList.forEachIndexed { index, order ->
            order.queueNo = index + 1
            // When false, the existing order numbers are kept, so the playback order survives a
            // visual re-sort.
            if (isSortOrderNo){
                order.orderNo = index + 1
            }
        }

        // One UPDATE per entity, keyed by id. Only queue and order numbers are written, and other
        // entity fields are not saved.
        updateEntityOrder(entityList)
    }

    /**
     * Update orders.
     */
    fun updateEntityOrder(queueCollection: Collection<QueueEntity>) {
        queueCollection.forEach {
            updateOrder(it.id, it.queueNo, it.orderNo)
        }
    }

    /**
     * Update orders.
     */
    fun updateOrder(orderDataCollection: Collection<OrderData>) {
        orderDataCollection.forEach {
            updateOrder(it.id, it.queueNo, it.orderNo)
        }
    }

    /**
     * Projection filled by getOrderList, with fields mapped by column name. id is fixed, while the
     * two numbers are edited in memory and then written back through updateOrder.
     */
    data class OrderData(
        @ColumnInfo(name = BaseColumns._ID)
        val id: Long,
        @ColumnInfo(name = MedolyQueueColumns.QUEUE_NO)
        var queueNo: Int,
        @ColumnInfo(name = MedolyQueueColumns.ORDER_NO)
        var orderNo: Int,
    )


}
