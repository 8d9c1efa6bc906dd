/*
 * Generic SQLite access where callers supply the table and column names: it builds CREATE TABLE
 * statements, inserts one row of text values and reads a whole table as rows of strings. onCreate
 * and onUpgrade do nothing, so a table exists only once a caller runs the SQL from
 * CreateTableStringByID itself.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String CreateTableStringByID(String tableName, String idColumn, String[] cols) {
        // Names are concatenated, not quoted, so they must be valid SQL identifiers. For example,
        // members, id and [name, aadhar] give CREATE TABLE IF NOT EXISTS members (id INTEGER
        // PRIMARY KEY AUTOINCREMENT, name TEXT, aadhar TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (" + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String col : cols)
            sql.append(", ").append(col).append(" TEXT");
        return sql.append(")").toString();
    }

    public long insertintoTable(String tableName, String[] cols, String[] values) {
        ContentValues contentValues = new ContentValues();
        // values must be at least as long as cols; any extra values are ignored.
        for (int i = 0; i < cols.length; i++)
            contentValues.put(cols[i], values[i]);
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id, or -1 when the insert fails.
        long id = db.insert(tableName, null, contentValues);
        // Each call opens and closes the database, so no connection stays open between calls.
        db.close();
        return id;
    }

    public List<List<String>> getTableData(String tableName) {
        List<List<String>> rows = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Selects every column and row. getString turns non-text columns such as the integer id
        // into strings, and SQL NULL into null.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++)
                row.add(cursor.getString(i));
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }
}
