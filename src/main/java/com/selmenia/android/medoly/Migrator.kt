/*
 * Carries stored data and settings forward when the installed version code is higher than the one
 * saved in AppPreferences, and declares Room schema steps from database version 4 to 5 and 5 to 6.
 * migrate() compares the two codes and runs four threshold-gated steps in order inside
 * runBlocking. Two steps read the legacy "medoly.db" SQLite file read-only and write its rows
 * through Room DAOs; the other two rewrite or remove Prefs keys and delete cache folders.
 * updateVersion() records the current app, database and preference numbers, so once it has run,
 * migrate() returns false until the version code rises again. importDbFromPreferences() is a
 * separate path that hands preference data to PreferencesFileManager.
 */
package com.selmenia.android.medoly

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.common.util.getBoolean
import com.selmenia.android.medoly.common.util.getDate
import com.selmenia.android.medoly.common.util.getInt
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.PreferencesFileManager
import com.selmenia.android.medoly.common.util.toFileUri
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.domain.ElementVisibility
import com.selmenia.android.prefs.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date

/**
 * Migratinator!
 */
class Migrator(
    val context: Context,
    val appPreferences: AppPreferences,
    private val prefs: Prefs,
    val playbackParamDao: PlaybackParamDao,
    private val preferencesFileManager: PreferencesFileManager,
    /** Gson */
    internal val gson: Gson,
) {

    /**
     * Gets the current app version.
     */
    private fun getCurrentAppVersion(): Int {
        // Any failure to read the package info is logged and yields 0, so migrate() then sees 0
        // against a saved non-negative code and returns false without running a step.
        return try {
            // PackageInfoCompat returns the long version code; toInt() narrows it to the Int kept
            // in AppPreferences.
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
        } catch (e: Exception) {
            e.logE()
            0
        }
    }

    /**
     * Gets the current database version.
     */
    private fun getCurrentDbVersion(): Int {
        // Fixed number written by updateVersion(); it is not read from the Room database. It
        // matches the end version of DbMigration5To6.
        return 6
    }

    /**
     * Gets the current preference version.
     */
    private fun getCurrentPreferenceVersion(): Int {
        // Fixed number written by updateVersion() alongside the app and database versions.
        return 2
    }

    /**
     * Updates versions.
     */
    fun updateVersion() {
        // Saving the current code here is what makes a later migrate() call see equal versions and
        // skip every step.
        appPreferences.savedAppVersion = getCurrentAppVersion()
        appPreferences.savedDbVersion = getCurrentDbVersion()
        appPreferences.savedPreferenceVersion = getCurrentPreferenceVersion()
    }

    /**
     * Import the database from the preferences.
     */
    fun importDbFromPreferences(): Boolean {
        // runBlocking holds the calling thread until the conversion finishes; any exception is
        // swallowed without logging and reported only as false.
        return try {
            runBlocking {
                preferencesFileManager.convertPrefToDb()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Migration from older version.
     */
    fun migrate(): Boolean {
        val prevVersionCode = appPreferences.savedAppVersion
        val currentVersionCode = getCurrentAppVersion()
        // An equal code (same install) or a lower one (downgrade) runs nothing; for example, saved
        // 145 and current 145 returns false.
        if (currentVersionCode <= prevVersionCode) return false

        // The steps run oldest first. Each one checks its own threshold, so a saved version of 120
        // runs all four and 141 runs only the last.
        runBlocking {
            versionUpFrom123(prevVersionCode)
            versionUpFrom125(prevVersionCode)
            versionUpFrom140(prevVersionCode)
            versionUpFrom144(prevVersionCode)
        }
        // True means the steps ran, even if rows or keys inside them failed and were only logged.
        return true
    }

    /**
     * Version difference: 123
     */
    internal suspend fun versionUpFrom123(prevVersionCode: Int) {
        // The threshold is inclusive: a saved code of 123 or lower runs this step, 124 and above
        // skip it.
        if (prevVersionCode > 123) return

        // The legacy file reads and the DAO writes run on the IO dispatcher, off the thread that
        // called migrate().
        withContext(Dispatchers.IO) {
            upgradeDataFrom123()
        }
    }

    /**
     * Migrates the data of the old database.
     */
    private suspend fun upgradeDataFrom123() {
        // Builds a Room database instance only to obtain the recently played DAO used below.
        val database = AppDatabase.buildDb(context)
        val recentlyPlayedDao = database.recentlyPlayedDao()

        // Migrate recently played
        val dbFile = context.getDatabasePath("medoly.db")
        // Without the legacy file there is nothing to import, so the parameter sets below are
        // skipped too.
        if (dbFile?.exists() != true) {
            return
        }

        val dateFormat = "yyyy-MM-dd HH:mm:ss"

        // The legacy file is opened read-only, once for the recently played table and again for
        // the parameter tables; use closes each handle.
        SQLiteDatabase.openDatabase(dbFile!!.canonicalPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            // recently played
            db.rawQuery("SELECT * FROM medoly_playlists_map", null).use { cur ->
                val n = appPreferences.recentlyPlayedCount
                // Each row becomes one recently played entry; n, read once before the loop, is
                // passed with every addRecentlyPlayed call.
                while (cur.moveToNext()) {
                    try {
                        // Rows with no path, or whose path yields no Uri, are skipped rather than
                        // stored.
                        val childPath : String = cur.getString("data") ?: continue
                        val itemId : Uri = childPath.toFileUri() ?: continue
                        val title : String = cur.getString("title") ?: ""
                        val artist : String? = cur.getString("artist")
                        val album : String? = cur.getString("album")
                        val discNo : Int? = cur.getInt("disc_no")
                        // The track number is read from the column "tack_no" as it stands.
                        val trackNo : Int? = cur.getInt("tack_no")
                        val year : Int? = cur.getInt("year")
                        val duration : Long? = cur.getLong("duration")
                        // A null date here throws, so the catch below logs the row and moves on;
                        // both dates use the "yyyy-MM-dd HH:mm:ss" pattern.
                        val dateAdded : Date = cur.getDate("date_added", dateFormat) ?: throw SQLiteException()
                        val dateModified : Date = cur.getDate("date_modified", dateFormat) ?: throw SQLiteException()
                        val entity = RecentlyPlayedEntity(itemId, childPath, title, artist, album, discNo, trackNo, year, duration, dateAdded, dateModified)
                        recentlyPlayedDao.addRecentlyPlayed(entity, n)
                    } catch (e: Exception) {
                        // A failure affects only its own row; the loop continues with the next
                        // one.
                        logE(e)
                    }
                }
            }
        }

        // プロパティをマイグレーション
        SQLiteDatabase.openDatabase(dbFile!!.canonicalPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            // 条件
            val conditionList = mutableListOf<PlaybackParamSetConditionEntity>()
            // Conditions are collected first so that each parameter row read afterwards can take
            // the conditions whose paramId matches its id.
            db.rawQuery("SELECT * FROM medoly_queue_param_match", null).use { cur ->
                while (cur.moveToNext()) {
                    try {
                        // A stored param_id of 0 becomes -1 and any other value is kept, for
                        // example 0 gives -1 and 7 gives 7; the parameter loop applies the same
                        // mapping so the ids line up.
                        val paramId = cur.getLong("param_id")?.run { if (this == 0.toLong())  -1.toLong() else this }
                            ?: continue
                        val key = cur.getString("match_property") ?: continue
                        val typeValue = cur.getString("match_type") ?: continue
                        val type = PlaybackParamMatchType.findByValue(typeValue)
                        // A flag is true only when the stored value is 1; 0, 2 or null all give
                        // false.
                        val matchFuzzy = cur.getInt("match_fuzzy")?.run { this == 1 } ?: false
                        val isNot = cur.getInt("match_not")?.run { this == 1 } ?: false
                        val value = cur.getString("match_value") ?: continue
                        val entity = PlaybackParamSetConditionEntity(paramId, key, type, matchFuzzy, isNot, value)
                        // Unlike the recently played import, a missing date here falls back to the
                        // current time instead of dropping the row.
                        entity.dateAdded = cur.getDate("date_added", dateFormat) ?: Date()
                        entity.dateModified = cur.getDate("date_modified", dateFormat) ?: Date()
                        conditionList.add(entity)
                    } catch (e: Exception) {
                        logE(e)
                    }
                }
            }

            // パラメータ
            db.rawQuery("SELECT * FROM medoly_queue_param", null).use { cur ->
                while (cur.moveToNext()) {
                    try {
                        // The same 0 to -1 mapping as the conditions, so the filter below finds
                        // the conditions stored with param_id 0.
                        val id = cur.getLong("_id")?.run { if (this == 0.toLong())  -1.toLong() else this } ?: continue
                        val dateAdded = cur.getDate("date_added", dateFormat) ?: Date()
                        val dateModified = cur.getDate("date_modified", dateFormat) ?: Date()
                        val json = cur.getString("param_value") ?: continue
                        // Gson reads param_value as a Map<String, Any> through ParamValueMapType;
                        // malformed JSON throws and the row is logged and skipped.
                        val map = gson.fromJson<Map<String, Any>>(json, ParamValueMapType().type)
                        val name = cur.getString("param_name") ?: ""
                        val priority = cur.getInt("param_priority") ?: 0

                        val meta = PlaybackParamSetMetaEntity(priority, name)
                        meta.id = id
                        meta.dateAdded = dateAdded
                        meta.dateModified = dateModified

                        // The row whose stored _id was 0 also supplies the common settings and the
                        // per-device parameters, and is then still saved as an ordinary set below.
                        if (id == -1.toLong()) {
                            // Common
                            try {
                                // Common and device conversions have separate try blocks, so a
                                // failed common conversion still lets the device parameters be
                                // imported.
                                val commonEntity = PreferencesFileManager.convertOldParamToCommonEntity(dateAdded, dateModified, map)
                                playbackParamDao.setPlaybackParamCommon(commonEntity)
                            } catch (e: Exception) {
                                logE(e)
                            }

                            // Output Device
                            try {
                                val deviceList = PreferencesFileManager.convertOldParamToOutputDevice(map, gson)
                                for (device in deviceList) {
                                    // runBlocking inside this suspend function holds the IO thread
                                    // until each device parameter is saved, one device at a time.
                                    runBlocking {
                                        saveOutputDeviceParam(device)
                                    }
                                }
                            } catch (e: Exception) {
                                logE(e)
                            }
                        }

                        // プロファイル
                        val stateEntity = PreferencesFileManager.convertOldParamToStateEntity(id, dateAdded, dateModified, map)
                        val styleEntity = PreferencesFileManager.convertOldParamToStyleEntity(id, dateAdded, dateModified, map, gson)
                        // Conditions whose paramId matches no parameter row are never saved.
                        val paramConditionList = conditionList.filter { it.paramId == id }.toMutableList()
                        val paramSet = PlaybackParamSet(meta, paramConditionList, stateEntity, styleEntity)
                        // One parameter set, with its meta, conditions, state and style, is
                        // written per legacy row.
                        playbackParamDao.setPlaybackParamSet(paramSet)
                    } catch (e: Exception) {
                        logE(e)
                    }
                }
            }
        }
    }

    /**
     * Save output device parameter
     * @param entity Parameter set
     */
    private suspend fun saveOutputDeviceParam(entity: OutputDeviceParamEntity) {
        // Thin suspend wrapper so the device loop above can store each entity through the DAO.
        playbackParamDao.setOutputDeviceParameter(entity)
    }

    /**
     * Version difference: 125
     */
    internal suspend fun versionUpFrom125(prevVersionCode: Int) {
        // Inclusive threshold: a saved code of 125 or lower imports the legacy queue.
        if (prevVersionCode > 125) return

        withContext(Dispatchers.IO) {
            // Queue DB
            val dataBase = AppDatabase.buildDb(context)
            val dao = dataBase.queueDao()
            val dbFile = context.getDatabasePath("medoly.db")
            // If the legacy file is absent the queue import is skipped and no insert is made.
            if (dbFile != null && dbFile.exists()) {
                SQLiteDatabase.openDatabase(dbFile.canonicalPath, null, SQLiteDatabase.OPEN_READONLY).use {
                    val query = "SELECT * FROM medoly_queue"
                    it.rawQuery(query, null).use { cursor ->
                        val list = mutableListOf<QueueEntity>()
                        while(cursor.moveToNext()) {
                            try {
                                // Rows with no file path, or a path that yields no Uri, are left
                                // out of the list.
                                val filePath = cursor.getString("file_path") ?: continue
                                val uri = filePath.toFileUri() ?: continue
                                // Columns map one to one onto QueueEntity; the track number comes
                                // from "tack_no", as in the recently played import, and missing
                                // queue and order numbers default to 0.
                                val entity = QueueEntity(
                                    title = cursor.getString("title") ?: "",
                                    artist = cursor.getString("artist"),
                                    album = cursor.getString("album"),
                                    discNo = cursor.getInt("disc_no"),
                                    trackNo = cursor.getInt("tack_no"),
                                    composer = cursor.getString("composer"),
                                    year = cursor.getInt("year"),
                                    mimeType = cursor.getString("mime_type"),
                                    duration = cursor.getLong("duration"),
                                    dataUri = uri,
                                    dataPath = filePath,
                                    dataSize = cursor.getInt("file_size"),
                                    audioId = cursor.getLong("audio_id"),
                                    artistId = cursor.getLong("artist_id"),
                                    albumId = cursor.getLong("album_id"),
                                    queueNo = cursor.getInt("queue_no") ?: 0,
                                    orderNo = cursor.getInt("order_no") ?: 0,
                                    isPlayed = cursor.getBoolean("is_played"),
                                    isError = cursor.getBoolean("is_error"),
                                ).apply {
                                    // The legacy _id is carried over, with 0L when the column is
                                    // null.
                                    id = cursor.getLong("_id") ?: 0L
                                    // The legacy queue stores seconds, so the value is multiplied
                                    // by 1000 to get milliseconds; for example 90 becomes 90000 ms
                                    // after the epoch, and null gives the current time.
                                    dateAdded = cursor.getLong("date_added")?.let { Date(it * 1000) } ?: Date()
                                    dateModified = cursor.getLong("date_modified")?.let { Date(it * 1000) } ?: Date()
                                }
                                list.add(entity)
                            } catch (e: Exception) {
                                e.logE()
                            }
                        }
                        // The whole list goes in one call after the cursor is exhausted, so rows
                        // that threw are absent; an empty list is passed when every row was
                        // skipped.
                        dao.insertQueue(list)
                    }
                }
            }
        }
    }

    /**
     * Version difference: 140
     */
    internal fun versionUpFrom140(prevVersionCode: Int) {
        // Inclusive threshold: saved codes up to 140 rewrite the audio focus and visibility
        // preferences.
        if (prevVersionCode > 140) return

        // Directory
        prefs.remove("latest_dir_path_folder")

        // PlaybackMode
        if (prefs.getString("settings_audio_focus_gain_action") == "RECOVER_STATE") {
            // When the gain action was RECOVER_STATE, each loss action that was PAUSE becomes
            // PAUSE_RESUME, and the gain action is then reset to DO_NOTHING.
            if (prefs.getString("settings_audio_focus_loss_action") == "PAUSE") {
                prefs.putString("settings_audio_focus_loss_action", "PAUSE_RESUME")
            }
            if (prefs.getString("settings_audio_focus_loss_transient_action") == "PAUSE") {
                prefs.putString("settings_audio_focus_loss_transient_action", "PAUSE_RESUME")
            }
            prefs.putString("settings_audio_focus_gain_action", "DO_NOTHING")
        }
        // The duck action takes the transient value before that value is overwritten; in the
        // reverse order the duck action would always receive PAUSE_RESUME.
        prefs.putString("settings_audio_focus_loss_transient_duck_action", prefs.getString("settings_audio_focus_loss_transient_action"))
        prefs.putString("settings_audio_focus_loss_transient_action", "PAUSE_RESUME")

        // ElementVisibility
        try {
            // The old visibility object is copied to the new key only when it can be read; the
            // finally block removes the old key whether or not the copy succeeded.
            prefs.getObjectOrNull("album_art_data_visibility", ElementVisibility::class.java)?.let {
                prefs.putObject("album_art_visibility", it)
            }
        } catch (e: Exception) {
            e.logE()
        } finally {
            prefs.remove("album_art_data_visibility")
        }
    }

    /**
     * Version difference: 144
     */
    internal fun versionUpFrom144(prevVersionCode: Int) {
        // Inclusive threshold: saved codes up to 144 drop a remote control setting and clear two
        // cache folders.
        if (prevVersionCode > 144) return

        // Media browser
        prefs.remove("settings_remote_control_disable")

        // Cache
        try {
            // Each folder has its own try block, so a failure on the album art folder does not
            // stop the lyrics folder from being deleted.
            File(context.externalCacheDir, "albumart").deleteRecursively()
        } catch (e: Exception) {
            e.logE()
        }
        try {
            File(context.externalCacheDir, "lyrics").deleteRecursively()
        } catch (e: Exception) {
            e.logE()
        }
    }

    // ----------------------------------------------------------------------

    /**
     * Migiration of Database from 4 to 5
     */
    class DbMigration4To5: Migration(4, 5) {
        /**
         * Declares the step from version 4 to 5 with no schema or data change.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            // Do nothing
        }
    }

    /**
     * Migiration of Database from 5 to 6
     */
    class DbMigration5To6: Migration(5, 6) {
        /**
         * Creates the queue table with its four indexes, then rebuilds the recently played table:
         * its rows are read into memory, the table is dropped and recreated, and the saved rows
         * are inserted again.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            // Create Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `medoly_queue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `composer` TEXT, `year` INTEGER, `mime_type` TEXT, `duration` INTEGER, `data_uri` TEXT NOT NULL, `data_path` TEXT, `data_size` INTEGER, `audio_id` INTEGER, `artist_id` INTEGER, `album_id` INTEGER, `queue_no` INTEGER NOT NULL, `order_no` INTEGER NOT NULL, `is_played` INTEGER NOT NULL, `is_error` INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_path` ON `medoly_queue` (`data_path`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_uri` ON `medoly_queue` (`data_uri`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_queue_no` ON `medoly_queue` (`queue_no`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_order_no` ON `medoly_queue` (`order_no`)")

            // Fix Table
            // - Fix path
            // - Fix empty values
            val list = mutableListOf<ContentValues>()
            // All rows are read before the drop, since the table's contents are gone once it is
            // dropped.
            database.query("SELECT * FROM medoly_recently_played").use {
                while(it.moveToNext()) {
                    val id = it.getLong("_id")
                    val data = it.getString("data")
                    val uri = data.toFileUri()
                    // Rows with no id, an empty path, or a path that yields no Uri are not kept,
                    // so they are absent after the rebuild.
                    if (id == null || data.isNullOrEmpty() || uri == null) continue
                    ContentValues().apply {
                        // data_uri is derived from the old data path and data_path keeps the path
                        // text unchanged.
                        put("data_uri", uri.toString())
                        put("data_path", data)
                        put("title", it.getString("title"))
                        put("artist", it.getString("artist"))
                        put("album", it.getString("album"))
                        put("disc_no", it.getInt("disc_no"))
                        // This step reads "track_no", while the legacy imports in the app-version
                        // steps read "tack_no".
                        put("track_no", it.getInt("track_no"))
                        put("year", it.getInt("year"))
                        put("duration", it.getLong("duration"))
                        // Dates are copied as the stored Long values with no unit conversion.
                        put("date_added", it.getLong("date_added"))
                        put("date_modified", it.getLong("date_modified"))
                        // The original _id is kept so rebuilt rows keep their ids.
                        put("_id", it.getLong("_id"))
                    }.let {
                        list.add(it)
                    }

                }
            }

            // Create Table
            database.execSQL("DROP TABLE `medoly_recently_played`")
            // The new table adds data_uri and data_path; the three indexes follow its creation.
            database.execSQL("CREATE TABLE IF NOT EXISTS `medoly_recently_played` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_uri` TEXT NOT NULL, `data_path` TEXT, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `year` INTEGER, `duration` INTEGER, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_path` ON `medoly_recently_played` (`data_path`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_uri` ON `medoly_recently_played` (`data_uri`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_date_modified` ON `medoly_recently_played` (`date_modified`)")

            list.forEach {
                // CONFLICT_REPLACE means a row with an id already inserted replaces that earlier
                // row instead of failing.
                database.insert("medoly_recently_played", SQLiteDatabase.CONFLICT_REPLACE, it)
            }
        }
    }

    /**
     * Anonymous TypeToken subclass that keeps the generic Map<String, Any> type, which erasure
     * would otherwise lose, so Gson can build the map for parameter JSON.
     */
    private class ParamValueMapType : TypeToken<Map<String, Any>>()

}
