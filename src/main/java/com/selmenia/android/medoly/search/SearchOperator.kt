package com.selmenia.android.medoly.search

/**
 * Search operator type
 */
enum class SearchOperator {
    EQUAL,
    LIKE,
    /**
     * Paired with SearchType.STORAGE in the storage fragment to list by path.
     */
    STORAGE,
    NOTNULL,
    ALL
}
