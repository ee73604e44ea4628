package com.arcsoft.data.timeline;

import java.io.Serializable;

/**
 * One calendar day that has recordings: the day as "yyyy/MM/dd" (the record table's datename)
 * and its status, 1 when the day holds videos. Handed to the month calendar in an Intent.
 */
public class TimelineDate implements Serializable {
    private String date;
    private int status;

    public TimelineDate(String date, int status) {
        this.date = date;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }
}
