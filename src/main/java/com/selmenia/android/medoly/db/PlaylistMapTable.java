/*
 * Enum describing the playlist map table, one constant per column, each pairing a SQL column name
 * with its type and constraint text. createTable joins those definitions in declaration order into
 * one CREATE TABLE IF NOT EXISTS statement and then adds three indexes, so the enum's order fixes
 * the table's column order. A static map links most constants to a MediaStore audio or BaseColumns
 * column name, while two keep the table's own names.
 */
package com.selmenia.android.medoly.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Playlist Map Table
 */
public enum PlaylistMapTable implements IDBTable {
    /**
     * With AUTOINCREMENT, sqlite_sequence tracks the last id; MediaProvider.delete clears that
     * entry when every row is deleted.
     */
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
    /**
     * CURRENT_TIMESTAMP fills the column when an insert omits it; the recent URI sorts on this
     * column, newest first.
     */
    DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP");

    /** Table Name */
    public static final String TABLE_NAME = "medoly_playlists_map";

    /** Column Name */
    private String col;
    /** Table Constraint */
    private String constraint;


    /**
     * IF NOT EXISTS leaves an existing table and its indexes untouched, so onCreate and each
     * upgrade step can both call this. The built statement starts "CREATE TABLE IF NOT EXISTS
     * medoly_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_id ...".
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        for (int i = 0, s = values().length; i < s; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(values()[i].getConstraint());
        }
        sb.append(");");
        db.execSQL(sb.toString());
        // Each index name is the column name plus "_idx", e.g. "playlist_id_idx" on playlist_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PLAYLIST_ID.getCol() + "_idx on " + TABLE_NAME + "(" + PLAYLIST_ID.getCol() + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + DATA.getCol() + "_idx on " + TABLE_NAME + "(" + DATA.getCol() + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PLAY_ORDER.getCol() + "_idx on " + TABLE_NAME + "(" + PLAY_ORDER.getCol() + ")");
    }

    /**
     * Get Column Name
     * @return Column Name
     */
    public String getCol() {
        return col;
    }
    /**
     * Get Column Constraint
     * @return constraint
     */
    public String getConstraint() {
        // Returns the full column definition, e.g. "data TEXT NOT NULL" for DATA.
        return col + " " + constraint;
    }
    /**
     * Constructor
     * @param col Column Name
     * @param constraint Column Constraint
     */
    PlaylistMapTable(String col, String constraint) {
        this.col = col;
        this.constraint = constraint;
    }

    /**
     * DISC_NO and TRACK_NO have no entry, so getMediaCol returns null for them.
     */
    private static HashMap<PlaylistMapTable, String> mediaColMap = new HashMap<PlaylistMapTable, String>() {{
        put(_ID, BaseColumns._ID);
        put(PLAYLIST_ID, "playlist_id");
        put(DATA, MediaStore.Audio.Media.DATA);
        put(TITLE, MediaStore.Audio.Media.TITLE);
        put(ARTIST, MediaStore.Audio.Media.ARTIST);
        put(ALBUM, MediaStore.Audio.Media.ALBUM);
        put(YEAR, MediaStore.Audio.Media.YEAR);
        put(DURATION, MediaStore.Audio.Media.DURATION);
        put(PLAY_ORDER, "play_order");
        put(DATE_ADDED, MediaStore.Audio.Media.DATE_ADDED);
        put(DATE_MODIFIED, MediaStore.Audio.Media.DATE_MODIFIED);
    }};

    public String getMediaCol() {
        return mediaColMap.get(this);
    }

    /**
     * Returns the map itself, so a caller that changes it also changes what getMediaCol returns.
     */
    public static HashMap<PlaylistMapTable, String> getMediaColMap() {
        return mediaColMap;
    }
}
