package com.selmenia.android.medoly.value

import android.content.Context

/**
 * Implemented by entries stored as an index in a preference array and shown with a label.
 */
interface IPrefArray {

    /** Array index. */
    val index: Int

    /**
     * Get name to show.
     *
     * @param context
     * @return Name.
     */
    fun getLabel(context: Context): String

}
