/*
 * Contract the table enums implement: the SQL column name and the full column definition.
 */
package com.selmenia.android.medoly.db;

interface IDBTable {

    public String name();

    public String getCol();

    public String getConstraint();


}
