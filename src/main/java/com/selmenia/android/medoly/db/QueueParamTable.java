/*
 * Defines the queue parameter table as enum constants and creates it with createTable. createTable
 * joins each constant's column definition in declaration order into one CREATE TABLE IF NOT EXISTS
 * statement. Two indexes follow: one on param_priority and one on the pair param_exclusive,
 * param_priority.
 */
package com.selmenia.android.medoly.db;

import android.database.sqlite.SQLiteDatabase;

public enum QueueParamTable implements IDBTable {
    PARAM_ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
    /**
     * SQLite's UNIQUE still allows several rows whose priority is NULL, since NULLs never compare
     * equal.
     */
    PARAM_PRIORITY("param_priority", "INTEGER UNIQUE"),
    /**
     * New rows get exclusive = 1 unless the insert supplies another value.
     */
    PARAM_EXCLUSIVE("param_exclusive", "INTEGER NOT NULL DEFAULT 1"),
    PARAM_NAME("param_name", "TEXT"),
    PARAM_NOTE("param_note", "TEXT"),
    PARAM_VALUE("param_value", "TEXT"),
    DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    ;

    public static final long INVALID_PARAM_ID = -1;
    public static final long DEFAULT_PARAM_ID = 0;
    public static final long DEFAULT_PARAM_PRIORITY = 0;
    public static final String DEFAULT_PARAM_NAME = "";
    public static final String DEFAULT_PARAM_NOTE = "";

    private String col;
    private String constraint;

    QueueParamTable(String col, String constraint) {
        this.col = col;
        this.constraint = constraint;
    }

    @Override
    public String getCol() {
        return col;
    }

    @Override
    public String getConstraint() {
        return col + ' ' + constraint;
    }

    public static final String TABLE_NAME = "medoly_queue_param";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createSql = new StringBuilder();

        createSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");

        int i = 0;
        for (QueueParamTable col : values()) {
            if (i != 0) {
                createSql.append(",");
            }
            createSql.append(col.getConstraint());
            i++;
        }

        createSql.append(");");
        db.execSQL(createSql.toString());
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PARAM_PRIORITY.getCol() + "_idx on " +
                TABLE_NAME + "(" + PARAM_PRIORITY.getCol() + ")");
        // The index name joins both column names, giving param_exclusive_param_priority_idx.
        // Because param_exclusive comes first, lookups on param_exclusive alone can use this index
        // too.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PARAM_EXCLUSIVE.getCol() + "_" + PARAM_PRIORITY.getCol() + "_idx on " +
                TABLE_NAME + "(" + PARAM_EXCLUSIVE.getCol() + "," + PARAM_PRIORITY.getCol() + ")");
    }

}
