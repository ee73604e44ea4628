package com.arcsoft.closeli.setting;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/** The snapshots of one day (date "yyyy-MM-dd"), shown as one horizontal row of thumbnails. */
class ImageGroup {
    final CameraSettingClipImagesActivity activity;
    String date;
    final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    ClipImageGroupAdapter recyclerAdapter;

    ImageGroup(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    void addImage(ImageItem item) {
        images.add(item);
    }

    /** Creates the row's adapter on first use; the recycler view is set up by the caller. */
    void setupRecycler(RecyclerView recyclerView) {
        if (recyclerAdapter == null) {
            recyclerAdapter = new ClipImageGroupAdapter(this);
        }
    }

    @Override
    public String toString() {
        return "ImageGroup[" + date + ", " + images.size() + " images]";
    }
}
