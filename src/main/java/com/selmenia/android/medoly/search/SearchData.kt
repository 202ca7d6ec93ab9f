/*
 * Holds the bundle key for a search fragment's tab.
 */
package com.selmenia.android.medoly.search

const val ARG_SEARCH_FRAGMENT_TAB = "ARG_SEARCH_FRAGMENT_TAB"
