/*
 * A cursor with a fixed row count whose column names come from one of three schema column sets.
 * Every typed getter returns zero or an empty string and no value is null, so each row carries
 * only placeholder data.
 */
package com.arcsoft.closeli.data;

import android.database.AbstractCursor;

import com.arcsoft.database.schema.EventColumns;
import com.arcsoft.database.schema.RecordColumns;
import com.arcsoft.database.schema.SectionColumns;

public class ColumnNamesCursor extends AbstractCursor {
    private final int count;
    private final int type;

    public ColumnNamesCursor(int i, int i2) {
        this.type = i;
        this.count = i2;
    }

    @Override
    public String[] getColumnNames() {
        // Type 1 selects the event columns, 2 the section columns and 3 the record columns; any
        // other type gives null column names.
        switch (this.type) {
            case 1:
                return EventColumns.COLUMNS;
            case 2:
                return SectionColumns.COLUMNS;
            case 3:
                return RecordColumns.COLUMNS;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public double getDouble(int i) {
        return 0.0d;
    }

    @Override
    public float getFloat(int i) {
        return 0.0f;
    }

    @Override
    public int getInt(int i) {
        switch (i) {
            default:
                return 0;
        }
    }

    @Override
    public long getLong(int i) {
        return 0;
    }

    @Override
    public short getShort(int i) {
        return 0;
    }

    @Override
    public String getString(int i) {
        return "";
    }

    @Override
    public boolean isNull(int i) {
        return false;
    }
}
