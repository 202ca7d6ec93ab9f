/*
 * Stores the playback queue in one SQLite table and serves it through the content provider calls,
 * with every column's name and SQL type taken from the QueueKey enum. The DBHelper singleton
 * creates and migrates the database, and each provider call asks it for a readable or writable
 * handle. insert and bulkInsert both split a combined track value into disc and track numbers
 * before storing, update stamps the modification time, and delete with no arguments also resets
 * the id counter. The uri argument never picks a table, so every call works on the same table.
 * applyBatch and bulkInsert run their work inside one transaction.
 */
package com.selmenia.android.medoly.queue;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.selmenia.android.medoly.Logger;
import com.selmenia.android.medoly.R;

import java.util.ArrayList;

public class QueueProvider extends ContentProvider {
    /** Queue table */
    private static final String QUEUE_TABLE_NAME = "medoly_queue";

    /** URI */
    public static Uri QUEUE_URI = Uri.parse("content://com.selmenia.android.medoly.queue.queueprovider/");

    /** Database access object */
    private DBHelper dbHelper;

    /**
     * onCreate
     */
    @Override
    public boolean onCreate() {
        // Every provider instance shares one helper, and SQLiteOpenHelper opens the file only on
        // the first getReadableDatabase or getWritableDatabase call; returning true reports that
        // the provider loaded.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    /**
     * query
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selection, arguments and projection pass straight to SQLite, and with no sort order the
        // rows come back by queue_no ascending; the caller owns the returned cursor and must close
        // it.
        return db.query(QUEUE_TABLE_NAME, projection, selection, selectionArgs, null, null,
                (sortOrder == null ? QueueKey.QUEUE_NO.getQueueCol() : sortOrder));
    }

    /**
     * gettype
     */
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * insert
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Split track value into disc and track numbers
        Integer num = values.getAsInteger(QueueKey.TRACK.getQueueCol());
        // The track value packs the disc as thousands, so 2005 gives track_no 5 and disc_no 2,
        // while 7 gives track_no 7 and leaves disc_no unset (NULL), because disc 0 is not stored;
        // the caller's ContentValues are changed in place.
        if (num != null) {
            int trackNo = num % 1000;
            int discNo = num / 1000;
            values.put(QueueKey.TRACK_NO.getQueueCol(), trackNo);
            if (discNo > 0) {
                values.put(QueueKey.DISC_NO.getQueueCol(), discNo);
            }
        }

        // Insert
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // insertOrThrow returns the new row id, which is appended to the given URI, so id 42
            // yields the URI ending in 42; if the insert fails, for example with no title or
            // file_path, the error is logged and null is returned.
            long added = db.insertOrThrow(QUEUE_TABLE_NAME, null, values);
            return Uri.withAppendedPath(uri, String.valueOf(added));
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * delete
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only a delete with neither selection nor arguments, which removes every row, also drops
        // the table's AUTOINCREMENT counter from sqlite_sequence, so the next inserted row gets
        // _id 1 again.
        if (selection == null && selectionArgs == null) {
            // Reset Index if no selection.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + QUEUE_TABLE_NAME + "'");
        }
        return db.delete(QUEUE_TABLE_NAME, selection, selectionArgs);
    }

    /**
     * update
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Set current time
        values.put(QueueKey.DATE_MODIFIED.getQueueCol(), System.currentTimeMillis());
        // Any date_modified the caller supplied is overwritten with the current time in epoch
        // milliseconds, and the caller's ContentValues object is modified.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(QUEUE_TABLE_NAME, values, selection, selectionArgs);
    }

    /**
     * Applies the given set of {@link ContentProviderOperation} objects in a batch transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // super.applyBatch runs each operation through this provider's insert, update and delete;
        // holding one transaction around it makes them commit together, and if any operation
        // throws, setTransactionSuccessful is skipped so endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the given rows in a single transaction. Returns the inserted count, or -1 on error.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement insertStatement = null;
        try {
            int count = 0;

            // Construct create value column string
            QueueKey[] keys = QueueKey.values();
            // The column list and placeholders follow enum order and leave out _ID so that
            // AUTOINCREMENT assigns ids; the first three keys give
            // "audio_id,display_name,title_key" with "?,?,?".
            StringBuilder fields = new StringBuilder();
            StringBuilder params = new StringBuilder();
            boolean first = true;
            for (int ci = 0; ci<keys.length; ci++) {
                if (keys[ci] != QueueKey._ID) {
                    if (first) {
                        fields.append(keys[ci].getQueueCol());
                        params.append("?");
                        first = false;
                    } else {
                        fields.append("," + keys[ci].getQueueCol());
                        params.append(",?");
                    }
                }
            }

            // Compile statement
            insertStatement = db.compileStatement("INSERT OR REPLACE INTO " + QUEUE_TABLE_NAME + " (" + fields.toString() + ") VALUES (" + params.toString() + ")" + ";");
            // do inserts
            for (int vi=0; vi<valuesArray.length; vi++) {
                // clearBindings resets every parameter to NULL. A key missing from this row
                // therefore inserts NULL (or the column default for a NOT NULL column), not the
                // previous row's value.
                insertStatement.clearBindings();
                // Split track value into disc and track numbers, as insert does
                Integer num = valuesArray[vi].getAsInteger(QueueKey.TRACK.getQueueCol());
                if (num != null) {
                    valuesArray[vi].put(QueueKey.TRACK_NO.getQueueCol(), num % 1000);
                    // Same disc and track split as insert, also written back into the caller's row
                    // objects.
                    if (num / 1000 > 0) {
                        valuesArray[vi].put(QueueKey.DISC_NO.getQueueCol(), num / 1000);
                    }
                }
                // si is the 1-based bind position; it advances for every non-_ID key even when the
                // row has no value for it, which keeps each value aligned with its column in the
                // compiled field list.
                int si = 1;
                for (int ci = 0; ci<keys.length; ci++) {
                    if (keys[ci] != QueueKey._ID) {
                        // getAsString turns numbers into text; SQLite's column affinity stores
                        // numeric text in INTEGER columns as integers again.
                        String v = valuesArray[vi].getAsString(keys[ci].getQueueCol());
                        if (v != null) {
                            insertStatement.bindString(si, v);
                        }
                        si++;
                    }
                }
                // executeInsert returns the new row id, or -1 if no row was inserted, so count
                // holds only rows that actually went in.
                if (insertStatement.executeInsert() > 0) {
                    count++;
                }
            }

            db.setTransactionSuccessful();
            return count;
        } catch (Exception e) {
            // A failing row, such as one without title or file_path, which are NOT NULL with no
            // default, ends here; the transaction is never marked successful, so every row of the
            // batch is rolled back and -1 is returned.
            Logger.e(e);
            return -1;
        } finally {
            // The compiled statement is closed before the transaction ends, on success and on
            // failure alike.
            if (insertStatement != null) {
                insertStatement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * DB Create helper class.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        /** DB version */
        private static final int DB_VERSION = 2;
        /** DB name */
        private static final String DB_NAME = "medoly.db";

        /** Single instance of this helper class. */
        private static DBHelper helper = null;
        /**
         * Get instance.
         */
        public static synchronized DBHelper getInstance(Context context) {
            // Synchronized so that concurrent first calls create one helper; the context passed on
            // the first call is the one kept.
            if (helper == null) {
                helper = new DBHelper(context);
            }
            return helper;
        }

        /**
         * Constructor.
         */
        private DBHelper(Context context) {
            // SQLiteOpenHelper compares DB_VERSION with the file's stored version on first open
            // and calls onCreate for a new file or onUpgrade for an older one.
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * onCreate
         */
        public void onCreate(SQLiteDatabase db) {

            // Create table
            StringBuilder create = new StringBuilder();
            // Every key, _id included, contributes its getQueueCreate text in enum order, giving
            // "_id INTEGER PRIMARY KEY AUTOINCREMENT,audio_id INTEGER,..." up to date_modified.
            create.append("CREATE TABLE IF NOT EXISTS " + QUEUE_TABLE_NAME + " (");
            QueueKey[] keys = QueueKey.values();
            for (int i=0; i<keys.length; i++) {
                if (i != 0) {
                    create.append(",");
                }
                create.append(keys[i].getQueueCreate());
            }
            create.append(");");
            // Each index is named after its column plus "_idx", for example queue_no_idx, and is
            // created without IF NOT EXISTS.
            db.execSQL(create.toString());

            // Create index
            db.execSQL("CREATE INDEX " + QueueKey.QUEUE_NO.getQueueCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.QUEUE_NO.getQueueCol() + ")");
            db.execSQL("CREATE INDEX " + QueueKey.ORDER_NO.getQueueCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.ORDER_NO.getQueueCol() + ")");
            db.execSQL("CREATE INDEX " + QueueKey.FILE_PATH.getQueueCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.FILE_PATH.getQueueCol() + ")");
        }

        /**
         * onUpgrade
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The old table is renamed to "temp_medoly_queue" while the new one is built.
            String tmepTableName = "temp_" + QUEUE_TABLE_NAME;
            db.beginTransaction();
            try {
                // 1 -> 2
                if (oldVersion == 1 && newVersion == 2) {
                    // Rename current table to temp
                    db.execSQL("ALTER TABLE " + QUEUE_TABLE_NAME + " RENAME TO " + tmepTableName);
                    // Create New
                    onCreate(db);
                    // Copy data from temp
                    String cols = QueueKey.joinQueueCols(",");
                    // Both column lists hold every current key, _id included, so each column must
                    // already exist in the renamed table for the copy to succeed; copied rows keep
                    // their ids.
                    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s",
                            QUEUE_TABLE_NAME, cols, cols, tmepTableName));
                } else {
                    // Any upgrade other than 1 to 2 drops the table and recreates it empty,
                    // discarding all queued rows.
                    db.execSQL("DROP TABLE IF EXISTS " + QUEUE_TABLE_NAME);
                    onCreate(db);
                }

                // Delete temp
                db.execSQL("DROP TABLE IF EXISTS " + tmepTableName);

                // On an exception the error is only logged and endTransaction rolls back every
                // step, so the upgrade does not rethrow.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Queue column keys */
    public enum QueueKey {
        /**
         * Each constant gives a name resource, the matching media column (null when there is
         * none), the queue table column and its SQL type; the order of the constants fixes column
         * order in table creation, bulk inserts and the upgrade copy.
         */
        _ID(R.string.queue, null, "_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        AUDIO_ID(R.string.media, "_id", "audio_id", "INTEGER"),
        DISPLAY_NAME(R.string.media, "_display_name", "display_name", "TEXT"),
        TITLE_KEY(R.string.title, "title_key", "title_key", "TEXT"),
        TITLE(R.string.title, "title", "title", "TEXT NOT NULL"),
        ARTIST_ID(R.string.artist, "artist_id", "artist_id", "INTEGER"),
        ARTIST(R.string.artist, "artist", "artist", "TEXT"),
        ALBUM_ID(R.string.album, "album_id", "album_id", "INTEGER"),
        ALBUM(R.string.album, "album", "album", "TEXT"),
        TRACK(R.string.track, "track", "track", "INTEGER"),
        DISC_NO(R.string.disc, null, "disc_no", "INTEGER"),
        TRACK_NO(R.string.track, null, "tack_no", "INTEGER"),
        GENRE_ID(R.string.genre, null, "genre_id", "INTEGER"),
        GENRE(R.string.genre, null, "genre", "TEXT"),
        COMPOSER(R.string.composer, "composer", "composer", "TEXT"),
        YEAR(R.string.year, "year", "year", "INTEGER"),
        MIME_TYPE(R.string.mime_type, "mime_type", "mime_type", "TEXT"),
        DURATION(R.string.duration, "duration", "duration", "INTEGER"),
        BOOKMARK(-1, "bookmark", "bookmark", "INTEGER"),
        FILE_PATH(R.string.file_path, "_data", "file_path", "TEXT NOT NULL"),
        FILE_SIZE(R.string.data_size, "_size", "file_size", "INTEGER"),
        FILE_DATE(R.string.last_modified, null, "file_date", "INTEGER"),
        ALBUMART_TYPE(R.string.audio_encoding_type, null, "albumart_type", "TEXT"),
        ALBUMART_PATH(R.string.file_path, null, "albumart_path", "TEXT"),
        LYRICS_TYPE(R.string.lyrics_format_type, null, "lyrics_type", "TEXT"),
        LYRICS_PATH(R.string.file_path, null, "lyrics_path", "TEXT"),
        QUEUE_NO(R.string.queue_no, null, "queue_no", "INTEGER NOT NULL DEFAULT 0"),
        ORDER_NO(R.string.queue_order_no, null, "order_no", "INTEGER NOT NULL DEFAULT 0"),
        IS_PLAYED(R.string.queue_is_played, null, "is_played", "INTEGER NOT NULL DEFAULT 0"),
        IS_ERROR(R.string.queue_is_error, null, "is_error", "INTEGER NOT NULL DEFAULT 0"),
        IS_READY(R.string.queue_is_ready, null, "is_ready", "INTEGER NOT NULL DEFAULT 0"),
        DATE_ADDED(R.string.last_added, null, "date_added", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))"),
        DATE_MODIFIED(R.string.last_modified, null, "date_modified", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))"), ;

        /** Resource id for item name */
        private int nameId;

        /** Column to save in db */
        private String queueCol;
        /** Column to cursor query */
        private String mediaCol;
        /** Parameter to create table */
        private String queueCreate;

        /**
         * Get Resource id for item name.
         */
        public int getNameId() {
            return nameId;
        }

        /**
         * Get column to cursor query.
         */
        public String getMediaCol() {
            return mediaCol;
        }

        /**
         * Get column to save in db.
         */
        public String getQueueCol() {
            return queueCol;
        }

        /**
         * Get parameter to create table.
         */
        public String getQueueCreate() {
            // TITLE yields "title TEXT NOT NULL", the column definition used in CREATE TABLE.
            return queueCol + " " + queueCreate;
        }

        /**
         * Constructor
         */
        private QueueKey(int nameId, String mediaCol, String queueCol, String queueCreate) {
            this.nameId = nameId;
            this.mediaCol = mediaCol;
            this.queueCol = queueCol;
            this.queueCreate = queueCreate;
        }

        /**
         * Join column name.
         */
        public static String joinQueueCols(String separator) {
            // A null separator counts as empty; joinQueueCols(",") returns
            // "_id,audio_id,display_name,..." ending with date_modified, every key in enum order.
            if (separator == null) {
                separator = "";
            }
            StringBuilder sb = new StringBuilder();
            QueueKey[] keys = QueueKey.values();
            for (int ci = 0; ci<keys.length; ci++) {
                if (ci != 0) {
                    sb.append(separator);
                }
                sb.append(keys[ci].getQueueCol());
            }
            return sb.toString();
        }
    }
}
