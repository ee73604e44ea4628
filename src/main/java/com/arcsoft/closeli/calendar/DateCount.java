package com.arcsoft.closeli.calendar;

/** How many recorded videos one day has, and where the day stands in the date order. */
public class DateCount {
    private int index;
    private String date;
    private int count;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
