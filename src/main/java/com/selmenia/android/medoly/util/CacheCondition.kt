package com.selmenia.android.medoly.util

import com.selmenia.android.medoly.search.SearchType
import java.io.Serializable

/**
 * Description of cache information.
 */
internal data class CacheCondition(
        val type: SearchType,
        val value: String
) : Serializable
