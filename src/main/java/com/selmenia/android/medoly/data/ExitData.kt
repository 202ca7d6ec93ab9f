package com.selmenia.android.medoly.data

import android.os.Parcel
import android.os.Parcelable

import com.selmenia.android.medoly.common.value.ExitType

/**
 * Exit data.
 */
data class ExitData(
    /** type */
    var type: ExitType, // immediately, remaining time, clock time, queue count, loop count, queue complete
    /** value */
    var value: Long // exit time (ms), count, or 0 / -1 for immediately
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type is written as its enum name, then the value; createFromParcel must read them in
        // this same order.
        dest.writeString(type.name)
        dest.writeLong(value)
    }

    companion object {
        /**
         * An instance which exits immediately.
         */
        fun createImmediately() = ExitData(ExitType.IMMEDIATELY, 0)

        /**
         * An instance to cancel.
         */
        fun createCancel() = ExitData(ExitType.IMMEDIATELY, -1)

        /**
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExitData> = object : Parcelable.Creator<ExitData> {
            override fun createFromParcel(source: Parcel): ExitData {
                // valueOf throws if the stored name matches no ExitType constant.
                return ExitData(ExitType.valueOf(source.readString()!!), source.readLong())
            }

            override fun newArray(size: Int): Array<ExitData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
