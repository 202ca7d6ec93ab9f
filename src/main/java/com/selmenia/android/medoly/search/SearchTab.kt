/*
 * A search tab as a Parcelable pair of a SearchType and an optional SearchDirectory. writeToParcel
 * and Creator must use the same order: the type's name, then a 1 or 0 presence flag, then the
 * directory's own fields only when the flag is 1. For display, a DIRECTORY tab uses its
 * directory's name and other tabs use their type's string resource.
 */
package com.selmenia.android.medoly.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Search tab
 */
data class SearchTab (
        /** Search type */
        val type: SearchType,
        /** Directory information */
        val directory: SearchDirectory? = null
) : Parcelable {

    /** {@inheritDoc} */
    override fun describeContents(): Int {
        return 0
    }

    /** {@inheritDoc} */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is stored by name, so a renamed constant cannot be read back from a parcel
        // written earlier.
        dest.writeString(type.name)
        if (directory != null){
            dest.writeInt(1)
            directory.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    /** Parcelable creator */
    class Creator : Parcelable.Creator<SearchTab> {
        /** {@inheritDoc} */
        override fun createFromParcel(source: Parcel): SearchTab {
            // A null string fails the !! check, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            val type = SearchType.valueOf(source.readString()!!)
            // The directory is read only when the flag is nonzero, matching the 1 or 0 written in
            // writeToParcel.
            val directory = if (source.readInt() != 0) SearchDirectory.CREATOR.createFromParcel(source) else null
            return SearchTab(type, directory)
        }
        /** {@inheritDoc} */
        override fun newArray(size: Int): Array<SearchTab?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns tab name
     */
    fun getTabName(context: Context): String {
        return if (type == SearchType.DIRECTORY) {
            // A DIRECTORY tab with no directory gets an empty name.
            directory?.name ?: ""
        } else {
            context.getString(type.nameId)
        }
    }

    companion object {
        /** Creator */
        @JvmField
        val CREATOR: Parcelable.Creator<SearchTab> = Creator()
    }

}
