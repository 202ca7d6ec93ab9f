/*
 * Builds queue rows from four sources: the app's own queue table, MediaStore audio cursors,
 * playlist member cursors and a parsed Media object. QueueEntity holds track metadata, the
 * playable URI and path, optional MediaStore ids, the queue position and the played and error
 * flags. The id and both dates are declared outside the constructor, so data-class equality and
 * copy ignore them, and each factory sets them in apply after construction. Every factory returns
 * null instead of throwing: a missing data location returns null early, and any exception is
 * logged and swallowed.
 */
package com.selmenia.android.medoly.data.db.entity

import android.database.Cursor
import android.net.Uri
import com.selmenia.android.medoly.common.util.getBoolean
import com.selmenia.android.medoly.common.util.getInt
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toFileUri
import com.selmenia.android.medoly.common.util.toUri
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.library.MediaProperty
import java.io.Serializable
import java.util.Date
import kotlin.text.toIntOrNull

/**
 * Queue.
 */
data class QueueEntity(
    // Metadata.
    var title: String,
    var artist: String? = null,
    var album: String? = null,
    var discNo: Int? = null,
    var trackNo: Int? = null,
    var composer: String? = null,
    var year: Int? = null,
    var mimeType: String? = null,
    var duration: Long? = null,
    // Media data.
    var dataUri: Uri,
    var dataPath: String? = null,
    var dataSize: Int? = null,

    // MediaStore.
    var audioId: Long? = null,
    var artistId: Long? = null,
    var albumId: Long? = null,

    // Queue.
    var queueNo: Int = 0,
    var orderNo: Int = 0,
    var isPlayed: Boolean = false,
    var isError: Boolean = false
) : Serializable {
    /**
     * Entity id.
     */
    var id: Long = 0

    /**
     * Contains the media store.
     * @return [audioId] > 0
     */
    val containsMediaStore: Boolean
        get() = (audioId ?: 0L) > 0L

    /**
     * Date added.
     */
    var dateAdded: Date = Date()

    /**
     * Date modified.
     */
    var dateModified: Date = Date()

    /**
     * The cursor factories look up columns by name, so renaming a column in the table or in a
     * query projection means renaming it here too.
     */
    companion object {
        /**
         * Table name.
         */
        const val TABLE_NAME = "medoly_queue"

        /**
         * Constructor, from queue.
         */
        fun fromQueue(cursor: Cursor): QueueEntity? {
            try {
                // The URI is the one hard requirement, so a row without it is dropped. Title falls
                // back to an empty string and queue_no and order_no fall back to 0, while other
                // absent values stay null.
                val dUri = cursor.getString("data_uri").toUri() ?: return null

                return QueueEntity(
                    cursor.getString("title") ?: "",
                    cursor.getString("artist"),
                    cursor.getString("album"),
                    cursor.getInt("disc_no"),
                    cursor.getInt("track_no"),
                    cursor.getString("composer"),
                    cursor.getInt("year"),
                    cursor.getString("mime_type"),
                    cursor.getLong("duration"),
                    dUri,
                    cursor.getString("data_path"),
                    cursor.getInt("data_size"),
                    cursor.getLong("audio_id"),
                    cursor.getLong("artist_id"),
                    cursor.getLong("album_id"),
                    cursor.getInt("queue_no") ?: 0,
                    cursor.getInt("order_no") ?: 0,
                    cursor.getBoolean("is_played"),
                    cursor.getBoolean("is_error"),

                ).apply {
                    // The stored dates are used as plain millisecond values, unlike the MediaStore
                    // factories below. A missing id gives 0 and a missing date gives the current
                    // time.
                    id = cursor.getLong("_id") ?: 0
                    dateAdded = cursor.getLong("date_added")?.let { Date(it) } ?: Date()
                    dateModified = cursor.getLong("date_modified")?.let { Date(it) } ?: Date()
                }
            } catch (e: Exception) {
                // A failure while reading any column is logged and becomes null, so callers must
                // skip null results rather than expect an exception.
                logE(e)
                return null
            }
        }

        /**
         * Constructor, from MediaStore.
         */
        fun fromMediaStore(cursor: Cursor): QueueEntity? {
            try {
                // The _data path is required: it is converted into a file URI for dataUri and is
                // also kept as dataPath.
                val dPath = cursor.getString("_data") ?: return null
                val dUri = dPath.toFileUri() ?: return null

                // Disc and track numbers are both derived from the single track column through
                // MedolyUtils. Queue position and flags keep their defaults of 0 and false, so the
                // caller must assign queueNo and orderNo before the entity has a place in the
                // queue.
                return QueueEntity(
                    cursor.getString("title") ?: "",
                    cursor.getString("artist"),
                    cursor.getString("album"),
                    MedolyUtils.getDiscNoFromText(cursor.getInt("track")),
                    MedolyUtils.getTrackNoFromText(cursor.getInt("track")),
                    cursor.getString("composer"),
                    cursor.getInt("year"),
                    cursor.getString("mime_type"),
                    cursor.getLong("duration"),
                    dUri,
                    dPath,
                    cursor.getInt("_size"),
                    cursor.getLong("_id"),
                    cursor.getLong("artist_id"),
                    cursor.getLong("album_id"),
                ).apply {
                    // MediaStore dates are in seconds.
                    dateAdded = cursor.getLong("date_added")?.let { Date(it * 1000) } ?: Date()
                    // For example, a stored value of 1700 seconds becomes Date(1700000)
                    // milliseconds; a missing value falls back to the current time.
                    dateModified = cursor.getLong("date_modified")?.let { Date(it * 1000) } ?: Date()
                }
            } catch (e: Exception) {
                // As with fromQueue, any exception is logged and turned into a null result.
                logE(e)
                return null
            }
        }

        /**
         * Constructor, from playlist.
         */
        fun fromPlaylist(cursor: Cursor): QueueEntity? {
            try {
                // The mapping matches fromMediaStore, except that audioId is read from the row's
                // audio_id column instead of _id.
                val dPath = cursor.getString("_data") ?: return null
                val dUri = dPath.toFileUri() ?: return null

                return QueueEntity(
                    cursor.getString("title") ?: "",
                    cursor.getString("artist"),
                    cursor.getString("album"),
                    MedolyUtils.getDiscNoFromText(cursor.getInt("track")),
                    MedolyUtils.getTrackNoFromText(cursor.getInt("track")),
                    cursor.getString("composer"),
                    cursor.getInt("year"),
                    cursor.getString("mime_type"),
                    cursor.getLong("duration"),
                    dUri,
                    dPath,
                    cursor.getInt("_size"),
                    cursor.getLong("audio_id"),
                    cursor.getLong("artist_id"),
                    cursor.getLong("album_id"),
                    ).apply {
                    // MediaStore dates are in seconds.
                    dateAdded = cursor.getLong("date_added")?.let { Date(it * 1000) } ?: Date()
                    dateModified = cursor.getLong("date_modified")?.let { Date(it * 1000) } ?: Date()
                }
            } catch (e: Exception) {
                // Errors are logged and collapsed into null, just like the other cursor factories.
                logE(e)
                return null
            }
        }

        /**
         * Constructor, from media.
         */
        fun fromMedia(media: Media): QueueEntity? {
            try {
                // The URI is passed through from the Media object with no null check here, so only
                // an exception makes this factory return null.
                val dUri = media.dataUri

                // Numeric properties arrive as text and are parsed with toIntOrNull, so a value
                // such as "3/12" or an empty string gives null rather than failing. No MediaStore
                // ids are passed, so containsMediaStore is false for the result.
                return QueueEntity(
                    media.propertyData.getFirst(MediaProperty.TITLE) ?: "",
                    media.propertyData.getFirst(MediaProperty.ARTIST),
                    media.propertyData.getFirst(MediaProperty.ALBUM),
                    media.propertyData.getFirst(MediaProperty.DISC)?.toIntOrNull(),
                    media.propertyData.getFirst(MediaProperty.TRACK)?.toIntOrNull(),
                    media.propertyData.getFirst(MediaProperty.COMPOSER),
                    media.propertyData.getFirst(MediaProperty.YEAR)?.toIntOrNull(),
                    media.propertyData.getFirst(MediaProperty.MIME_TYPE),
                    media.duration,
                    dUri,
                    media.dataItem.filePath,
                    media.propertyData.getFirst(MediaProperty.DATA_SIZE)?.toIntOrNull(    ),
                ).apply {
                    dateAdded = Date()
                    dateModified = Date()
                }
            } catch (e: Exception) {
                // A failure reading the Media properties is logged and yields null, the same
                // contract as the cursor factories.
                logE(e)
                return null
            }
        }

    }
}
