/*
 * Room database of eight entity tables at schema version 6. Columns of non-primitive types are
 * mapped through EntityTypeConverter. buildDb registers only the 4→5 and 5→6 migrations, so Room
 * can upgrade an existing file only from version 4 or 5. Each buildDb call returns a new instance;
 * nothing here caches one.
 */
package com.selmenia.android.medoly.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.selmenia.android.medoly.Migrator
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity

/**
 * Application database.
 */
@Database(entities = [QueueEntity::class, RecentlyPlayedEntity::class, PlaybackParamSetMetaEntity::class, PlaybackParamSetConditionEntity::class, PlaybackParamSetStateEntity::class, PlaybackParamSetStyleEntity::class, PlaybackParamCommonEntity::class, OutputDeviceParamEntity::class], version = 6)
@TypeConverters(EntityTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room implements these DAO accessors for the annotated database.
     */
    abstract fun playbackParamDao(): PlaybackParamDao
    abstract fun queueDao(): QueueDao
    abstract fun recentlyPlayedDao(): RecentlyPlayedDao

    companion object {
        /** Database name */
        private const val DB_NAME = "app.db"

        /** Database callback */
        private val callback = object : RoomDatabase.Callback() {
            // Both callbacks are empty, so creating or opening the database runs no extra SQL.
            override fun onCreate(db: SupportSQLiteDatabase) {
            }
            override fun onOpen(db: SupportSQLiteDatabase) {
            }
        }

        /**
         * Builds a database.
         */
        fun buildDb(context: Context): AppDatabase {
            // The migrations must chain without gaps: opening a version-4 file runs 4→5 and then
            // 5→6 to reach version 6.
            return Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                .addCallback(callback)
                .addMigrations(Migrator.DbMigration4To5())
                .addMigrations(Migrator.DbMigration5To6())
                .build()
        }
    }

}
