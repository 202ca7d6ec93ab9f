/*
 * Helpers let a PreferenceFragmentCompat find preferences by key or string resource, attach click
 * handlers, and append a current-value line to a summary; the resource variants resolve the key
 * with getString first.
 */
package com.selmenia.android.medoly.presentation.ui.setting

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.selmenia.android.medoly.R

/**
 * Preferenceのクリックイベントを設定
 */
inline fun PreferenceFragmentCompat.setClickListener(prefKeyRes: Int, crossinline listener: (Preference) -> Unit) {
    val preference = findPreference<Preference>(getString(prefKeyRes))
    // A missing key attaches nothing and raises no error.
    preference?.setOnPreferenceClickListener {
        listener(it)
        true
    }
}

/**
 * Preferenceを取得.
 */
fun <T : Preference?> PreferenceFragmentCompat.preference(prefKeyRes: Int): T {
    return preference<T>(getString(prefKeyRes))
}

/**
 * Preferenceを取得.
 */
fun <T : Preference?> PreferenceFragmentCompat.preference(prefKey: String): T {
    @Suppress("UNCHECKED_CAST")
    return this.findPreference<Preference>(prefKey) as T
}

/**
 * Preferenceのサマリーに現在値を設定.
 */
fun Preference.setSummaryValue(value: CharSequence?) {
    val replaceStr = context.getString(R.string.settings_summary_current_value, "********")
    val escape = replaceStr.replace("""(?!\\)(\W)""".toRegex(), "\\\\$1") // escape except before \
    val replaced = escape.replace("""\*\*\*\*\*\*\*\*""", ".*")
    // The formatted line is escaped into a regex whose placeholder matches anything, so an earlier
    // value line at the end is removed and repeated calls keep only one.
    val s = summary.replace(("\n$replaced$").toRegex(), "")
    summary = s + "\n" + context.getString(R.string.settings_summary_current_value, value ?: "")
}
