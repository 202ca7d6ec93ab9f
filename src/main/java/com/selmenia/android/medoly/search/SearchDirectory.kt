/*
 * Holds a search directory's name, URI and optional current URI, and makes it Parcelable by
 * writing the three strings in one fixed order and reading them back in that same order.
 */
package com.selmenia.android.medoly.search

import android.os.Parcel
import android.os.Parcelable

/**
 * Search directory data.
 */
data class SearchDirectory(
    val name: String,
    val uri: String,
    val currentUri: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(uri)
        parcel.writeString(currentUri)
    }

    companion object CREATOR : Parcelable.Creator<SearchDirectory> {
        override fun createFromParcel(parcel: Parcel): SearchDirectory {
            // Reads follow writeToParcel's order; name and uri must come back non-null or the !!
            // throws, while currentUri may be null.
            return SearchDirectory(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<SearchDirectory?> {
            return arrayOfNulls(size)
        }
    }
}
