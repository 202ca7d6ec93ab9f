package com.selmenia.android.medoly

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.common.util.PreferencesFileManager
import com.selmenia.android.medoly.common.util.getDate
import com.selmenia.android.medoly.common.util.getInt
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toFileUri
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import java.util.Date
import kotlinx.coroutines.runBlocking

/**
 * Migrates the data of the old database.
 */
internal class MigratorVersionUpFrom123(private val migrator: Migrator) {
    suspend operator fun invoke() {
        val database = AppDatabase.buildDb(migrator.context)
        val recentlyPlayedDao = database.recentlyPlayedDao()

        // Migrate recently played
        val dbFile = migrator.context.getDatabasePath("medoly.db")
        // Without the old database file there is nothing to migrate.
        if (dbFile?.exists() != true) {
            return
        }

        // This pattern is shared by every date column in the old database.
        val dateFormat = "yyyy-MM-dd HH:mm:ss"

        // The old file is opened read-only and closed when the block ends.
        SQLiteDatabase.openDatabase(dbFile!!.canonicalPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            // recently played
            db.rawQuery("SELECT * FROM medoly_playlists_map", null).use { cur ->
                val n = migrator.appPreferences.recentlyPlayedCount
                // Each row is handled in its own try block, so a bad row is logged and skipped
                // while the remaining rows are still migrated.
                while (cur.moveToNext()) {
                    try {
                        val childPath : String = cur.getString("data") ?: continue
                        // Rows without a path, or whose path gives no file URI, are skipped.
                        val itemId : Uri = childPath.toFileUri() ?: continue
                        val title : String = cur.getString("title") ?: ""
                        val artist : String? = cur.getString("artist")
                        val album : String? = cur.getString("album")
                        val discNo : Int? = cur.getInt("disc_no")
                        val trackNo : Int? = cur.getInt("tack_no")
                        val year : Int? = cur.getInt("year")
                        val duration : Long? = cur.getLong("duration")
                        // A missing or unparsable date throws here, and the catch below skips the
                        // whole row.
                        val dateAdded : Date = cur.getDate("date_added", dateFormat) ?: throw SQLiteException()
                        val dateModified : Date = cur.getDate("date_added", dateFormat) ?: throw SQLiteException()
                        val entity = RecentlyPlayedEntity(itemId, childPath, title, artist, album, discNo, trackNo, year, duration, dateAdded, dateModified)
                        recentlyPlayedDao.addRecentlyPlayed(entity, n)
                    } catch (e: Exception) {
                        logE(e)
                    }
                }
            }
        }

        // プロパティをマイグレーション
        SQLiteDatabase.openDatabase(dbFile!!.canonicalPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            // 条件
            val conditionList = mutableListOf<PlaybackParamSetConditionEntity>()
            // All conditions are read before any parameter row, because each parameter row picks
            // out its own conditions from this list.
            db.rawQuery("SELECT * FROM medoly_queue_param_match", null).use { cur ->
                while (cur.moveToNext()) {
                    try {
                        // Old rows use param_id 0 for the common parameter set. It is mapped to -1
                        // the same way as _id below, so the filter in the parameter loop still
                        // matches.
                        val paramId = cur.getLong("param_id")?.run { if (this == 0.toLong())  -1.toLong() else this }
                            ?: continue
                        val key = cur.getString("match_property") ?: continue
                        val typeValue = cur.getString("match_type") ?: continue
                        val type = PlaybackParamMatchType.findByValue(typeValue)
                        // A flag is true only when the stored value is exactly 1. Null or any
                        // other value gives false.
                        val isRegex = cur.getInt("match_fuzzy")?.run { this == 1 } ?: false
                        val isNot = cur.getInt("match_not")?.run { this == 1 } ?: false
                        val value = cur.getString("match_value") ?: continue
                        val entity = PlaybackParamSetConditionEntity(paramId, key, type, isRegex, isNot, value)
                        // Missing or unparsable dates fall back to the current time.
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
                        val id = cur.getLong("_id")?.run { if (this == 0.toLong())  -1.toLong() else this } ?: continue
                        val dateAdded = cur.getDate("date_added", dateFormat) ?: Date()
                        val dateModified = cur.getDate("date_modified", dateFormat) ?: Date()
                        val json = cur.getString("param_value") ?: continue
                        // A malformed param_value throws here, and the row is skipped.
                        val map = migrator.gson.fromJson<MutableMap<String?, Any?>>(json, object : TypeToken<MutableMap<String?, Any?>>() {}.type)
                        val name = cur.getString("param_name") ?: ""
                        val priority = cur.getInt("param_priority") ?: 0

                        val meta = PlaybackParamSetMetaEntity(priority, name)
                        meta.id = id
                        meta.dateAdded = dateAdded
                        meta.dateModified = dateModified

                        // Only the old row with _id 0 (now -1) holds the common settings and
                        // output devices. It is also stored as an ordinary profile afterwards.
                        if (id == -1.toLong()) {
                            // Common
                            try {
                                val commonEntity = PreferencesFileManager.convertOldParamToCommonEntity(dateAdded, dateModified, map)
                                migrator.playbackParamDao.setPlaybackParamCommon(commonEntity)
                            } catch (e: Exception) {
                                logE(e)
                            }

                            // Output Device
                            try {
                                val deviceList = PreferencesFileManager.convertOldParamToOutputDevice(map, migrator.gson)
                                for (device in deviceList) {
                                    runBlocking {
                                        migrateOutputDevice(device, dateFormat, conditionList)
                                    }
                                }
                            } catch (e: Exception) {
                                logE(e)
                            }
                        }

                        // プロファイル
                        val stateEntity = PreferencesFileManager.convertOldParamToStateEntity(id, dateAdded, dateModified, map)
                        val styleEntity = PreferencesFileManager.convertOldParamToStyleEntity(id, dateAdded, dateModified, map, migrator.gson)
                        // Conditions whose paramId matches no parameter row are never saved.
                        val paramConditionList = conditionList.filter { it.paramId == id }.toMutableList()
                        val paramSet = PlaybackParamSet(meta, paramConditionList, stateEntity, styleEntity)
                        migrator.playbackParamDao.setPlaybackParamSet(paramSet)
                    } catch (e: Exception) {
                        logE(e)
                    }
                }
            }
        }
    }
}
