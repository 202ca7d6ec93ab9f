/*
 * Pairs each sort key with a label resource, an SQL expression over queue columns and a MediaStore
 * column, and computes the same key in memory from a QueueEntity. Every key is a string, so
 * entities are compared as text.
 */
package com.selmenia.android.medoly.value

import android.provider.MediaStore
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.db.QueueEntity

/**
 * Sort item
 */
enum class SortItem(val labelId: Int, val queueColumn: String, val storeColumn: String) {

    /** Title */
    TITLE(R.string.title, "title", MediaStore.Audio.Media.TITLE) {
        override fun getSortValue(entity: QueueEntity): String {
            return entity.title
        }
    },

    /** Artist */
    ARTIST(R.string.artist, "artist", MediaStore.Audio.Media.ARTIST) {
        override fun getSortValue(entity: QueueEntity): String {
            // A missing artist becomes an empty string, so entities without one share the same
            // key.
            return entity.artist ?: ""
        }
    },

    /** Album */
    ALBUM(R.string.album, "album", MediaStore.Audio.Media.ALBUM) {
        override fun getSortValue(entity: QueueEntity): String {
            return entity.album ?: ""
        }
    },

    /** Track number */
    TRACK(R.string.track, "substr('0000' || disc_no, -4, 4) || substr('0000' || track_no, -4, 4)", MediaStore.Audio.Media.TRACK) {
        override fun getSortValue(entity: QueueEntity): String {
            // Mirrors the substr expression in queueColumn: disc 1, track 12 gives "0001" + "0012"
            // = "00010012". A null number gives "0000", and numbers longer than four digits keep
            // only their last four.
            return ("0000" + (entity.discNo?.toString() ?: "")).takeLast(4) +
                ("0000" + (entity.trackNo?.toString() ?: "")).takeLast(4)
        }
    },

    /** Year */
    YEAR(R.string.year, "year", MediaStore.Audio.Media.YEAR) {
        override fun getSortValue(entity: QueueEntity): String {
            // A missing year becomes an empty string rather than a number.
            return entity.year?.toString() ?: ""
        }
    },

    /** File path */
    DATA_PATH(R.string.file_path, "data_path", MediaStore.Audio.Media.DATA) {
        override fun getSortValue(entity: QueueEntity): String {
            return entity.dataPath ?: ""
        }
    },

    /** Date added */
    DATE_ADDED(R.string.last_added_db, "date_added", MediaStore.Audio.Media.DATE_ADDED) {
        override fun getSortValue(entity: QueueEntity): String {
            return entity.dateAdded.time.toString()
        }
    }
    ;

    /**
     * Each constant computes its key from the entity's own fields.
     */
    abstract fun getSortValue(entity: QueueEntity): String
}
