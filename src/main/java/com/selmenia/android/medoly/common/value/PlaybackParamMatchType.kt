/*
 * Maps the stored codes "0" to "4" to match modes and their display-name string resources, and
 * findByValue turns a stored code back into a mode.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * 一致タイプ
 * @property value 値
 * @property stringId 表示名文字列ID
 */
enum class PlaybackParamMatchType(val value: String, @StringRes val stringId: Int) {
    /** 部分一致 */
    PARTIAL_MATCH("0", R.string.partial_match),

    /** 前方一致 */
    FORWARD_MATCH("1", R.string.forward_match),

    /** 後方一致 */
    BACKWARD_MATCH("2", R.string.backward_match),

    /** 完全一致 */
    EXACT_MATCH("3", R.string.exact_match),

    /** 正規表現 */
    REGULAR_EXPRESSION("4", R.string.regular_expression),
    ;

    companion object {
        fun findByValue(value: String): PlaybackParamMatchType {
            // The lookup is a linear scan of values(), and an unmatched code falls back to
            // PARTIAL_MATCH, so "9" gives PARTIAL_MATCH.
            return values().find { it.value == value } ?: PARTIAL_MATCH
        }
    }

}
