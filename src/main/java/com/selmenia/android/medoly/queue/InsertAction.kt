/*
 * Stores per-type settings for how chosen media goes into the play queue, kept as one object in
 * preferences under a key built from the action type's name. loadInsertAction reads the stored
 * object and falls back to built-in defaults when nothing is stored or reading throws.
 * saveInsertAction writes it and reports success as a Boolean. Listeners are handed a whole
 * InsertAction through the nested interface.
 */
package com.selmenia.android.medoly.queue

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.InsertActionType
import com.selmenia.android.prefs.Prefs
import java.io.Serializable
import java.util.EventListener

/**
 * Insert action.
 */
data class InsertAction(
    /** Action type. */
    var actionType: InsertActionType? = null,
    /** Caption. */
    var caption: String = "",
    /** Insert Mode. */
    var insert: Int = INSERT_CONFIRM,
    /** Exclude overlap. */
    var isExcludeOverlap: Boolean = false,
    /** Media playing. */
    var isPlayMedia: Boolean = false,
    /** Media sorting. */
    var isSortMedia: Boolean = false,
    /** Main screen return. */
    var isReturnMain: Boolean = false,
    /** Show dialog. */
    var isShowDialog: Boolean = false,
): Serializable {

    /** Queue renew. */
    val isRenew get() = insert == INSERT_RENEW


    /**
     * Event listener.
     */
    interface OnInsertActionListener : EventListener {
        /**
         * Event.
         */
        fun onInsertAction(insertAction: InsertAction)
    }

    /**
     * The insert constants are the only values the insert field is compared against, and isRenew
     * is true only for INSERT_RENEW.
     */
    companion object {
        /** Preference key. */
        private const val PREF_KEY_VIEW_STYLE_PREFIX = "insert_action"

        /** Insert: previous confirmation. */
        const val INSERT_CONFIRM = 0
        /** Insert: add. */
        const val INSERT_ADD = 1
        /** Insert: renew. */
        const val INSERT_RENEW = 2

        /** Load default. */
        private fun loadDefaultInsertAction(context: Context, type: InsertActionType): InsertAction {
            // Starts every type from the same baseline (caption from the type's titleId, confirm
            // mode, all flags off) so the when below only states differences.
            return InsertAction().apply {
                caption = context.getString(type.titleId)
                actionType = type
                insert = INSERT_CONFIRM
                isExcludeOverlap = false
                isPlayMedia = false
                isSortMedia = false
                isReturnMain = false
                isShowDialog = false

                // Change by action type
                when (type) {
                    // Types not matched here keep the baseline; e.g. Search2 gets its own caption
                    // and INSERT_RENEW, so its isRenew is true.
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
                    // Replaces the queue and starts playback at once.
                    InsertActionType.DrawerPlaylist -> {
                        insert = INSERT_RENEW
                        isPlayMedia = true
                    }
                    else -> {}
                }

            }
        }

        /** Load InsertAction. */
        fun loadInsertAction(context: Context, type: InsertActionType): InsertAction {
            // Key is the prefix, an underscore and the enum name, e.g. "insert_action_Search1", so
            // renaming an enum constant orphans its saved value and defaults return.
            val key = PREF_KEY_VIEW_STYLE_PREFIX + '_' + type.name
            return try {
                // A missing entry gives null, which also falls back to defaults.
                Prefs(context).getObjectOrNull(key, InsertAction::class.java) ?: loadDefaultInsertAction(context, type)
            } catch (e: Exception) {
                // Any read or conversion failure is logged and defaults returned, so callers
                // always get a non-null action.
                logE(e)
                loadDefaultInsertAction(context, type)
            }
        }

        /** Save InsertAction. */
        fun saveInsertAction(context: Context, type: InsertActionType, action: InsertAction): Boolean {
            // Must match the key format in loadInsertAction or saved values are never read back.
            val key = PREF_KEY_VIEW_STYLE_PREFIX + '_' + type.name
            return try {
                Prefs(context).putObject(key, action)
                true
            } catch (e: Exception) {
                // Failures are only logged; the caller learns of them through the false result.
                logE(e)
                false
            }
        }

    }
}
