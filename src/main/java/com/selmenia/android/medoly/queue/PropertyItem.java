/*
 * Holds one row of a property list: its type, keys, title, value, an optional search type and Uri,
 * and six flags. It implements Parcelable so Android can copy it between components. writeToParcel
 * and the Parcel constructor must use the same field order, because the Parcel carries no field
 * names. The nested enum maps each item type to a string resource for display.
 */
package com.selmenia.android.medoly.queue;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.search.SearchType;

/**
 * Property item.
 */
public class PropertyItem implements Parcelable {

    /** Item type */
    public PropertyItemType type = PropertyItemType.MEDIA;
    /** Item key */
    public String itemKey = null;
    /** Group key */
    public String groupKey = null;
    /** Item title */
    public String title = null;
    /** Item value */
    public String value = null;
    /** Search */
    public SearchType searchType = null;
    /** Uri */
    public Uri uri =null;
    /** This item is heading in group */
    public boolean isHead = false;
    /** Copyable */
    public boolean canCopy = true;
    /** Searchable */
    public boolean canWebSearch = false;
    /** Shareable */
    public boolean canShare = false;
    /** Viewable */
    public boolean canView = false;
    /** Changeable */
    public boolean canChange = false;


    /**
     * Constructor
     */
    public PropertyItem() {

    }

    /**
     * Constructor
     */
    public PropertyItem(Parcel in) {
        // A missing or unknown name makes Enum.valueOf throw, so the written type must be
        // non-null.
        type = Enum.valueOf(PropertyItemType.class, in.readString());
        itemKey = in.readString();
        groupKey = in.readString();
        title = in.readString();
        value = in.readString();
        // A null string means no search type was written, so the field stays null.
        String searchTypeName = in.readString();
        if (searchTypeName != null) {
            searchType = Enum.valueOf(SearchType.class, searchTypeName);
        }
        String uriString = in.readString();
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }
        // The array size must match the six flags written in writeToParcel, and each index must
        // map to the same flag.
        boolean[] bools = new boolean[6];
        in.readBooleanArray(bools);
        isHead = bools[0];
        canCopy = bools[1];
        canWebSearch = bools[2];
        canShare = bools[3];
        canView = bools[4];
        canChange = bools[5];
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type must be non-null, because calling name() on a null type throws.
        dest.writeString(type.name());
        dest.writeString(itemKey);
        dest.writeString(groupKey);
        dest.writeString(title);
        dest.writeString(value);
        // Nullable values are always written so the reader stays aligned
        dest.writeString(searchType != null ? searchType.name() : null);
        dest.writeString(uri != null ? uri.toString() : null);
        // This order sets each flag's index when it is read back; for example, canShare is index
        // 3.
        dest.writeBooleanArray(new boolean[]{isHead, canCopy, canWebSearch, canShare, canView, canChange});
    }

    /**
     * Android uses this to rebuild items and arrays of items from a Parcel.
     */
    public static final Creator<PropertyItem> CREATOR = new Creator<PropertyItem>() {

        @Override
        public PropertyItem createFromParcel(Parcel source) {
            return new PropertyItem(source);
        }

        @Override
        public PropertyItem[] newArray(int size) {
            return new PropertyItem[size];
        }
    };



    /**
     *  Property item type.
     */
    public enum PropertyItemType {
        /** Media */
        MEDIA(R.string.media),
        /** Album art */
        ALBUM_ART(R.string.album_art),
        /** Lyrics */
        LYRICS(R.string.lyrics),
        /** Extra */
        EXTRA(R.string.extra);

        /** Type name ID */
        private int nameId;

        /**
         * Constructor
         */
        PropertyItemType(int id) {
            this.nameId = id;
        }

        public int getNameId() {
            return this.nameId;
        }

        /**
         * The string is looked up through the given context, so it follows that context's
         * resources and locale.
         */
        public String getName(Context context) {
            return context.getString(nameId);
        }
    }


}
