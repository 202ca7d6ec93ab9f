package com.selmenia.android.medoly.data

import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.presentation.ui.search.SearchConditionMap
import com.selmenia.android.medoly.presentation.ui.search.SearchDirectory
import com.selmenia.android.prefs.Prefs

class AppPreferences(private val prefs: Prefs) {

    /** キューから削除する際に対象を含むかどうか */
    var isQueueRemoveIncludes: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_queue_remove_includes) ?: false
        set(value) = prefs.put(R.string.prefkey_queue_remove_includes, value)

    /** メイン画面のフェイスボタンを表示するかどうか */
    var isMainFaceButtonShow: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_main_face_button_show) ?: false
        set(value) = prefs.put(R.string.prefkey_main_face_button_show, value)

    /**
     * 挿入方法を取得する。
     *
     * @param typeName 種類の名前
     * @return 挿入方法
     */
    fun isInsertAction(typeName: String): InsertAction? {
        // The key must match putInsertAction's "insert_action_$typeName". Null means no action
        // stored.
        return prefs.getObjectOrNull("insert_action_$typeName", InsertAction::class.java)
    }

    /**
     * 挿入方法を設定する。
     *
     * @param typeName 種類の名前
     * @param insertAction 挿入方法
     */
    fun putInsertAction(typeName: String, insertAction: InsertAction) {
        prefs.putObject("insert_action_$typeName", insertAction)
    }

    /** 検索条件マップ */
    var searchConditionMap: SearchConditionMap
        get() = try {
            // Any exception while reading, as well as an absent entry, yields a fresh empty
            // SearchConditionMap.
            prefs.getSerializable("SEARCH_CONDITION_MAP", SearchConditionMap::class.java, SearchConditionMap())
        } catch (ignored: Exception) {
            SearchConditionMap()
        }
        set(value) = prefs.putSerializable("SEARCH_CONDITION_MAP", value)

    /** 検索対象ディレクトリリスト */
    var searchDirectoryList: MutableList<SearchDirectory>
        get() {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson can rebuild SearchDirectory items instead of untyped maps.
            val type = object : TypeToken<MutableList<SearchDirectory>?>() {}.type
            // An absent or null entry gives a new empty list.
            return prefs.getObjectOrNull<MutableList<SearchDirectory>>("pref_key_search_directory_list", type) ?: mutableListOf()
        }
        set(value) = prefs.putObject("pref_key_search_directory_list", value)

    /** 検索ストレージの最新パス */
    val searchStorageLastPath: String?
        get() = prefs.get<String>("com.selmenia.android.medoly.presentation.ui.search.SearchActivity_STORAGE_LATEST_PATH")
}
