package com.selmenia.android.medoly.value

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sort method
 */
@Parcelize
enum class SortMethod : Parcelable {
    /** Normal sort */
    NORMAL_SORT,

    /** Natural order sort */
    NATURAL_SORT,
}
