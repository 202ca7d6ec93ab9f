/*
 * Holds how media picked from one source is put into the play queue: an insert mode, a caption and
 * several behaviour flags. loadInsertAction reads the stored action for an InsertActionType from
 * AppPreferences, keyed by the type's name. It falls back to built-in per-type defaults when
 * nothing is stored or reading throws. saveInsertAction writes an action back under the same key,
 * and OnInsertActionListener hands a chosen action back to its caller.
 */
package com.selmenia.android.medoly.domain.queue

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.data.AppPreferences
import java.io.Serializable
import java.util.EventListener

/**
 * InsertAction class.
 */
data class InsertAction (
    var actionType: InsertActionType? = null,
    var caption: String = "",
    var insert: Int = INSERT_CONFIRM, // 0=confirm, 1=add, 2=renew
    var isExcludeOverlap: Boolean = false,
    var isPlayMedia: Boolean = false,
    var isSortMedia: Boolean = false,
    var isReturnMain: Boolean = false,
    var isShowDialog: Boolean = false,
) : Serializable {

    /**
     * True only for INSERT_RENEW (2). INSERT_CONFIRM, INSERT_ADD and any other number stored in
     * insert give false.
     */
    val isRenew: Boolean get() {
        return insert == INSERT_RENEW
    }

    /**
     * Callback through which a finished InsertAction is passed back.
     */
    interface OnInsertActionListener : EventListener{
        /**
         * Return action.
         */
        fun onInsertAction(insertAction: InsertAction)
    }




    companion object {

        /**
         * Insert type : confirm
         */
        const val INSERT_CONFIRM = 0

        /**
         * Insert type : add
         */
        const val INSERT_ADD = 1

        /**
         * Insert type : renew
         */
        const val INSERT_RENEW = 2

        /////////////////////////////////////////

        /**
         * Create a default insert action.
         */
        private fun loadDefaultInsertAction(context: Context, type: InsertActionType): InsertAction {
            // Every field is reset explicitly before the per-type overrides, so the result does
            // not rely on constructor defaults. The caption starts as the type's own title string.
            return InsertAction().apply {
                caption = context.getString(type.titleId)
                actionType = type
                insert = INSERT_CONFIRM
                isExcludeOverlap = false
                isPlayMedia = false
                isSortMedia = false
                isReturnMain = false
                isShowDialog = false
                // Only the listed types change that baseline. For example, Search2 ends with its
                // own caption string, insert = INSERT_RENEW (2) and every flag false.
                // SearchLongTap keeps INSERT_CONFIRM (0) but sets isShowDialog. Any unlisted type
                // keeps the title caption, INSERT_CONFIRM and all flags false.
                when (type) {
                    InsertActionType.Search1 -> {
                        caption = context.getString(R.string.title_dialog_insert_action_search1_default)
                        insert = INSERT_ADD
                    }
                    InsertActionType.Search2 -> {
                        caption = context.getString(R.string.title_dialog_insert_action_search2_default)
                        insert = INSERT_RENEW
                    }
                    InsertActionType.Search3 -> {
                        caption = context.getString(R.string.title_dialog_insert_action_search3_default)
                    }
                    InsertActionType.SearchMediaTap -> {
                        insert = INSERT_ADD
                    }
                    InsertActionType.SearchLongTap -> {
                        isShowDialog = true
                    }
                    InsertActionType.DrawerPlaylist -> {
                        insert = INSERT_RENEW
                        isPlayMedia = true
                    }
                    else -> {

                    }
                }
            }
        }


        /**
         * Load insert action.
         * @return the insert action.
         */
        fun loadInsertAction(context: Context, type: InsertActionType): InsertAction {
            return try {
                // A null result means nothing is stored under this type name, so the defaults are
                // built instead. Because the key is the enum name, a renamed constant no longer
                // finds its stored value.
                AppPreferences(context).isInsertAction(type.name) ?: loadDefaultInsertAction(context, type)
            } catch (e: Exception) {
                logE(e)
                loadDefaultInsertAction(context, type)
            }
        }

        /**
         * Save insert action.
         * @return true if success.
         */
        fun saveInsertAction(context: Context, type: InsertActionType, action: InsertAction): Boolean {
            return try {
                // Stored under type.name, the same key loadInsertAction reads. The action's own
                // actionType is not compared with type.
                AppPreferences(context).putInsertAction(type.name, action)
                true
            } catch (e: Exception) {
                logE(e)
                false
            }
        }
    }
}
