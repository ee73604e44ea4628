package com.arcsoft.closeli.face;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.loosafe17see.ali.R;

/**
 * One thumbnail being loaded for a list position. loadStep 0 reads it from disk, 1 downloads it
 * first; taskState is 0 while no task runs for it.
 */
class ThumbRequest {
    final ThumbCache cache;
    final ThumbKey key;
    final String thumbPath;
    final int position;
    ImageView view;
    int taskState;
    int loadStep;
    boolean cancelled;
    boolean done;

    ThumbRequest(ThumbCache cache, int position, ThumbKey key) {
        this.cache = cache;
        this.position = position;
        this.key = key;
        this.thumbPath = key.getSavePath();
    }

    /** Shows the decoded picture, if the view still shows this position. */
    void applyBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        done = true;
        ThumbCache.memoryCache.put(thumbPath, bmp);
        if (view != null && Integer.valueOf(position).equals(view.getTag(R.id.face_image))) {
            view.setImageBitmap(bmp);
        }
    }
}
