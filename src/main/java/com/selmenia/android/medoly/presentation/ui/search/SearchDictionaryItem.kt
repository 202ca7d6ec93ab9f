/*
 * An immutable name and URI pair that is passed through a Parcel by hand-written Parcelable code.
 * writeToParcel and createFromParcel must keep the same field order, name before uri.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.os.Parcel
import android.os.Parcelable

/**
 * Search dictionary item.
 */
data class SearchDictionaryItem(
        val name: String,
        val uri: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(uri)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchDictionaryItem> {
        override fun createFromParcel(parcel: Parcel): SearchDictionaryItem = parcel.run {
            // The !! makes reading a parcel that holds a null string fail with a
            // NullPointerException.
            SearchDictionaryItem(readString()!!, readString()!!)
        }
        override fun newArray(size: Int): Array<SearchDictionaryItem?> = arrayOfNulls(size)
    }


}
