package com.selmenia.android.medoly.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selmenia.android.medoly.Migrator

/**
 * Raising the version needs a matching migration in buildDb; Room refuses to open an older file
 * when no migration path leads to this version.
 */
@Database(
    entities = [
        QueueEntity::class,
        RecentlyPlayedEntity::class,
        PlaybackParamEntity::class,
    ],
    version = 6,
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun queueDao(): QueueDao
    abstract fun recentlyPlayedDao(): RecentlyPlayedDao
    abstract fun playbackParamDao(): PlaybackParamDao

    companion object {
        private const val DB_NAME = "app.db"

        /**
         * Callback
         */
        private val callback = object : RoomDatabase.Callback() {
            /**
             * Called when the database is created for the first time. This is called
             * after all the tables are created.
             *
             * @param db The database.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {

            }

            /**
             * Called when the database is opened.
             *
             * @param db The database.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {

            }
        }

        /**
         * Build database.
         * @param context context
         */
        fun buildDb(context: Context): AppDatabase {
            // Only files at version 4 or later have a path to 6, through the chained 4→5 and 5→6
            // migrations. allowMainThreadQueries lets the DAOs be called from the UI thread.
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DB_NAME
            ).allowMainThreadQueries()
                .addCallback(callback)
                .addMigrations(Migrator.DbMigration4To5())
                .addMigrations(Migrator.DbMigration5To6())
                .build()
        }
    }
}
