/*
 * Represents one recently played track as a serializable record, built from a queue entry, with
 * timestamps defaulting to construction time and a day-rounded modification time.
 */
package com.selmenia.android.medoly.data.db.entity

import android.net.Uri
import java.io.Serializable
import java.util.Date

/**
 * Recently played track entity.
 */
data class RecentlyPlayedEntity (
    val dataUri: Uri,
    val dataPath: String?,
    val title: String,
    val artist: String?,
    val album: String?,
    val discNo: Int?,
    val trackNo: Int?,
    val year: Int?,
    val duration: Long?,
    val dateAdded: Date = Date(),
    val dateModified: Date = Date(),
) : Serializable {

    /**
     * Declared in the body rather than the constructor, so data class equality, hashing and copy
     * ignore it; it starts at 0.
     */
    var id: Long = 0

    /** Modified time truncated to the start of the day. */
    val modifiedDateTime: Long
        get() {
            val time = dateModified.time
            // Subtracting the remainder rounds down to a UTC day boundary, e.g. 90,000,000 ms
            // becomes 86,400,000.
            return time - time % ONE_DAY_MILLIS
        }

    companion object {
        const val TABLE_NAME = "medoly_recently_played"
        const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

        fun fromQueue(entity: QueueEntity): RecentlyPlayedEntity {
            // Only track fields are copied; both dates take the current time and id stays 0.
            return RecentlyPlayedEntity(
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

}
