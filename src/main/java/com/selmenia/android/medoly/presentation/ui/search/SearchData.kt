package com.selmenia.android.medoly.presentation.ui.search

/**
 * Argument keys.
 */
const val ARG_SEARCH_FRAGMENT_TAB = "ARG_SEARCH_FRAGMENT_TAB"
