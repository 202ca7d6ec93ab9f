/*
 * Names the ways a text can be matched against a pattern, each with a stored string code and a
 * label resource.
 */
package com.selmenia.android.medoly.value

import com.selmenia.android.medoly.R

enum class PlaybackParamMatchType(val value: String, val stringId: Int) {
    /** 部分一致. */
    PARTIAL_MATCH("0", R.string.partial_match),

    /** 前方一致. */
    FORWARD_MATCH("1", R.string.forward_match),

    /** 後方一致. */
    BACKWARD_MATCH("2", R.string.backward_match),

    /** 完全一致. */
    EXACT_MATCH("3", R.string.exact_match),

    /** 正規表現. */
    REGULAR_EXPRESSION("4", R.string.regular_expression)
    ;

    companion object {
        /**
         * Looks a constant up by its stored code; an unknown code such as "9" falls back to
         * PARTIAL_MATCH.
         */
        fun findByValue(value: String): PlaybackParamMatchType =
            values().firstOrNull { it.value == value } ?: PARTIAL_MATCH
    }
}
