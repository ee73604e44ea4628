package com.arcsoft.homelink.database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A table: its name and its columns (name and SQL type); "_id" is added as the row key.
 */
public class EntrySchema {
    private final String tableName;
    private final String[] columns;

    /** columns: name, type, name, type ... */
    public EntrySchema(String tableName, String... columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i + 1 < columns.length; i += 2) {
            sql.append(", ").append(columns[i]).append(' ').append(columns[i + 1]);
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
