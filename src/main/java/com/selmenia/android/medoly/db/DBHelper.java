/*
 * Opens medoly.db at schema version 4 through one process-wide SQLiteOpenHelper instance. On first
 * open it creates the queue, playlist-map, queue-param and queue-param-match tables, and on
 * upgrade it applies cumulative steps inside a single transaction. Two static helpers go through
 * the ContentResolver instead of the database. readTableData copies each row of a provider query
 * into a column-name-to-string map. writeTableData turns such maps back into one batch of inserts,
 * optionally preceded by a delete of everything at the URI.
 */
package com.selmenia.android.medoly.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;

import com.selmenia.android.medoly.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL Database Store
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "medoly.db";
    private static final int DB_VERSION = 4;
    private static DBHelper helper;

    /**
     * The check and creation are synchronized, so concurrent first calls still create one helper;
     * only the first call's context is used, and later calls get the same helper whatever context
     * they pass.
     */
    public static synchronized DBHelper getInstance(final Context context) {
        if (helper == null) {
            helper = new DBHelper(context);
        }
        return helper;
    }

    private DBHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * onCreate
     * @param db Database handler
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        QueueTable.createTable(db);
        PlaylistMapTable.createTable(db);
        QueueParamTable.createTable(db);
        QueueParamMatchTable.createTable(db);
    }

    /**
     * onUpgrade
     * @param db Database handler
     * @param oldVersion old db version
     * @param newVersion new db version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Change queue table
        db.beginTransaction();
        // If any step throws, the exception is logged and not rethrown, and endTransaction then
        // rolls back every step of this upgrade together.
        try {
            // Versions before 2 rebuild the queue table: rename it, create the current schema,
            // copy across, then drop the old copy. INSERT and SELECT share one column list, so
            // every current QueueTable column has to exist in the renamed table or the whole
            // upgrade rolls back.
            if (oldVersion < 2) {
                final String tempTable = "temp_table";
                db.execSQL("ALTER TABLE " + QueueTable.TABLE_NAME + " RENAME TO " + tempTable);
                QueueTable.createTable(db);
                StringBuilder sb = new StringBuilder();
                // Joins the column names in enum order with commas and no spaces, e.g. three
                // columns a, b, c give "a,b,c".
                for (int i = 0, s = QueueTable.values().length; i < s; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(QueueTable.values()[i].getCol());
                }
                final String cols = sb.toString();
                db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s", QueueTable.TABLE_NAME, cols, cols, tempTable));
                db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            }
            // The checks are cumulative: upgrading from version 1 runs all three blocks, and
            // upgrading from 3 runs only the last.
            if (oldVersion < 3) {
                PlaylistMapTable.createTable(db);
            }
            if (oldVersion < 4) {
                QueueParamTable.createTable(db);
                QueueParamMatchTable.createTable(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Queries every column with no selection and keeps only the requested ones. A null cursor or
     * no rows gives an empty list. If a requested column is missing, getColumnIndexOrThrow throws,
     * the error is logged, and the rows read so far are returned.
     */
    public static List<Map<String, String>> readTableData(Context context, Uri uri, IDBTable[] columns) {
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, String> map = new HashMap<>();
                        for (IDBTable col : columns) {
                            // Each value is read as a string whatever its column type, and keyed
                            // by the column name.
                            map.put(col.getCol(), cursor.getString(cursor.getColumnIndexOrThrow(col.getCol())));
                        }
                        list.add(map);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static boolean writeTableData(Context context, Uri uri, List<Map<String, String>> list, boolean isClear) {
        // A null URI or a null or empty list counts as success and nothing is applied, not even
        // the requested clear.
        if (uri == null || list == null || list.size() == 0) {
            return true;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(list.size());
        if (isClear) {
            // This unfiltered delete goes first in the batch, so old rows are removed before the
            // inserts that follow.
            operations.add(ContentProviderOperation.newDelete(uri).build());
        }
        for (Map<String, String> row : list) {
            ContentValues values = new ContentValues();
            for (String col : row.keySet()) {
                values.put(col, row.get(col));
            }
            operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        try {
            // When the authority is MediaProvider's, its applyBatch runs the whole batch in one
            // database transaction.
            context.getContentResolver().applyBatch(uri.getAuthority(), operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            Logger.e(e);
        }
        return false;
    }

}
