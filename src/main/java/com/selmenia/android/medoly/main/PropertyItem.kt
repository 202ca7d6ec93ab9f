/*
 * Holds one property row (type, keys, title, value, optional search type and Uri, plus flags for
 * copying, web search, sharing, viewing and changing) and makes it Parcelable. writeToParcel and
 * createFromParcel must stay in step: every field is written and read back in the same order, so a
 * field added to one must be added at the same position in the other.
 */
package com.selmenia.android.medoly.main

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.value.PropertyItemType

/**
 * Property Item
 */
data class PropertyItem(
        var type : PropertyItemType = PropertyItemType.MEDIA,
        var itemKey: String? = null,
        var groupKey: String? = null,
        var title : String? = null,
        var value : String? = null,
        var searchType: SearchType? = null,
        var uri: Uri? = null,
        var isHead: Boolean = false,
        var canCopy: Boolean = true,
        var canWebSearch: Boolean = false,
        var canShare: Boolean = false,
        var canView: Boolean = false,
        var canChange: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The enum is stored by its name and restored with valueOf, which throws if that name
            // no longer matches a constant.
            writeString(type.name)
            writeString(itemKey)
            writeString(groupKey)
            writeString(title)
            writeString(value)
            // A 1/0 marker comes before the optional searchType so the reader knows whether a name
            // string follows; a null searchType writes only the 0.
            searchType?.let {
                writeInt(1)
                writeString(it.name)
            } ?: run {
                writeInt(0)
            }
            writeParcelable(uri, flags)
            // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (isHead) 1 else 0)
            writeInt(if (canCopy) 1 else 0)
            writeInt(if (canWebSearch) 1 else 0)
            writeInt(if (canShare) 1 else 0)
            writeInt(if (canView) 1 else 0)
            writeInt(if (canChange) 1 else 0)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PropertyItem> {
        override fun createFromParcel(parcel: Parcel): PropertyItem {
            return PropertyItem(
                    type = PropertyItemType.valueOf(parcel.readString()!!),
                    itemKey = parcel.readString(),
                    groupKey = parcel.readString(),
                    title = parcel.readString(),
                    value = parcel.readString(),
                    searchType = if (parcel.readInt() != 0) {
                        // The non-null assertion relies on the writer always putting a name after
                        // a marker of 1.
                        SearchType.valueOf(parcel.readString()!!)
                    } else {
                        null
                    },
                    uri = parcel.readParcelable(PropertyItem::class.java.classLoader),
                    isHead = parcel.readInt() != 0,
                    canCopy = parcel.readInt() != 0,
                    canWebSearch = parcel.readInt() != 0,
                    canShare = parcel.readInt() != 0,
                    canView = parcel.readInt() != 0,
                    canChange = parcel.readInt() != 0
                )
        }

        override fun newArray(size: Int): Array<PropertyItem?> {
            return arrayOfNulls(size)
        }
    }
}
