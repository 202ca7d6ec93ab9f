/*
 * Maps the property-split setting, which may select several separators or none, between a stored
 * string set and a set of constants. The preference holds each chosen constant's value string;
 * getPref rebuilds the set, and getValue and getLabel return a constant's separator label.
 */
package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

/**
 * プロパティ分割設定.
 *
 * 仕様：複数選択を扱うこと。未指定可。
 */
enum class PrefArrayPropertySplit(override val index: Int, val value: String, val label: String) : IPrefArray {
    Semicolon       (0, "SEMICOLON"     , ";"),
    Slash           (1, "SLASH"         , "/"),
    Colon           (2, "COLON"         , ","),
    AMPERSAND       (3, "AMPERSAND"     , "&"),
    Newline         (4, "NEWLINE  "     , Const.NEW_LINE)
    ;
    companion object {
        private val prefkeyStringId: Int
            get() = R.string.prefkey_property_split

        private val defaultValueId: Int
            get() =  -1

        fun findByValue(value: String?) =
            values().firstOrNull { it.value == value }

        /**
         * There is no default choice, so both default accessors return empty arrays.
         */
        fun getDefaultValue(context: Context) = arrayOf<String>()

        fun getDefault(context: Context) = arrayOf<PrefArrayPropertySplit>()

        fun getPrefValue(context: Context) =
            Prefs(context).getStringSetOrNull(prefkeyStringId)

        /**
         * Unknown strings in the stored set are skipped and duplicates collapse, so {"SLASH","X"}
         * yields {Slash}; a missing or empty set gives an empty result.
         */
        fun getPref(context: Context): Set<PrefArrayPropertySplit> {
            val pv = getPrefValue(context)
            val ret = HashSet<PrefArrayPropertySplit>()
            if (pv.isNullOrEmpty()) return ret
            pv.forEach {
                findByValue(it)?.let {
                    ret.add(it)
                }
            }
            return ret
        }
    }
    fun getValue(context: Context) = label


    override fun getLabel(context: Context): String = label
}
