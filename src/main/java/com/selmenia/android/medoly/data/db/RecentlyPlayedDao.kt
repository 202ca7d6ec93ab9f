package com.selmenia.android.medoly.data.db

import android.net.Uri
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Recently Played Dao.
 */
@Dao
interface RecentlyPlayedDao {

    /**
     * Add with limit.
     */
    suspend fun addRecentlyPlayed(entity: RecentlyPlayedEntity, limit: Long): Long = (entity.dataPath ?: entity.dataUri.path)?.let { path ->
        withContext(Dispatchers.IO) {
            // Dropping the old row for this path (or, for a track with no data path, this URI) keeps
            // one entry per track. The newest play then replaces it, and with no path nothing is
            // written and 0 is returned.
            if (entity.dataPath == null) deleteRecentlyPlayedByUri(entity.dataUri) else deleteRecentlyPlayedByPath(path)
            val id = insert(entity)
            // Trimming runs after the insert, so the new row counts toward the limit. Only the
            // newest rows up to the limit are kept, ordered by timestamp.
            deleteRecentlyPlayedToLimit(limit)
            id
        }
    } ?: 0L

    /**
     * Insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(entity: RecentlyPlayedEntity): Long

    /**
     * Get.
     */
    @Query("""SELECT * FROM recently_played ORDER BY timestamp DESC""")
    suspend fun getRecentlyPlayedList(): List<RecentlyPlayedEntity>

    /**
     * Delete entity with limit.
     */
    @Query(
        """
    DELETE FROM recently_played WHERE id not in ( 
        SELECT id from recently_played ORDER BY timestamp DESC LIMIT :limit
    )"""
    )
    suspend fun deleteRecentlyPlayedToLimit(limit: Long): Int

    /**
     * Delete by path.
     */
    @Query("""DELETE FROM recently_played WHERE data_path = :data""")
    suspend fun deleteRecentlyPlayedByPath(data: String): Int

    /**
     * Delete by URI.
     */
    @Query("""DELETE FROM medoly_recently_played WHERE data_uri = :uri""")
    suspend fun deleteRecentlyPlayedByUri(uri: Uri): Int

}
