/*
 * Describes one search tab as a search type plus an optional directory, and stores it in a Parcel.
 * The parcel layout is the type's enum name, then a 1 or 0 presence flag, then the directory's own
 * parcel data only when the flag is 1. createFromParcel reads the fields back in that same order.
 * DIRECTORY tabs take their name from the directory and show an empty name when there is none;
 * other tabs use the type's string resource.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Internal Search Tab Data
 * @param type search type
 * @param directory directory
 */
data class SearchTab(
        val type: SearchType,
        val directory: SearchDirectory? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        if (directory != null) {
            // The flag tells the reader whether directory data follows.
            parcel.writeInt(1)
            directory.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Get tab name
     */
    fun getTabName(context: Context) = if (type == SearchType.DIRECTORY) directory?.name ?: "" else context.getString(type.nameId)

    /**
     * Parcelable
     */
    class Creator : Parcelable.Creator<SearchTab> {
        override fun createFromParcel(parcel: Parcel): SearchTab {
            // Reads must match the write order; valueOf throws for an unknown name, and the
            // non-null assertion throws on a null string.
            return SearchTab(
                    SearchType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() != 0) SearchDirectory.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<SearchTab?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchTab> = Creator()
    }
}
