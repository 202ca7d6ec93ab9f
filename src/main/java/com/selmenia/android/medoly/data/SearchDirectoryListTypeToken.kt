package com.selmenia.android.medoly.data

import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.presentation.ui.search.SearchDirectory

/**
 * The subclass keeps the List<SearchDirectory> element type at runtime for Gson.
 */
class SearchDirectoryListTypeToken : TypeToken<List<SearchDirectory>>()
