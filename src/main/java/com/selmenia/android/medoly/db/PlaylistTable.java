/*
 * Defines the playlist table as enum constants, each pairing a column name with its SQL type and
 * constraint text. createTable walks values() in declaration order and joins each getConstraint()
 * result with commas into one CREATE TABLE statement. It then indexes the playlist id and order
 * columns, and IF NOT EXISTS makes repeat calls leave an existing table unchanged.
 */
package com.selmenia.android.medoly.db;

import android.database.sqlite.SQLiteDatabase;

public enum PlaylistTable implements IDBTable {
    _ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
    PLAYLIST_ID("playlist_id", "INTEGER UNIQUE NOT NULL"),
    PLAYLIST_NAME("playlist_name", "TEXT NOT_NULL"),
    URI("dataUri", "TEXT"),
    ORDER("playlist_order", "INTEGER NOT_NULL"),
    DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    ;

    public static final int RECENT_PLAYED_PLAYLIST_ID = 0;
    
    public static final String TABLE_NAME = "medoly_playlists";

    private String col;
    private String constraint;

    PlaylistTable(String col, String constraint) {
        this.col = col;
        this.constraint = constraint;
    }

    @Override
    public String getCol() {
        return col;
    }

    @Override
    public String getConstraint() {
        // Yields a full column definition, e.g. "_id INTEGER PRIMARY KEY AUTOINCREMENT" for _ID.
        return col + ' ' + constraint;
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createSql = new StringBuilder();

        createSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");

        int i = 0;
        for (PlaylistTable col : values()) {
            // Skipping the comma on the first pass gives "a,b,c" with no stray separator.
            if (i != 0) {
                createSql.append(",");
            }
            createSql.append(col.getConstraint());
            i++;
        }

        createSql.append(");");
        db.execSQL(createSql.toString());
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PLAYLIST_ID.getCol() + "_idx on " +
                TABLE_NAME + "(" + PLAYLIST_ID.getCol() + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + ORDER.getCol() + "_idx on " +
                TABLE_NAME + "(" + ORDER.getCol() + ")");
    }

}
