package com.arcsoft.closeli.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The thumbnail loader of an event gallery, addressed by item position through a
 * ThumbnailCallback; the decoding and caching are ThumbnailLoader's. Thumbnails are single
 * pictures here, so loadThumbnail gives no animation (null).
 */
public class EventThumbnailLoader {
    private final ThumbnailLoader loader;

    public EventThumbnailLoader(Context context, final ThumbnailCallback callback) {
        loader = new ThumbnailLoader(context, new ThumbnailSource() {
            @Override
            public ThumbnailItem getItem(int i) {
                return callback.getThumbnail(i);
            }

            @Override
            public void releaseItem(int i) {
            }
        }, new ThumbnailCallbacks() {
            @Override
            public void onViewUpdate(boolean active) {
                callback.onThumbnailChanged(-1);
            }
        });
    }

    /** Shows the thumbnail if it is loaded, else defaultThumb until it is. */
    public AnimationDrawable loadThumbnail(int position, ImageView view, Drawable defaultThumb) {
        // Resource 0 leaves the view empty while the thumbnail is not loaded yet.
        loader.showThumbnail(position, view, 0);
        if (view.getDrawable() == null) {
            view.setImageDrawable(defaultThumb);
        }
        return null;
    }

    public void setItemCount(int count) {
        loader.setItemCount(count);
    }

    /** Loads the thumbnails of positions first to last (the ones on screen) first. */
    public void loadRange(int first, int last) {
        loader.setVisibleRange(first, last);
    }

    public void release() {
        loader.reset();
    }
}
