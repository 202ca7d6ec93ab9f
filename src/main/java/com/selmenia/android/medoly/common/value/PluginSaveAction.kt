/*
 * Lists the plugin file-save choices for a preference list by implementing IPrefArray. The index
 * comes from the ordinal, and both the label and the stored value text are resolved from string
 * resources. Because the stored value is a resource string, every lookup needs a Context, and
 * findByValueOrDefault compares against the resolved text.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * プラグインのファイル保存設定
 */
enum class PluginSaveAction(
    @StringRes private val labelId: Int,
    @StringRes private val valueId: Int
) : IPrefArray {
    /** 保存しない */
    NOT_SAVE(R.string.pref_element_save_action_entry_not_save, R.string.pref_element_save_action_value_not_save),
    /** ファイルパスに新規保存 */
    MEDIA_PATH_CREATE(R.string.pref_element_save_action_entry_media_create, R.string.pref_element_save_action_value_media_create),
    /** ファイルパスに上書き保存 */
    MEDIA_PATH_OVERWRITE(R.string.pref_element_save_action_entry_media_overwrite, R.string.pref_element_save_action_value_media_overwrite),
    /** 検索パスに新規保存 */
    SEARCH_PATH_CREATE(R.string.pref_element_save_action_entry_search_create, R.string.pref_element_save_action_value_search_create),
    /** 検索パスに上書き保存 */
    SEARCH_PATH_OVERWRITE(R.string.pref_element_save_action_entry_search_overwrite, R.string.pref_element_save_action_value_search_overwrite),
    ;

    /**
     * The index follows declaration order, so inserting or reordering constants changes the index
     * of each one after that point.
     */
    override fun getIndex(): Int = this.ordinal

    override fun getValue(context: Context): String = context.getString(valueId)

    override fun getLabel(context: Context): String = context.getString(labelId)

    companion object {
        // Each constant's resolved value string is compared with the given value, and a null or
        // unmatched value returns NOT_SAVE.
        fun findByValueOrDefault(context: Context, value: String?): PluginSaveAction = values().find { it.getValue(context) == value } ?: NOT_SAVE
    }

}
