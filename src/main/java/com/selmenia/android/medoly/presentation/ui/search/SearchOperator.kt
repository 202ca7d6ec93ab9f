/*
 * Matching operators a SearchCondition carries; storage browsing uses STORAGE.
 */
package com.selmenia.android.medoly.presentation.ui.search

/**
 * Search Operator
 */
enum class SearchOperator {
    EQUAL,
    LIKE,
    STORAGE,
    NOTNULL,
    ALL
}
