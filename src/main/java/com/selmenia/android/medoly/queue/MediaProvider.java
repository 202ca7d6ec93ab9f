package com.selmenia.android.medoly.queue;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selmenia.android.medoly.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A content provider for the queue and playlist database.
 */
public class MediaProvider extends ContentProvider {
    private static final String AUTHORITY = "com.selmenia.android.medoly.queue.mediaprovider";

    /**
     * Playlist id marking the recently played list; it is concatenated straight into selections.
     */
    public static final String RECENT_PLAYED_PLAYLIST_ID = "0";


    private static final String QUEUE_TABLE_NAME = "medoly_queue";
    private static final String PLAYLIST_TABLE_NAME = "medoly_playlists";
    private static final String PLAYLIST_MAP_TABLE_NAME = "medoly_playlists_map";

    private static final int QUEUE_URI_CODE = 1;
    private static final int PLAYLIST_URI_CODE = 2;
    private static final int PLAYLIST_MAP_URI_CODE = 3;
    private static final int PLAYLIST_MAP_RECENT_URI_CODE = 4;

    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(AUTHORITY, QUEUE_TABLE_NAME, QUEUE_URI_CODE);
        uriMatcher.addURI(AUTHORITY, PLAYLIST_TABLE_NAME, PLAYLIST_URI_CODE);
        uriMatcher.addURI(AUTHORITY, PLAYLIST_MAP_TABLE_NAME, PLAYLIST_MAP_URI_CODE);
        // Registered as its own path, so the "recent" child maps to code 4 while the bare map path
        // stays code 3.
        uriMatcher.addURI(AUTHORITY, PLAYLIST_MAP_TABLE_NAME + "/recent", PLAYLIST_MAP_RECENT_URI_CODE);
    }

    public static final Uri QUEUE_URI = Uri.withAppendedPath(CONTENT_URI, QUEUE_TABLE_NAME);
    public static final Uri PLAYLIST_URI = Uri.withAppendedPath(CONTENT_URI, PLAYLIST_TABLE_NAME);
    public static final Uri PLAYLIST_MAP_URI = Uri.withAppendedPath(CONTENT_URI, PLAYLIST_MAP_TABLE_NAME);
    public static final Uri PLAYLIST_MAP_RECENT_MAP_URI = Uri.withAppendedPath(PLAYLIST_MAP_URI, "recent");


    public MediaProvider () {
    }


    private DBHelper dbHelper;

    /**
     * Each constant is one queue table column; declaration order is the column order used by
     * CREATE, the upgrade copy and bulkInsert.
     */
    public enum QueueKey {
        // Media information
        _ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        AUDIO_ID("audio_id", "INTEGER"),
        DISPLAY_NAME("display_name", "TEXT"),
        TITLE_KEY("title_key", "TEXT"),
        TITLE ("title", "TEXT NOT NULL"),
        ARTIST_ID("artist_id", "INTEGER"),
        ARTIST ("artist", "TEXT"),
        ALBUM_ID("album_id", "INTEGER"),
        ALBUM ("album", "TEXT"),
        TRACK("track", "INTEGER"),
        DISC_NO("disc_no", "INTEGER"),
        TRACK_NO("tack_no", "INTEGER"),
        GENRE_ID("genre_id", "INTEGER"),
        GENRE ("genre", "TEXT"),
        COMPOSER("composer", "TEXT"),
        YEAR("year", "INTEGER"),
        MIME_TYPE ("mime_type", "TEXT"),
        DURATION("duration", "INTEGER"),
        BOOKMARK("bookmark", "INTEGER"),
        FILE_PATH ("file_path", "TEXT NOT NULL"),
        FILE_SIZE("file_size", "INTEGER"),
        FILE_DATE("file_date", "INTEGER"),

        // Status information
        ALBUMART_TYPE("albumart_type", "TEXT"),
        ALBUMART_PATH("albumart_path", "TEXT"),
        LYRICS_TYPE("lyrics_type", "TEXT"),
        LYRICS_PATH("lyrics_path", "TEXT"),
        QUEUE_NO("queue_no", "INTEGER NOT NULL DEFAULT 0"),
        ORDER_NO("order_no", "INTEGER NOT NULL DEFAULT 0"),
        IS_PLAYED("is_played", "INTEGER NOT NULL DEFAULT 0"),
        IS_ERROR("is_error", "INTEGER NOT NULL DEFAULT 0"),
        IS_READY("is_ready", "INTEGER NOT NULL DEFAULT 0"),

        // Common
        DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))"),
        DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))");

        private String queueCol;
        private String constraint;
        public String getCol() { return queueCol; }
        public String getConstraint() { return queueCol + " " + constraint; }

        QueueKey(String queueCol, String constraint) {
            this.queueCol = queueCol;
            this.constraint = constraint;
        }

        // Media columns
        private static HashMap<QueueKey, String> mediaColMap = new HashMap<QueueKey, String>() {{
            put(AUDIO_ID, MediaStore.Audio.Media._ID);
            put(DISPLAY_NAME, MediaStore.Audio.Media.DISPLAY_NAME);
            put(TITLE_KEY, MediaStore.Audio.Media.TITLE_KEY);
            put(TITLE, MediaStore.Audio.Media.TITLE);
            put(ARTIST_ID, MediaStore.Audio.Media.ARTIST_ID);
            put(ARTIST, MediaStore.Audio.Media.ARTIST);
            put(ALBUM_ID, MediaStore.Audio.Media.ALBUM_ID);
            put(ALBUM, MediaStore.Audio.Media.ALBUM);
            put(TRACK, MediaStore.Audio.Media.TRACK);
            put(COMPOSER, MediaStore.Audio.Media.COMPOSER);
            put(YEAR, MediaStore.Audio.Media.YEAR);
            put(MIME_TYPE, MediaStore.Audio.Media.MIME_TYPE);
            put(DURATION, MediaStore.Audio.Media.DURATION);
            put(BOOKMARK, MediaStore.Audio.Media.BOOKMARK);
            put(FILE_PATH, MediaStore.Audio.Media.DATA);
            put(FILE_SIZE, MediaStore.Audio.Media.SIZE);
            put(DATE_ADDED, MediaStore.Audio.Media.DATE_ADDED);
            put(DATE_MODIFIED, MediaStore.Audio.Media.DATE_MODIFIED);
        }};

        /**
         * Returns null for keys without a MediaStore counterpart, such as QUEUE_NO or DISC_NO.
         */
        public String getMediaCol() { return mediaColMap.get(this); }

        /**
         * Returns the shared map itself, so changes made by callers affect every later lookup.
         */
        public static HashMap<QueueKey, String> getMediaColMap() { return mediaColMap; }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "medoly.db";
        private static final int DB_VERSION = 3;

        /**
         * One helper per process, shared by every provider call; getInstance is synchronized so
         * concurrent first calls build only one.
         */
        private static DBHelper helper = null;

        // Instance
        public static synchronized DBHelper getInstance(Context context) {
            if (helper == null) {
                helper = new DBHelper(context);
            }
            return helper;
        }

        private DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createQueueTable(db);
            createPlaylistMapTable(db);
        }

        /**
         * Columns follow enum declaration order. Because of IF NOT EXISTS, adding a QueueKey or
         * PlaylistMapKey constant changes only new installs; existing databases get the column
         * only through a step in onUpgrade.
         */
        private void createQueueTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(QUEUE_TABLE_NAME).append(" (");
            for (int i = 0; i < QueueKey.values().length; i++) {
                QueueKey k = QueueKey.values()[i];
                if (i != 0)
                    sb.append(",");
                sb.append(k.getConstraint());
            }
            sb.append(");");
            db.execSQL(sb.toString());

            // Create index
            db.execSQL("CREATE INDEX IF NOT EXISTS " + QueueKey.QUEUE_NO.getCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.QUEUE_NO.getCol() + ")");
            // Index names are the column name plus "_idx", e.g. "queue_no_idx". They share one
            // namespace across tables, and IF NOT EXISTS would skip a second index on a same-named
            // column without error.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + QueueKey.ORDER_NO.getCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.ORDER_NO.getCol() + ")");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + QueueKey.FILE_PATH.getCol() + "_idx on " + QUEUE_TABLE_NAME + "(" + QueueKey.FILE_PATH.getCol() + ")");
        }

        private void createPlaylistMapTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(PLAYLIST_MAP_TABLE_NAME).append(" (");
            for (int i = 0; i < PlaylistMapKey.values().length; i++) {
                PlaylistMapKey k = PlaylistMapKey.values()[i];
                if (i != 0)
                    sb.append(",");
                sb.append(k.getConstraint());
            }
            sb.append(");");
            db.execSQL(sb.toString());

            // Create index
            db.execSQL("CREATE INDEX IF NOT EXISTS " + PlaylistMapKey.PLAYLIST_ID.getCol() + "_idx on " + PLAYLIST_MAP_TABLE_NAME + "(" + PlaylistMapKey.PLAYLIST_ID.getCol() + ")");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + PlaylistMapKey.DATA.getCol() + "_idx on " + PLAYLIST_MAP_TABLE_NAME + "(" + PlaylistMapKey.DATA.getCol() + ")");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + PlaylistMapKey.PLAY_ORDER.getCol() + "_idx on " + PLAYLIST_MAP_TABLE_NAME + "(" + PlaylistMapKey.PLAY_ORDER.getCol() + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String tmepTableName = "temp_table";
            db.beginTransaction();
            try {
                // Version 1 to 2 rebuilds the queue table by rename, recreate and copy. The copy
                // names every current QueueKey column, so the old table must already hold all of
                // them. Steps run in ascending version order, so a version 1 database passes
                // through both.
                if (oldVersion < 2) {
                    // Ver.1 -> 2
                    db.execSQL("ALTER TABLE " + QUEUE_TABLE_NAME + " RENAME TO " + tmepTableName);

                    // Create table
                    createQueueTable(db);

                    // Insert values
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < QueueKey.values().length; i++) {
                        QueueKey k = QueueKey.values()[i];
                        if (i != 0)
                            sb.append(",");
                        sb.append(k.getCol());
                    }
                    String q = sb.toString();
                    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s", QUEUE_TABLE_NAME, q, q, tmepTableName));

                    // Drop old table
                    db.execSQL("DROP TABLE IF EXISTS " + tmepTableName);
                }

                if (oldVersion < 3) {
                    // Ver.2 -> 3
                    // Create playlist mapping table
                    createPlaylistMapTable(db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Always reports success; the database itself is opened lazily on the first read or write.
     */
    @Override
    public boolean onCreate() {
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    /**
     * Returns null for an unmatched URI or when the query throws. Queue rows default to queue_no
     * order, map rows to play_order.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String table;
        switch (uriMatcher.match(uri)) {
            case QUEUE_URI_CODE:
                if (sortOrder == null)
                    sortOrder = QueueKey.QUEUE_NO.getCol();
                table = QUEUE_TABLE_NAME;
                break;
            case PLAYLIST_MAP_URI_CODE:
                if (sortOrder == null)
                    sortOrder = PlaylistMapKey.PLAY_ORDER.getCol();
                table = PLAYLIST_MAP_TABLE_NAME;
                break;
            case PLAYLIST_URI_CODE:
                table = PLAYLIST_TABLE_NAME;
                break;
            case PLAYLIST_MAP_RECENT_URI_CODE:
                if (sortOrder == null)
                    sortOrder = PlaylistMapKey.DATE_ADDED.getCol() + " DESC";
                // The recent list is the rows with playlist_id 0, ANDed onto any caller selection;
                // by default it sorts newest first.
                selection = (!TextUtils.isEmpty(selection) ? "(" + selection + ") AND " : "") + PlaylistMapKey.PLAYLIST_ID.getCol() + "=" + RECENT_PLAYED_PLAYLIST_ID;
                table = PLAYLIST_MAP_TABLE_NAME;
                break;
            default:
                // Unsupported URI
                Logger.w("Unsupported uri: '" + uri + "'.");
                return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Logger.e(e);
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns null for an unmatched URI or when the insert throws.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        String table;
        switch (uriMatcher.match(uri)) {
            case QUEUE_URI_CODE:
                table = QUEUE_TABLE_NAME;
                Integer trackValue = values.getAsInteger(QueueKey.TRACK.getCol());
                if (trackValue != null) {
                    // MediaStore packs the disc number into the thousands of TRACK: 2005 gives
                    // disc 2, track 5, while 7 gives track 7 and leaves disc_no unset. The
                    // caller's ContentValues is modified.
                    int trackNo = trackValue % 1000;
                    int discNo = trackValue / 1000;
                    values.put(QueueKey.TRACK_NO.getCol(), trackNo);
                    if (discNo > 0) values.put(QueueKey.DISC_NO.getCol(), discNo);
                }
                break;
            case PLAYLIST_MAP_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                break;
            case PLAYLIST_URI_CODE:
                table = PLAYLIST_TABLE_NAME;
                break;
            case PLAYLIST_MAP_RECENT_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                // Recent entries always get playlist_id 0 and play_order 0, overriding any caller
                // values.
                values.put(PlaylistMapKey.PLAYLIST_ID.getCol(), RECENT_PLAYED_PLAYLIST_ID);
                values.put(PlaylistMapKey.PLAY_ORDER.getCol(), 0);
                break;
            default:
                // Unsupported URI
                Logger.w("Unsupported uri: '" + uri + "'.");
                return resultUri;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            long rowId = db.insertOrThrow(table, null, values);
            // The result is the request URI with the row id appended; for row 42 it ends in "/42".
            resultUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
        } catch (Exception e) {
            Logger.e(e);
        }

        return resultUri;
    }

    /**
     * Returns -1 for an unmatched URI or on failure, otherwise the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = -1;
        String table;
        switch (uriMatcher.match(uri)) {
            case QUEUE_URI_CODE:
                table = QUEUE_TABLE_NAME;
                break;
            case PLAYLIST_MAP_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                break;
            case PLAYLIST_URI_CODE:
                table = PLAYLIST_TABLE_NAME;
                break;
            case PLAYLIST_MAP_RECENT_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                selection = (!TextUtils.isEmpty(selection) ? "(" + selection + ") AND " : "") + PlaylistMapKey.PLAYLIST_ID + "=" + RECENT_PLAYED_PLAYLIST_ID;
                break;
            default:
                // Unsupported URI
                Logger.w("Unsupported uri: '" + uri + "'.");
                return count;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Deleting every row, with neither selection nor args, also removes this table's
            // SQLITE_SEQUENCE entry, so AUTOINCREMENT restarts and the next _id is 1.
            if (selection == null && selectionArgs == null)
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + table + "'");
            count = db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e(e);
        }
        return count;
    }

    /**
     * Returns -1 for an unmatched URI or on failure, otherwise the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = -1;
        String table;
        switch (uriMatcher.match(uri)) {
            case QUEUE_URI_CODE:
                table = QUEUE_TABLE_NAME;
                // Stored as Unix seconds, not the local-time text that the column default writes.
                values.put(QueueKey.DATE_MODIFIED.getCol(), (System.currentTimeMillis() / 1000));
                break;
            case PLAYLIST_MAP_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                break;
            case PLAYLIST_URI_CODE:
                table = PLAYLIST_TABLE_NAME;
                break;
            case PLAYLIST_MAP_RECENT_URI_CODE:
                table = PLAYLIST_MAP_TABLE_NAME;
                // Every matched row is set to playlist_id 0; the selection is used as given.
                values.put(PlaylistMapKey.PLAYLIST_ID.getCol(), RECENT_PLAYED_PLAYLIST_ID);
                break;
            default:
                // Unsupported URI
                Logger.w("Unsupported uri: '" + uri + "'.");
                return count;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            count = db.update(table, values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e(e);
        }

        return count;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Provider methods called by super.applyBatch use the same singleton database, so they run
        // inside this transaction. Only an exception escaping super.applyBatch rolls the batch
        // back; errors that insert, update and delete catch and log themselves leave the batch
        // committed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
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
     * Only the queue URI supports bulk inserts; every other URI returns -1 with nothing written.
     * The result counts rows that received a positive row id.
     */
    @Override
    public int bulkInsert(Uri uri, @NonNull ContentValues[] contentValuesAry) {
        int insertCount;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            switch (uriMatcher.match(uri)) {
                case QUEUE_URI_CODE:
                    insertCount = 0;
                    QueueKey[] keys = QueueKey.values();

                    StringBuilder insertColumns = new StringBuilder();
                    StringBuilder insertValues = new StringBuilder();
                    boolean isFirst = true;
                    for (int n = 0; n < keys.length; n++) {
                        if (keys[n] == QueueKey._ID) {
                            continue;
                        }
                        if (isFirst) {
                            insertColumns.append(keys[n].getCol());
                            insertValues.append("?");
                            isFirst = false;
                        } else {
                            insertColumns.append(",").append(keys[n].getCol());
                            insertValues.append(",?");
                        }
                    }

                    SQLiteStatement compiledStatement = db.compileStatement("INSERT INTO " + QUEUE_TABLE_NAME + " (" + insertColumns.toString() + ") VALUES (" + insertValues.toString() + ");");
                    for (int i = 0; i < contentValuesAry.length; i++) {
                        // clearBindings resets every parameter to NULL, so a value missing from a
                        // row is inserted as an explicit NULL and column defaults do not apply.
                        // Each row must therefore carry title, file_path, queue_no, order_no,
                        // is_played, is_error, is_ready and both dates, or the NOT NULL check
                        // throws and the whole batch is rolled back with -1.
                        compiledStatement.clearBindings();
                        // The parameter index advances for every non-_ID key, bound or not, so it
                        // stays aligned with the column list built above in the same enum order.
                        int n = 1;
                        for (int j = 0; j < keys.length; j++) {
                            if (keys[j] == QueueKey._ID) {
                                continue;
                            }
                            // Every value is bound as text; INTEGER column affinity turns numeric
                            // strings back into integers. Unlike insert(), track is not split into
                            // tack_no and disc_no here.
                            String val = contentValuesAry[i].getAsString(keys[j].getCol());
                            if (val != null) {
                                compiledStatement.bindString(n, val);
                            }
                            n++;
                        }
                        // executeInsert returns the new row id, or -1 when no row was added.
                        if (compiledStatement.executeInsert() > 0) {
                            insertCount++;
                        }
                    }

                    db.setTransactionSuccessful();
                    break;
                case PLAYLIST_MAP_URI_CODE:
                    return -1;
                case PLAYLIST_URI_CODE:
                    return -1;
                case PLAYLIST_MAP_RECENT_URI_CODE:
                    return -1;
                default:
                    // Unsupported URI
                    Logger.w("Unsupported uri: '" + uri + "'.");
                    return -1;
            }
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        } finally {
            db.endTransaction();
        }
        return insertCount;
    }

    /**
     * Each constant is one playlist map table column, in declaration order.
     */
    public enum PlaylistMapKey {
        _ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
        PLAYLIST_ID("playlist_id", "INTEGER NOT_NULL"),
        DATA("data", "TEXT NOT NULL"),
        TITLE("title", "TEXT"),
        ARTIST("artist", "TEXT"),
        ALBUM("album", "TEXT"),
        DISC_NO("disc_no", "INTEGER"),
        TRACK_NO("tack_no", "INTEGER"),
        YEAR("year", "INTEGER"),
        DURATION("duration", "INTEGER"),
        PLAY_ORDER("play_order", "INTEGER NOT_NULL DEFAULT 0"),
        DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))"),
        DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT (DATETIME('now','localtime'))");

        private String col;
        private String constraint;
        public String getCol() { return col; }
        public String getConstraint() { return col + " " + constraint; }
        PlaylistMapKey(String col, String constraint) {
            this.col = col;
            this.constraint = constraint;
        }

        // Media columns
        private static HashMap<PlaylistMapKey, String> mediaColMap = new HashMap<PlaylistMapKey, String>() {{
            put(_ID, MediaStore.Audio.Playlists.Members._ID);
            put(PLAYLIST_ID, MediaStore.Audio.Playlists.Members.PLAYLIST_ID);
            put(DATA, MediaStore.Audio.Playlists.Members.DATA);
            put(TITLE, MediaStore.Audio.Playlists.Members.TITLE);
            put(ARTIST, MediaStore.Audio.Playlists.Members.ARTIST);
            put(ALBUM, MediaStore.Audio.Playlists.Members.ALBUM);
            put(YEAR, MediaStore.Audio.Playlists.Members.YEAR);
            put(DURATION, MediaStore.Audio.Playlists.Members.DURATION);
            put(PLAY_ORDER, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            put(DATE_ADDED, MediaStore.Audio.Playlists.Members.DATE_ADDED);
            put(DATE_MODIFIED, MediaStore.Audio.Playlists.Members.DATE_MODIFIED);
        }};

        /**
         * Returns null for keys without a MediaStore counterpart, such as DISC_NO or TRACK_NO.
         */
        public String getMediaCol() { return mediaColMap.get(this); }

        public static HashMap<PlaylistMapKey, String> getMediaColMap() { return mediaColMap; }

    }

}
