package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Property split character.
 *
 * @property character split character.
 */
enum class PropertySplit(@StringRes private val labelId: Int, @StringRes private val valueId: Int, val character: String) : IPrefArray {
    /**
     * Lookup compares against the resolved value string, so a stored preference only matches while
     * that resource text stays the same.
     */
    SEMICOLON(R.string.pref_property_split_entry_semicolon, R.string.pref_property_split_value_semicolon, ";"),
    SLASH(R.string.pref_property_split_entry_slash, R.string.pref_property_split_value_slash, "/"),
    COLON(R.string.pref_property_split_entry_colon, R.string.pref_property_split_value_colon, ","),
    AMPERSAND(R.string.pref_property_split_entry_ampersand, R.string.pref_property_split_value_ampersand, "&"),
    NEWLINE(R.string.pref_property_split_entry_newline, R.string.pref_property_split_value_newline, Const.NEW_LINE),
    ;

    companion object {


        /**
         * Returns [PropertySplit] by value.
         */
        fun findByValue(context: Context, value: String?): PropertySplit? = PropertySplit.values().firstOrNull {
            // A null or unmatched value returns null rather than a default.
            it.getValue(context) == value
        }

    }

    /**
     * The index is the ordinal, so reordering entries changes which entry a stored index selects.
     */
    override fun getIndex(): Int = ordinal

    override fun getValue(context: Context): String = context.getString(valueId)

    override fun getLabel(context: Context): String = context.getString(labelId)


}
