/*
 * Holds a directory's name, its uri and an optional current uri, and lets them travel in an
 * Android Parcel: writeToParcel writes the three strings in field order, and CREATOR reads them
 * back in that same order.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.os.Parcel
import android.os.Parcelable

/**
 * Directory.
 */
data class SearchDirectory (
    val name: String,
    val uri: String,
    val currentUri: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(uri)
        parcel.writeString(currentUri)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SearchDirectory> = object : Parcelable.Creator<SearchDirectory> {
            override fun createFromParcel(inParcel: Parcel): SearchDirectory {
                // Reads must follow the write order; a null name or uri read here makes the !!
                // throw.
                return SearchDirectory(inParcel.readString()!!, inParcel.readString()!!, inParcel.readString())
            }

            override fun newArray(size: Int): Array<SearchDirectory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
