/*
 * Lists the separators used to join property values, each with a preference label resource, a
 * value resource and the literal joining text. It implements IPrefArray in the same way as
 * PluginSaveAction, with the index taken from the ordinal and the strings resolved through a
 * Context.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * プロパティ値連結文字
 * @property character  文字
 */
enum class PropertyConcat(@StringRes private val labelId: Int, @StringRes private val valueId: Int, val character: String) : IPrefArray {
    /**
     * NOTHING joins with an empty string, so the values run together, for example "a" and "b" give
     * "ab".
     */
    NOTHING(R.string.pref_property_concat_entry_nothing, R.string.pref_property_concat_value_nothing, ""),
    SEMICOLON(R.string.pref_property_concat_entry_semicolon, R.string.pref_property_concat_value_semicolon, ";"),
    SLASH(R.string.pref_property_concat_entry_slash, R.string.pref_property_concat_value_slash, "/"),
    /**
     * The constant named COLON carries a comma, so joining "a" and "b" with it gives "a,b".
     */
    COLON(R.string.pref_property_concat_entry_colon, R.string.pref_property_concat_value_colon, ","),
    AMPERSAND(R.string.pref_property_concat_entry_ampersand, R.string.pref_property_concat_value_ampersand, "&"),
    /**
     * The line break comes from Const.NEW_LINE rather than a literal.
     */
    NEWLINE(R.string.pref_property_concat_entry_newline, R.string.pref_property_concat_value_newline, Const.NEW_LINE),
    ;

    override fun getIndex(): Int = this.ordinal

    override fun getValue(context: Context): String = context.getString(valueId)

    override fun getLabel(context: Context): String = context.getString(labelId)

    companion object {
        // A null or unmatched preference value falls back to NOTHING.
        fun findByValueOrDefault(context: Context, value: String?): PropertyConcat = values().find { it.getValue(context) == value } ?: NOTHING
    }

}
