package com.arcsoft.closeli.data;

import android.database.Cursor;

/**
 * One home-screen widget as stored in the appwidget table: its widget id, the account (email), the
 * camera it shows (name, srcid), the camera state, whether it is enabled, and when it was saved.
 */
public class AppWidgetInfo {
    private int widgetId;
    private String email;
    private String name;
    private String srcId;
    private int state;
    private boolean enabled;
    private long timestamp;

    public AppWidgetInfo(int widgetId) {
        this.widgetId = widgetId;
    }

    /** Reads a row in AppWidgetDbAdapter's default column order (_id, widgetid, email, ...). */
    public static AppWidgetInfo fromCursor(Cursor cursor) {
        AppWidgetInfo info = new AppWidgetInfo(cursor.getInt(1));
        info.email = cursor.getString(2);
        info.name = cursor.getString(3);
        info.srcId = cursor.getString(4);
        info.state = cursor.getInt(5);
        info.enabled = cursor.getInt(6) == 1;
        info.timestamp = cursor.getLong(7);
        return info;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
