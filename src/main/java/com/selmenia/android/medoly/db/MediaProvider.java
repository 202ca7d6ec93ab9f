/*
 * Content provider that exposes the app's SQLite tables under one authority. A static block maps
 * six URI codes to table names, builds one content URI per code (the recent code reuses the
 * playlist map table with an extra "recent" segment) and registers each path with a UriMatcher.
 * Every query, insert, update and delete matches the URI, looks up the table, applies per-code
 * defaults, then runs on the DBHelper singleton's database. Those four calls log errors and return
 * null or -1 instead of throwing; applyBatch and bulkInsert each wrap their work in one
 * transaction.
 */
package com.selmenia.android.medoly.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings({"NonAtomicOperationOnVolatileField", "ConstantConditions", "LoopStatementThatDoesntLoop"})
public class MediaProvider extends ContentProvider {
    /** Authority */
    private static final String AUTHORITY = "com.selmenia.android.medoly.queue.mediaprovider";
    private static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY);
    // The codes run 1 to 6 and must stay distinct, because they key both maps and the UriMatcher.
    private static final int QUEUE_URI_CODE = 1;
    private static final int PLAYLIST_URI_CODE = QUEUE_URI_CODE + 1;
    private static final int PLAYLIST_MAP_URI_CODE = QUEUE_URI_CODE + 2;
    private static final int PLAYLIST_MAP_RECENT_URI_CODE = QUEUE_URI_CODE + 3;
    private static final int QUEUE_PARAM_URI_CODE = QUEUE_URI_CODE + 4;
    private static final int QUEUE_PARAM_MATCH_URI_CODE = QUEUE_URI_CODE + 5;

    // Two codes map to the same playlist map table; the recent code differs only in URI and in the
    // filters applied below.
    private static final HashMap<Integer, String> uriCodeTableMap = new HashMap<>();
    private static final HashMap<Integer, Uri> codeUriMap = new HashMap<>();
    // NO_MATCH is -1, which is what the uriCode < 0 checks in every operation rely on.
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriCodeTableMap.put(QUEUE_URI_CODE, "medoly_queue");
        uriCodeTableMap.put(PLAYLIST_URI_CODE, "medoly_playlists");
        uriCodeTableMap.put(PLAYLIST_MAP_URI_CODE, PlaylistMapTable.TABLE_NAME);
        uriCodeTableMap.put(PLAYLIST_MAP_RECENT_URI_CODE, PlaylistMapTable.TABLE_NAME);
        uriCodeTableMap.put(QUEUE_PARAM_URI_CODE, "medoly_queue_param");
        uriCodeTableMap.put(QUEUE_PARAM_MATCH_URI_CODE, "medoly_queue_param_match");
        for (int code : uriCodeTableMap.keySet()) {
            Uri uri = Uri.withAppendedPath(CONTENT_URI, uriCodeTableMap.get(code));
            if (code != PLAYLIST_MAP_RECENT_URI_CODE) {
                codeUriMap.put(code, uri);
            } else {
                codeUriMap.put(code, Uri.withAppendedPath(uri, "recent"));
            }
        }
        for (int code : codeUriMap.keySet()) {
            // getPath() begins with "/", and addURI takes the path without it, so registered paths
            // look like "medoly_queue" or "medoly_playlists_map/recent".
            uriMatcher.addURI(AUTHORITY, codeUriMap.get(code).getPath().substring(1), code);
        }
    }
    // Static initializers run in textual order, so these constants are read after the block above
    // has filled codeUriMap; declared above it, they would be null.
    public static final Uri QUEUE_URI = codeUriMap.get(QUEUE_URI_CODE);
    public static final Uri PLAYLIST_URI = codeUriMap.get(PLAYLIST_URI_CODE);
    public static final Uri PLAYLIST_MAP_URI = codeUriMap.get(PLAYLIST_MAP_URI_CODE);
    public static final Uri PLAYLIST_MAP_RECENT_MAP_URI = codeUriMap.get(PLAYLIST_MAP_RECENT_URI_CODE);
    public static final Uri QUEUE_PARAM_URI = codeUriMap.get(QUEUE_PARAM_URI_CODE);
    public static final Uri QUEUE_PARAM_MATCH_URI = codeUriMap.get(QUEUE_PARAM_MATCH_URI_CODE);

    // SimpleDateFormat isn't thread-safe, so getCurrentTimeStamp locks on this shared instance
    // while formatting the current time in the device's default time zone.
    public static final SimpleDateFormat sqliteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static String getCurrentTimeStamp(){
        synchronized (sqliteDateFormat) {
            return sqliteDateFormat.format(new Date());
        }
    }

    /** SQL Database Helper */
    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only obtains the helper; the database file is opened on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriCode = uriMatcher.match(uri);
        if (uriCode < 0) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return null;
        }
        String tableName = uriCodeTableMap.get(uriCode);
        // Every registered code has a table name, so this second guard only triggers if the two
        // maps drift apart.
        if (TextUtils.isEmpty(tableName)) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return null;
        }
        Logger.d("Query URI:" + uri + ", URI CODE:" + uriCode + ", TABLE:" + tableName);

        // Defaults apply only when the caller passes a null sortOrder; a caller's order always
        // wins.
        switch (uriCode) {
            case QUEUE_URI_CODE: {
                if (sortOrder == null) {
                    sortOrder = QueueTable.QUEUE_NO.getCol();
                }
                break;
            }
            case PLAYLIST_MAP_URI_CODE: {
                if (sortOrder == null) {
                    sortOrder = PlaylistMapTable.PLAY_ORDER.getCol();
                }
                break;
            }
            // The recent view sorts newest first and is restricted to playlist 0. For example, the
            // selection "title=?" becomes "(title=?) AND playlist_id=0", and the parentheses stop
            // an OR in the caller's clause from escaping the filter.
            case PLAYLIST_MAP_RECENT_URI_CODE:
                if (sortOrder == null) {
                    sortOrder = PlaylistMapTable.DATE_ADDED.getCol() + " DESC";
                }
                selection = (!TextUtils.isEmpty(selection) ? "(" + selection + ") AND " : "")
                        + PlaylistMapTable.PLAYLIST_ID.getCol() + "=0";
                break;
            case QUEUE_PARAM_URI_CODE: {
                if (sortOrder == null) {
                    sortOrder = QueueParamTable.PARAM_PRIORITY.getCol() + " DESC";
                }
                break;
            }
            // The playlist and param-match codes use the caller's order or none.
            default: {
                break;
            }
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // The cursor is returned open and the caller owns closing it; a bad column or clause
            // is logged and gives null.
            Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            return cursor;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriCode = uriMatcher.match(uri);
        if (uriCode < 0) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return null;
        }
        String tableName = uriCodeTableMap.get(uriCode);
        if (TextUtils.isEmpty(tableName)) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return null;
        }
        Logger.d("Insert URI:" + uri + ", URI CODE:" + uriCode + ", TABLE:" + tableName);

        switch (uriCode) {
            case PLAYLIST_MAP_RECENT_URI_CODE:
                // Recent rows are forced to playlist 0 and order 0, so they always fall under the
                // recent view whatever the caller sent.
                values.put(PlaylistMapTable.PLAYLIST_ID.getCol(), 0);
                values.put(PlaylistMapTable.PLAY_ORDER.getCol(), 0);
                break;
            case QUEUE_URI_CODE:
                // The track value packs disc and track as disc*1000+track. For example, 2005
                // stores track_no 5 and disc_no 2. 7 stores track_no 7 and leaves disc_no unset,
                // because the disc is 0. The original track value is inserted unchanged.
                Integer trackNo = values.getAsInteger(QueueTable.TRACK.getCol());
                if (trackNo != null) {
                    int track = trackNo % 1000;
                    int disc = trackNo / 1000;
                    values.put(QueueTable.TRACK_NO.getCol(), track);
                    if (disc > 0) {
                        values.put(QueueTable.DISC_NO.getCol(), disc);
                    }
                }
                break;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // insertOrThrow throws on a constraint violation, which is logged and gives null. On
            // success the new row id is appended to the request URI, e.g. .../medoly_queue/42.
            long result = db.insertOrThrow(tableName, null, values);
            return Uri.withAppendedPath(uri, String.valueOf(result));
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriCode = uriMatcher.match(uri);
        if (uriCode < 0) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }
        String tableName = uriCodeTableMap.get(uriCode);
        if (TextUtils.isEmpty(tableName)) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }
        Logger.d("Delete URI:" + uri + ", URI CODE:" + uriCode + ", TABLE:" + tableName);

        if (uriCode == PLAYLIST_MAP_RECENT_URI_CODE) {
            // Narrows the delete to recent rows. It concatenates the enum constant itself, whose
            // name PLAYLIST_ID SQLite matches case-insensitively against the playlist_id column.
            selection = (!TextUtils.isEmpty(selection) ? "(" + selection + ") AND " : "")
                    + PlaylistMapTable.PLAYLIST_ID + "=0";
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // A delete with neither selection nor args removes every row, and also drops the
            // table's sqlite_sequence entry so AUTOINCREMENT ids restart from 1. Deletes through
            // the recent URI never reach this, because their selection was set just above.
            if (selection == null && selectionArgs == null) {
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + tableName + "'");
            }
            // Returns the number of rows deleted, or -1 if the delete threw.
            return db.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriCode = uriMatcher.match(uri);
        if (uriCode < 0) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }
        String tableName = uriCodeTableMap.get(uriCode);
        if (TextUtils.isEmpty(tableName)) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }
        Logger.d("Update URI:" + uri + ", URI CODE:" + uriCode + ", TABLE:" + tableName);

        // Stamps the modification column with the current time for every code except the playlist
        // code. The recent code also sets playlist_id to 0 on each row the caller's selection
        // matches.
        switch (uriCode) {
            case QUEUE_URI_CODE:
                values.put(QueueTable.DATE_MODIFIED.getCol(), getCurrentTimeStamp());
                break;
            case PLAYLIST_MAP_URI_CODE:
                values.put(PlaylistTable.DATE_MODIFIED.getCol(), getCurrentTimeStamp());
                break;
            case PLAYLIST_MAP_RECENT_URI_CODE:
                values.put(PlaylistMapTable.PLAYLIST_ID.getCol(), 0);
                values.put(PlaylistMapTable.DATE_MODIFIED.getCol(), getCurrentTimeStamp());
                break;
            case QUEUE_PARAM_URI_CODE:
                values.put(QueueParamTable.DATE_MODIFIED.getCol(), getCurrentTimeStamp());
                break;
            case QUEUE_PARAM_MATCH_URI_CODE:
                values.put(QueueParamMatchTable.DATE_MODIFIED.getCol(), getCurrentTimeStamp());
                break;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Returns the number of rows updated, or -1 if the update threw.
            return db.update(tableName, values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        }
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The transaction is begun before super.applyBatch, so the insert, update and delete calls
        // each operation makes run on this same connection inside it. Any exception skips
        // setTransactionSuccessful, rolls back the whole batch and propagates to the caller.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] valuesArray) {
        // Unlike the other operations, a bulk insert logs no debug line; it fails with -1 only on
        // an unmatched URI or an exception.
        int uriCode = uriMatcher.match(uri);
        if (uriCode < 0) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }
        String tableName = uriCodeTableMap.get(uriCode);
        if (TextUtils.isEmpty(tableName)) {
            Logger.e("Unsupported dataUri: '" + uri + "'.");
            return -1;
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int insertedCount = 0;
            switch (uriCode) {
                // Queue rows go through one compiled statement that lists every QueueTable column
                // except _ID in enum order, e.g. "INSERT INTO medoly_queue (a,b) VALUES (?,?);".
                // The track/disc split done in insert() is not applied here.
                case QUEUE_URI_CODE: {
                    // Insert all columns except the ID through a compiled statement
                    QueueTable[] columns = QueueTable.values();
                    StringBuilder cols = new StringBuilder();
                    StringBuilder binds = new StringBuilder();
                    boolean isFirst = true;
                    for (QueueTable col : columns) {
                        if (col == QueueTable._ID) {
                            continue;
                        }
                        if (isFirst) {
                            cols.append(col.getCol());
                            binds.append("?");
                            isFirst = false;
                        } else {
                            cols.append(",").append(col.getCol());
                            binds.append(",?");
                        }
                    }
                    SQLiteStatement stmt = db.compileStatement("INSERT INTO " + tableName + " (" + cols.toString() + ") VALUES (" + binds.toString() + ");");
                    try {
                    for (ContentValues values : valuesArray) {
                        // clearBindings resets every placeholder to NULL, so a column missing from
                        // this row inserts NULL rather than the previous row's value or the column
                        // default.
                        stmt.clearBindings();
                        // Bind indexes start at 1 and advance for every non-ID column, even when
                        // that column's value is absent, so each index stays aligned with the
                        // column list.
                        int i = 1;
                        for (QueueTable col : columns) {
                            if (col == QueueTable._ID) {
                                continue;
                            }
                            final String value = values.getAsString(col.getCol());
                            if (value != null) {
                                // Every present value is bound as text whatever its type, leaving
                                // conversion to the column's affinity.
                                stmt.bindString(i, value);
                            }
                            i++;
                        }
                        // executeInsert returns the new row id, or -1 on failure, so only rows
                        // that got an id are counted.
                        if (stmt.executeInsert() > 0) {
                            insertedCount++;
                        }
                    }
                    } finally {
                        // The statement is closed even when binding or executing throws.
                        stmt.close();
                    }
                    db.setTransactionSuccessful();
                    break;
                }
                default:
                    // db.insert returns -1 on failure instead of throwing, so a failed row is
                    // skipped and the remaining rows are still committed.
                    for (ContentValues values : valuesArray) {
                        long id = db.insert(tableName, null, values);
                        if (id >= 0) {
                            insertedCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    break;
            }
            // This returns the count before the finally block commits. Any exception skips
            // setTransactionSuccessful, rolls back every row and returns -1.
            return insertedCount;
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        } finally {
            db.endTransaction();
        }
    }

}
