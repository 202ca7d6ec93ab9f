/*
 * Holds a sort order as a map from sort item to a descending flag, where insertion order sets
 * priority. It turns the map into SQL ORDER BY text for either the queue or the store columns. It
 * also compares queue entities in memory with an alphanumeric comparison. The companion loads and
 * saves separate orders for list and search views through preferences, and falls back to a fixed
 * default when loading fails.
 */
package com.selmenia.android.medoly.queue

import android.content.Context
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.SortItem
import com.selmenia.android.medoly.value.SortMethod
import com.selmenia.android.prefs.Prefs
import java.io.Serializable
import java.util.LinkedHashMap

/**
 * Sort order
 */
class QueueSortOrder : LinkedHashMap<SortItem, Boolean>(), Serializable {

    /**
     * Kept apart from the map entries and saved under its own preference key.
     */
    var sortMethod: SortMethod = SortMethod.NORMAL_SORT

    /**
     * Get sort SQL.
     */
    val queueOrderSql: String
        get() = entries.map { "${it.key.queueColumn} COLLATE NOCASE ${if (it.value) "DESC" else "ASC"}" }.joinToString(", ")

    /**
     * Get sort SQL.
     */
    val storeOrderSql: String
        get() = entries.map { "${it.key.storeColumn} COLLATE NOCASE ${if (it.value) "DESC" else "ASC"}" }.joinToString(", ")

    /**
     * QueueItem Alphanumeric Sorter
     */
    class QueueItemNaturalSort(private val queueSortOrder: QueueSortOrder) : Comparator<QueueEntity?> {
        /** Sorter */
        private val alphanumSort = MedolyUtils.AlphanumSort()

        /**
         * {@inheritDoc}
         */
        override fun compare(lhs: QueueEntity?, rhs: QueueEntity?): Int {
            // The null check on lhs runs first, so a null lhs sorts first, and two nulls also give
            // -1.
            if (lhs == null) {
                return -1
            }
            if (rhs == null) {
                return 1
            }

            // Keys are tried in insertion order and the first non-zero result decides.
            queueSortOrder.entries.forEach { item ->
                val l = item.key.getSortValue(lhs)
                val r = item.key.getSortValue(rhs)
                // A true value flips the sign for descending order; for example, an ascending
                // result of 1 becomes -1.
                val c = alphanumSort.compare(l, r) * if (item.value) -1 else 1
                if (c != 0) return c

            }
            // Equal on every key.
            return 0
        }


    }

    companion object {
        /**
         * Separate keys keep the list view and the search view settings apart.
         */
        private const val PREFKEY_SORT_ORDER = "sort_order"
        private const val PREFKEY_SORT_ORDER_SEARCH = "sort_order_search"
        private const val PREFKEY_SORT_METHOD = "sort_method"
        private const val PREFKEY_SORT_METHOD_SEARCH = "sort_method_search"

        /**
         * Load sort order.
         */
        fun loadPreferenceSortOrder(context: Context, isSearch: Boolean): QueueSortOrder {
            return try {
                val prefs = Prefs(context)
                // Falls back to the default when no order is stored.
                val order = prefs.getObjectOrNull(if (isSearch) PREFKEY_SORT_ORDER_SEARCH else PREFKEY_SORT_ORDER, QueueSortOrder::class.java) ?: getDefaultSortOrder(isSearch)
                // A stored method, when present, overrides the one on the loaded order.
                prefs.getObjectOrNull(if (isSearch) PREFKEY_SORT_METHOD_SEARCH else PREFKEY_SORT_METHOD, SortMethod::class.java)?.also { order.sortMethod = it }
                order
            } catch (e: Exception) {
                // Any failure while reading preferences gives the default order instead of an
                // error.
                getDefaultSortOrder(isSearch)
            }
        }

        /**
         * Save sort order.
         */
        fun savePreferenceSortOrder(context: Context, queueSortOrder: QueueSortOrder, isSearch: Boolean) {
            try {
                val prefs = Prefs(context)
                prefs.putObject(if (isSearch) PREFKEY_SORT_ORDER_SEARCH else PREFKEY_SORT_ORDER, queueSortOrder)
                prefs.putObject(if (isSearch) PREFKEY_SORT_METHOD_SEARCH else PREFKEY_SORT_METHOD, queueSortOrder.sortMethod)
            } catch (e: Exception) {
                // Save failures are only logged, so callers are not told that nothing was written.
                e.logE()
            }
        }

        /**
         * Default sort order.
         *
         * @param isSearch　True if search sort, false if list sort.
         * @return Sort order.
         */
        fun getDefaultSortOrder(isSearch: Boolean): QueueSortOrder = QueueSortOrder().also {
            // Both defaults sort ascending on every item; the list view puts year first, while the
            // search view puts title first.
            if (!isSearch) {
                it[SortItem.YEAR] = false
                it[SortItem.ARTIST] = false
                it[SortItem.ALBUM] = false
                it[SortItem.TRACK] = false
                it[SortItem.DATA_PATH] = false
                it[SortItem.TITLE] = false
                it[SortItem.DATE_ADDED] = false
            } else {
                it[SortItem.TITLE] = false
                it[SortItem.YEAR] = false
                it[SortItem.ARTIST] = false
                it[SortItem.ALBUM] = false
                it[SortItem.TRACK] = false
                it[SortItem.DATA_PATH] = false
                it[SortItem.DATE_ADDED] = false
            }
            it.sortMethod = SortMethod.NORMAL_SORT
        }
    }

}
