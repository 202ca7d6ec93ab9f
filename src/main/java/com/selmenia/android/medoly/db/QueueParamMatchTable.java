/*
 * Defines the queue parameter match table through enum constants whose declaration order fixes the
 * column order of the created table. createTable concatenates every constant's definition into one
 * CREATE TABLE IF NOT EXISTS statement and then indexes param_id.
 */
package com.selmenia.android.medoly.db;

import android.database.sqlite.SQLiteDatabase;

public enum QueueParamMatchTable implements IDBTable {
    MATCH_ID("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
    PARAM_ID("param_id", "INTEGER NOT NULL"),
    MATCH_PROPERTY("match_property", "TEXT NOT NULL"),
    MATCH_TYPE("match_type", "TEXT NOT NULL"),
    MATCH_FUZZY("match_fuzzy", "INTEGER NOT NULL"),
    MATCH_NOT("match_not", "INTEGER NOT NULL"),
    MATCH_VALUE("match_value", "TEXT"),
    DATE_ADDED("date_added", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    DATE_MODIFIED("date_modified", "TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"),
    ;

    private String col;
    private String constraint;

    QueueParamMatchTable(String col, String constraint) {
        this.col = col;
        this.constraint = constraint;
    }

    @Override
    public String getCol() {
        return col;
    }

    @Override
    public String getConstraint() {
        // Combines name and constraint with a space, e.g. "match_fuzzy INTEGER NOT NULL".
        return col + ' ' + constraint;
    }

    public static final String TABLE_NAME = "medoly_queue_param_match";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createSql = new StringBuilder();

        createSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");

        int i = 0;
        for (QueueParamMatchTable col : values()) {
            if (i != 0) {
                createSql.append(",");
            }
            createSql.append(col.getConstraint());
            i++;
        }

        createSql.append(");");
        db.execSQL(createSql.toString());
        // Runs after the table statement because the index refers to the table. The index name is
        // built from the column, giving param_id_idx.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + PARAM_ID.getCol() + "_idx on " +
                TABLE_NAME + "(" + PARAM_ID.getCol() + ")");
    }

}
