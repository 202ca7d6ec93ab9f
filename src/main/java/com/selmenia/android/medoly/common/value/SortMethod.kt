package com.selmenia.android.medoly.common.value

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Sort method.
 */
@Parcelize
enum class SortMethod : Parcelable {
    /**
     * Normal sort.
     */
    NORMAL_SORT,

    /**
     * Natural sort.
     */
    NATURAL_SORT,
}
