/*
 * Builds a playlist record from one MediaStore playlist cursor row, reading each column by its
 * name through the imported getLong and getString helpers; isFile then inspects the stored data
 * path.
 */
package com.selmenia.android.medoly.data.db.entity

import android.database.Cursor
import android.provider.MediaStore

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getString

/**
 * As a data class, equality compares all five constructor fields, dates included.
 */
data class PlaylistItem(
    var _id: Long,
    var name: String?,
    var data: String?,
    var dateModified: Long?,
    var dateAdded: Long?
) {

    /** True if the data path has a file extension. */
    val isFile: Boolean
        get() = MedolyUtils.getFileExtension(data).isNotEmpty()

    companion object {
        fun fromCursor(cursor: Cursor): PlaylistItem {
            // Only _id is required: a null ID throws IllegalArgumentException, while the other
            // columns may stay null.
            return PlaylistItem(
                cursor.getLong(MediaStore.Audio.Playlists._ID) ?: throw IllegalArgumentException(),
                cursor.getString(MediaStore.Audio.Playlists.NAME),
                cursor.getString(MediaStore.Audio.Playlists.DATA),
                cursor.getLong(MediaStore.Audio.Playlists.DATE_MODIFIED),
                cursor.getLong(MediaStore.Audio.Playlists.DATE_ADDED)
            )
        }
    }
}
