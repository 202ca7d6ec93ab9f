package com.selmenia.android.medoly.db

import android.net.Uri
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable
import java.util.Date

/**
 * Recently Played Entity
 */
@Entity(
    tableName = RecentlyPlayedEntity.TABLE_NAME
)
/**
 * Data class equality and hashCode cover only constructor properties, so entities differing only
 * in id compare equal.
 */
data class RecentlyPlayedEntity(
    /** Data URI. */
    val dataUri: Uri,
    /** Data file path. */
    val dataPath: String?,
    /** Title. */
    val title: String,
    /** Artist name */
    val artist: String?,
    /** Album name */
    val album: String?,
    /** Disc number. */
    val discNo: Int?,
    /** Track number. */
    val trackNo: Int?,
    /** Release year. */
    val year: Int?,
    /** Duration in millisecond. */
    val duration: Long?,
    /** Added date. */
    val dateAdded: Date = Date(),
    /** Modified date. */
    val dateModified: Date = Date(),
) : Serializable {
    /**
     * 0 means not yet stored; Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** Modified date time truncated to the day, in millisecond. */
    val modifiedDateTime: Long
        get() = dateModified.time.let { modifiedTime -> modifiedTime - modifiedTime % ONE_DAY_MILLIS } // get time on day.

    /**
     * ONE_DAY_MILLIS is 86,400,000, so modifiedDateTime truncates to a UTC day boundary, e.g.
     * 90,000,000 becomes 86,400,000. fromQueue leaves both dates at creation time.
     */
    companion object {
        /** Table Name */
        const val TABLE_NAME = "medoly_recently_played"

        /** One day in milli second */
        const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000 // 24 hours

        /**
         * Creates an entity from the queue entity.
         */
        fun fromQueue(entity: QueueEntity): RecentlyPlayedEntity = RecentlyPlayedEntity(
            dataUri = entity.dataUri,
            dataPath = entity.dataPath,
            title = entity.title,
            artist = entity.artist,
            album = entity.album,
            discNo = entity.discNo,
            trackNo = entity.trackNo,
            year = entity.year,
            duration = entity.duration
        )
    }
}
