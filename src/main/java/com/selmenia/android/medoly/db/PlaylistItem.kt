/*
 * Maps one row of a MediaStore playlists cursor to a PlaylistItem through the companion's
 * fromCursor; isFile is then derived from the stored data path on each access.
 */
package com.selmenia.android.medoly.db

import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.getLong
import com.selmenia.android.medoly.util.getString

data class PlaylistItem(

    var _id: Long,

    var name: String?,

    var data: String?,

    var dateModified: Long?,

    var dateAdded: Long?

) {

    /**
     * True only when MedolyUtils reports a non-empty extension for the data path.
     */
    val isFile: Boolean
        get() = MedolyUtils.getFileExtension(data).isNotEmpty()

    companion object {

        fun fromCursor(cursor: Cursor): PlaylistItem {
            // Only the ID is mandatory: a null result throws, while other columns stay nullable.
            val id = cursor.getLong(BaseColumns._ID) ?: throw IllegalArgumentException()
            val name = cursor.getString(MediaStore.Audio.PlaylistsColumns.NAME)
            val data = cursor.getString(MediaStore.Audio.PlaylistsColumns.DATA)
            val dateAdded = cursor.getLong(MediaStore.Audio.PlaylistsColumns.DATE_ADDED)
            val dateModified = cursor.getLong(MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED)
            // The constructor takes dateModified before dateAdded, the reverse of the read order
            // above.
            return PlaylistItem(id, name, data, dateModified, dateAdded)
        }
    }

}
