/*
 * Defines the playback queue table as enum constants, each holding a column name and its SQL
 * definition, and links many of those columns to MediaStore audio column names. createTable joins
 * every constant's definition in declaration order into one CREATE TABLE IF NOT EXISTS statement
 * and indexes queue_no, order_no and file_path. getMediaCol and getMediaColMap both read a single
 * static map shared by all constants.
 */
package com.selmenia.android.medoly.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public enum QueueTable implements IDBTable {
    _ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
    AUDIO_ID("audio_id", "INTEGER"),
    DISPLAY_NAME("display_name", "TEXT"),
    TITLE_KEY("title_key", "TEXT"),
    TITLE("title", "TEXT NOT NULL"),
    ARTIST_ID("artist_id", "INTEGER"),
    ARTIST("artist", "TEXT"),
    ALBUM_ID("album_id", "INTEGER"),
    ALBUM("album", "TEXT"),
    TRACK("track", "INTEGER"),
    DISC_NO("disc_no", "INTEGER"),
    TRACK_NO("tack_no", "INTEGER"),
    GENRE_ID("genre_id", "INTEGER"),
    GENRE("genre", "TEXT"),
    COMPOSER("composer", "TEXT"),
    YEAR("year", "INTEGER"),
    MIME_TYPE("mime_type", "TEXT"),
    DURATION("duration", "INTEGER"),
    BOOKMARK("bookmark", "INTEGER"),
    FILE_PATH("file_path", "TEXT NOT NULL"),
    FILE_SIZE("file_size", "INTEGER"),
    FILE_DATE("file_date", "INTEGER"),
    ALBUMART_TYPE("albumart_type", "TEXT"),
    ALBUMART_PATH("albumart_path", "TEXT"),
    LYRICS_TYPE("lyrics_type", "TEXT"),
    LYRICS_PATH("lyrics_path", "TEXT"),
    /**
     * Defaults to 0 when an insert omits it, as do order_no and the three flag columns below.
     */
    QUEUE_NO("queue_no", "INTEGER NOT NULL DEFAULT 0"),
    ORDER_NO("order_no", "INTEGER NOT NULL DEFAULT 0"),
    IS_PLAYED("is_played", "INTEGER NOT NULL DEFAULT 0"),
    IS_ERROR("is_error", "INTEGER NOT NULL DEFAULT 0"),
    IS_READY("is_ready", "INTEGER NOT NULL DEFAULT 0"),
    DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    ;

    /**
     * Column name as stored in the queue table, which for several constants differs from the
     * MediaStore name in mediaColMap.
     */
    private String queueCol;
    private String constraint;

    // Maps queue columns to the corresponding MediaStore audio columns
    private static HashMap<QueueTable, String> mediaColMap = new HashMap<QueueTable, String>() {
        {
            // Runs in the static initializer after all constants exist, because Java initializes
            // enum constants before other static fields. The anonymous HashMap subclass fills
            // itself here.
            put(AUDIO_ID, "_id");
            put(DISPLAY_NAME, "_display_name");
            put(TITLE_KEY, "title_key");
            put(TITLE, "title");
            put(ARTIST_ID, "artist_id");
            put(ARTIST, "artist");
            put(ALBUM_ID, "album_id");
            put(ALBUM, "album");
            put(TRACK, "track");
            put(COMPOSER, "composer");
            put(YEAR, "year");
            put(MIME_TYPE, "mime_type");
            put(DURATION, "duration");
            put(BOOKMARK, "bookmark");
            put(FILE_PATH, "_data");
            put(FILE_SIZE, "_size");
            put(DATE_ADDED, "date_added");
            put(DATE_MODIFIED, "date_modified");
        }
    };

    QueueTable(String queueCol, String constraint) {
        this.queueCol = queueCol;
        this.constraint = constraint;
    }

    @Override
    public String getCol() {
        return queueCol;
    }

    @Override
    public String getConstraint() {
        return queueCol + ' ' + constraint;
    }

    public String getMediaCol() {
        // Returns null for constants without a MediaStore counterpart, such as DISC_NO, QUEUE_NO
        // or IS_PLAYED, so callers must handle a missing mapping.
        return mediaColMap.get(this);
    }

    public static HashMap<QueueTable, String> getMediaColMap() {
        // Hands out the live static map, so any put or remove by a caller changes what getMediaCol
        // returns for every caller.
        return mediaColMap;
    }

    public static final String TABLE_NAME = "medoly_queue";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createSql = new StringBuilder();

        createSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");

        int i = 0;
        for (QueueTable col : values()) {
            if (i != 0) {
                createSql.append(",");
            }
            createSql.append(col.getConstraint());
            i++;
        }

        createSql.append(");");
        db.execSQL(createSql.toString());
        // Each index is named after its column, e.g. queue_no_idx, and can only be built once the
        // table statement above has run.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + QUEUE_NO.getCol() + "_idx on " +
                TABLE_NAME + "(" + QUEUE_NO.getCol() + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + ORDER_NO.getCol() + "_idx on " +
                TABLE_NAME + "(" + ORDER_NO.getCol() + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + FILE_PATH.getCol() + "_idx on " +
                TABLE_NAME + "(" + FILE_PATH.getCol() + ")");
    }

}
