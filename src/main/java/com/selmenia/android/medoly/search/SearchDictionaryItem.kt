/*
 * Name and URI pair that can be passed through a Bundle or Intent as a Parcelable.
 */
package com.selmenia.android.medoly.search

import android.os.Parcel
import android.os.Parcelable

/** Dictionary item. */
data class SearchDictionaryItem(val name: String, val uri: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, fl: Int) {
        parcel.also {
            it.writeString(name)
            it.writeString(uri)
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchDictionaryItem> {
        /**
         * Reads in the order writeToParcel writes, name then uri.
         */
        override fun createFromParcel(parcel: Parcel) = SearchDictionaryItem(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<SearchDictionaryItem?> = arrayOfNulls(size)
    }

}
