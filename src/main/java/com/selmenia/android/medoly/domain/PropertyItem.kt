/*
 * Holds one property entry (its kind, keys, title, value, optional search type and URI) together
 * with flags that decide which actions may be offered on it. matchesAction turns an action type
 * into a yes or no, so callers can filter actions through one place. The entry is Parcelable:
 * writeToParcel and createFromParcel must handle the same fields in the same order, with booleans
 * stored as 0 or 1 ints and enums stored by name.
 */
package com.selmenia.android.medoly.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.selmenia.android.medoly.common.value.PropertyActionType
import com.selmenia.android.medoly.common.value.PropertyItemType
import com.selmenia.android.medoly.presentation.ui.search.SearchType

/**
 * Property item.
 */
data class PropertyItem(
    var type: PropertyItemType = PropertyItemType.MEDIA,
    var itemKey: String? = null,
    var groupKey: String? = null,
    var title: String? = null,
    var value: String? = null,
    var searchType: SearchType? = null,
    var uri: Uri? = null,
    var isHead: Boolean = false,
    var canCopy: Boolean = true,
    var canWebSearch: Boolean = false,
    var canShare: Boolean = false,
    var canView: Boolean = false,
    var canChange: Boolean = false,
) : Parcelable {

    /**
     * Judge can action.
     */
    fun matchesAction(actionType: PropertyActionType): Boolean {
        // SEARCH has no flag of its own and is allowed only when a searchType is set; PARAMETER is
        // never allowed.
        return when (actionType) {
            PropertyActionType.COPY -> canCopy
            PropertyActionType.SEARCH -> searchType != null
            PropertyActionType.WEB -> canWebSearch
            PropertyActionType.SHARE -> canShare
            PropertyActionType.VIEW -> canView
            PropertyActionType.CHANGE -> canChange
            PropertyActionType.PARAMETER -> false
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(itemKey)
        parcel.writeString(groupKey)
        parcel.writeString(title)
        parcel.writeString(value)
        // A 1 or 0 marker comes before the optional search type name, so the reader knows whether
        // a string follows.
        searchType?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(if (isHead) 1 else 0)
        parcel.writeInt(if (canCopy) 1 else 0)
        parcel.writeInt(if (canWebSearch) 1 else 0)
        parcel.writeInt(if (canShare) 1 else 0)
        parcel.writeInt(if (canView) 1 else 0)
        parcel.writeInt(if (canChange) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this companion name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<PropertyItem> {
        override fun createFromParcel(parcel: Parcel): PropertyItem {
            // Arguments are read in constructor order, which matches the write order; an enum name
            // that no longer exists makes valueOf throw.
            return PropertyItem(
                PropertyItemType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) SearchType.valueOf(parcel.readString()!!) else null,
                parcel.readParcelable(PropertyItem::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PropertyItem?> {
            return arrayOfNulls(size)
        }
    }

}
