package com.arcsoft.closeli.setting;

import java.util.ArrayList;

/** One day of snapshots offered on the puzzle screen. */
class DayItem {
    final String date;
    final ArrayList<ImageItem> images;

    DayItem(String date, ArrayList<ImageItem> images) {
        this.date = date;
        this.images = images;
    }
}
