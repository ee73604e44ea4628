package com.arcsoft.closeli.calendar;

/**
 * A day of the month view that has recordings: the day ("yyyy/MM/dd"), its position in the
 * recorded-videos day list (the group to open) and its status (1 when it holds videos).
 */
public class DayEntry {
    private int index;
    private String date;
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
