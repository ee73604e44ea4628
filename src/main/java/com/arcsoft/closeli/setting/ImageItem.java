package com.arcsoft.closeli.setting;

import android.app.Activity;

/** One timed snapshot in the cloud: its id and name, and the thumbnail and full-size urls. */
class ImageItem {
    final Activity activity;
    String id;
    String name;
    String thumbnailUrl;
    String photoUrl;
    /** The url the puzzle screen downloads: the full-size photo. */
    String url;
    boolean selected;

    ImageItem(Activity activity) {
        this.activity = activity;
    }
}
