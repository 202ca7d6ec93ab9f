/*
 * Describes each sort key three ways: a queue table column or SQL expression, a MediaStore audio
 * column, and getSortValue, which builds the key in memory from a QueueEntity. Every override
 * returns a non-null String, using an empty string where the entity field is null.
 */
package com.selmenia.android.medoly.common.value

import android.provider.MediaStore
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.db.entity.QueueEntity

/**
 * Sort property.
 *
 * @property labelId short label ID.
 * @property queueColumn queue table column name.
 * @property storeColumn store table column name.
 */
enum class SortItem(@StringRes val labelId: Int, val queueColumn: String, val storeColumn: String) {
    TITLE(R.string.title, "title", MediaStore.Audio.AudioColumns.TITLE) {
        override fun getSortValue(entity: QueueEntity) = entity.title
    },
    ARTIST(R.string.artist, "artist", MediaStore.Audio.AudioColumns.ARTIST) {
        override fun getSortValue(entity: QueueEntity) = entity.artist ?: ""
    },
    ALBUM(R.string.album, "album", MediaStore.Audio.AudioColumns.ALBUM) {
        override fun getSortValue(entity: QueueEntity) = entity.album ?: ""
    },
    /**
     * The SQL expression and getSortValue both left-pad disc and track to four digits and join
     * them, so disc 1, track 12 gives "00010012". A number above 9999 keeps only its last four
     * digits, and a missing disc or track gives an empty string in memory.
     */
    TRACK(R.string.track, "substr('0000' || disc_no, -4, 4) || substr('0000' || track_no, -4, 4)", MediaStore.Audio.AudioColumns.TRACK) {
        override fun getSortValue(entity: QueueEntity): String {
            val disc = entity.discNo ?: return ""
            val track = entity.trackNo ?: return ""
            return "0000$disc".takeLast(4) + "0000$track".takeLast(4)
        }
    },
    YEAR(R.string.year, "year", MediaStore.Audio.AudioColumns.YEAR) {
        override fun getSortValue(entity: QueueEntity) = entity.year?.toString() ?: ""
    },
    DATA_PATH(R.string.file_path, "data_path", MediaStore.Audio.AudioColumns.DATA) {
        override fun getSortValue(entity: QueueEntity) = entity.dataPath ?: ""
    },
    DATE_ADDED(R.string.last_added_db, "date_added", MediaStore.Audio.AudioColumns.DATE_ADDED) {
        // Uses the date's epoch milliseconds written as decimal text.
        override fun getSortValue(entity: QueueEntity) = entity.dateAdded.time.toString()
    },
    ;

    /**
     * Get sort value.
     */
    abstract fun getSortValue(entity: QueueEntity): String
}
