/*
 * Maps the property-concatenation setting between its stored string value and the separator text.
 * The preference holds one constant's value string; getPref turns it back into a constant, and
 * getValue and getLabel both return that constant's label.
 */
package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

/**
 * プロパティ結合設定.
 */
enum class PrefArrayPropertyConcat(override val index: Int, val value: String, val label: String) : IPrefArray {
    /**
     * Nothing has an empty label, so it adds no separator text.
     */
    Nothing         (0, "NOTHING"       , ""),
    Semicolon       (1, "SEMICOLON"     , ";"),
    Slash           (2, "SLASH"         , "/"),
    Colon           (3, "COLON"         , ","),
    AMPERSAND       (4, "AMPERSAND"     , "&"),
    Newline         (5, "NEWLINE  "     , Const.NEW_LINE)
    ;
    companion object {
        private val prefkeyStringId: Int
            get() = R.string.prefkey_property_concat
        private val defaultValueId: Int
            get() =  R.string.pref_property_concat_default

        fun findByValue(value: String?) =
                values().firstOrNull { it.value == value }

        fun getDefaultValue(context: Context): String =
                context.getString(defaultValueId)

        /**
         * Reads the default from a string resource; if that text matches no value, Nothing is
         * used.
         */
        fun getDefault(context: Context): PrefArrayPropertyConcat =
                findByValue(getDefaultValue(context)) ?: Nothing

        fun getPrefValue(context: Context): String? {
            Prefs(context)
            return Prefs(context).getStringOrNull(prefkeyStringId)
        }

        /**
         * An unset or unknown stored value also falls back to Nothing.
         */
        fun getPref(context: Context): PrefArrayPropertyConcat =
                findByValue(getPrefValue(context)) ?: Nothing
    }

    fun getValue(context: Context): String = label

    override fun getLabel(context: Context): String = label
}
