package com.selmenia.android.medoly.util

import android.graphics.Bitmap

/**
 * The set of cache information.
 */
internal data class CacheSet(
        val condition: CacheCondition,
        val image: Bitmap?
)
