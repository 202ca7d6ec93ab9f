/*
 * Holds an ordered map from sort item to a descending flag, where insertion order is sort
 * priority, together with a sort method. The same map becomes SQL ORDER BY text for the queue or
 * store columns, or drives an in-memory comparator over queue entities. The companion loads and
 * saves it through AppPreferences, with search and non-search kept apart, and falls back to a
 * fixed default.
 */
package com.selmenia.android.medoly.domain.queue

import android.content.Context
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.SortItem
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import java.io.Serializable

/**
 * 順番設定.
 */
class QueueSortOrder : LinkedHashMap<SortItem, Boolean>(), Serializable {

    /**
     * Not part of the map entries, so it is stored and restored separately from the order itself.
     */
    var sortMethod = SortMethod.NORMAL_SORT

    val queueOrderSql: String
        get() {
            // Each entry becomes "column COLLATE NOCASE ASC" or "DESC", joined in insertion order;
            // e.g. {YEAR=false, TITLE=true} gives the YEAR queue column ASC, then the TITLE queue
            // column DESC. An empty map yields an empty string.
            return this.map {
                "${it.key.queueColumn} COLLATE NOCASE ${if (it.value) "DESC" else "ASC"}"
            }.joinToString(", ")
        }

    /**
     * Built the same way as queueOrderSql, but from each item's storeColumn.
     */
    val storeOrderSql: String
        get() {
            return this.map {
                "${it.key.storeColumn} COLLATE NOCASE ${if (it.value) "DESC" else "ASC"}"
            }.joinToString(", ")
        }

    /**
     * Natural Sort.
     */
    class QueueItemNaturalSort(private val queueSortOrder: QueueSortOrder) : Comparator<QueueEntity> {
        private val alphanumSort = MedolyUtils.AlphanumSort()
        override fun compare(lhs: QueueEntity?, rhs: QueueEntity?): Int {
            // A null lhs sorts first and returns -1 even when rhs is also null.
            if (lhs == null) {
                return -1
            } else if (rhs == null) {
                return 1
            } else {
                // Items are compared in map order, and the first non-zero result decides, so later
                // items only break ties.
                for (order in queueSortOrder) {
                    val l = order.key.getSortValue(lhs)
                    val r = order.key.getSortValue(rhs)
                    // A true value flips the sign so that item sorts descending.
                    val result = alphanumSort.compare(l, r) * if (order.value) -1 else 1
                    if (result != 0) {
                        return result
                    }
                }
            }
            // Reached when every item ties or the map is empty.
            return 0
        }
    }

    companion object {

        /**
         * Load Sort order.
         */
        fun loadPreferenceSortOrder(context: Context, isSearch: Boolean): QueueSortOrder {
            // Any exception while reading preferences is swallowed and falls through to the
            // default order.
            try {
                val prefs = AppPreferences(context)
                if (isSearch) {
                    val order = prefs.sortOrderSearch
                    if (order != null) {
                        val method = prefs.sortMethodSearch
                        // When no method is stored, the loaded order keeps its own sortMethod.
                        if (method != null) {
                            order.sortMethod = method
                        }
                        return order
                    }
                } else {
                    val order = prefs.sortOrder
                    if (order != null) {
                        val method = prefs.sortMethod
                        if (method != null) {
                            order.sortMethod = method
                        }
                        return order
                    }
                }
            } catch (e: Exception) {
            }
            return getDefaultSortOrder(isSearch)
        }

        /**
         * Exceptions are logged and not rethrown to the caller.
         */
        fun savePreferenceSortOrder(prefs: AppPreferences, queueSortOrder: QueueSortOrder, isSearch: Boolean) {
            try {
                if (isSearch) {
                    prefs.sortOrderSearch = queueSortOrder
                    prefs.sortMethodSearch = queueSortOrder.sortMethod
                } else {
                    prefs.sortOrder = queueSortOrder
                    prefs.sortMethod = queueSortOrder.sortMethod
                }
            } catch (e: Exception) {
                logE(e)
            }
        }

        /**
         * Sort Order.
         */
        fun getDefaultSortOrder(isSearch: Boolean): QueueSortOrder {
            val order = QueueSortOrder()
            // Both defaults hold the same seven items, all ascending. Only their priority differs:
            // search puts TITLE first, and otherwise YEAR leads.
            if (!isSearch) {
                order[SortItem.YEAR] = false
                order[SortItem.ARTIST] = false
                order[SortItem.ALBUM] = false
                order[SortItem.TRACK] = false
                order[SortItem.DATA_PATH] = false
                order[SortItem.TITLE] = false
                order[SortItem.DATE_ADDED] = false
            } else {
                order[SortItem.TITLE] = false
                order[SortItem.YEAR] = false
                order[SortItem.ARTIST] = false
                order[SortItem.ALBUM] = false
                order[SortItem.TRACK] = false
                order[SortItem.DATA_PATH] = false
                order[SortItem.DATE_ADDED] = false
            }
            order.sortMethod = SortMethod.NORMAL_SORT
            return order
        }

    }
}
