package com.selmenia.android.medoly.common.value

import android.content.Context

/**
 * Interface of preference enum array.
 */
interface IPrefArray {

    /**
     * Get original index.
     */
    fun getIndex(): Int

    /**
     * Get preference value.
     */
    fun getValue(context: Context): String?

    /**
     * Get preference label.
     */
    fun getLabel(context: Context): String?

}
