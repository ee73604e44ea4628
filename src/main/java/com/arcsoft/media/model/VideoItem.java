package com.arcsoft.media.model;

import com.arcsoft.data.timeline.TimelineDate;

/**
 * One day group of the recorded-videos list: the day and how many videos it holds. A day is only
 * listed when it has videos, so its status is 1.
 */
public class VideoItem extends TimelineDate {
    private final int count;

    public VideoItem(String date, int count) {
        super(date, 1);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
