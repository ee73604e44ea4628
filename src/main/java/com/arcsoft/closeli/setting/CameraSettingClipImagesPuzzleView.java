/*
 * Decodes the chosen images from the external cache directory into PuzzleItems and passes that
 * list to PuzzleDataManager. onDraw then paints them into a grid that fills the view. setImages
 * must be called to fill the view, and each call first recycles the bitmaps from the previous one.
 * A tap starts the preview only when at least two images were loaded.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.closeli.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle being built on CameraSettingClipImagesPuzzleActivity: the picked pictures that are
 * already downloaded to the cache directory, drawn as tiles in rows of two. A tap opens the
 * puzzle preview (CameraSettingClipImagesPuzzlePreviewActivity) with them.
 */
public class CameraSettingClipImagesPuzzleView extends View {
    /**
     * Image ids are appended to this path as they are, so an item's file is basePath + id.
     */
    private final String basePath = StoragePaths.getExternalCacheDir();
    /**
     * Holds only items whose bitmap decoded; each item's bitmap stays in use until recycle is
     * called.
     */
    private final ArrayList<PuzzleItem> items = new ArrayList<PuzzleItem>();
    /**
     * Reused by every onDraw call, so no Rect is allocated per tile.
     */
    private final Rect target = new Rect();

    public CameraSettingClipImagesPuzzleView(Context context) {
        this(context, null);
    }

    public CameraSettingClipImagesPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });
    }

    /** Shows the given pictures that have a cached file; the others are left out. */
    public void setImages(List<ImageItem> images) {
        // The previous bitmaps are recycled before new ones are decoded, so at most one set is
        // held at a time.
        recycle();
        if (images != null) {
            for (ImageItem image : images) {
                String path = image.id;
                if (path != null && new File(basePath + path).exists()) {
                    PuzzleItem item = new PuzzleItem(path);
                    item.bitmap = BitmapFactory.decodeFile(basePath + path);
                    // decodeFile returns null for a file it cannot decode, and such entries are
                    // dropped.
                    if (item.bitmap != null) {
                        item.width = item.bitmap.getWidth();
                        item.height = item.bitmap.getHeight();
                        items.add(item);
                    }
                }
            }
        }
        // The list is passed on even when it is empty because no image loaded.
        PuzzleDataManager.getInstance().setPuzzleItems(items);
        invalidate();
    }

    public void recycle() {
        for (PuzzleItem item : items) {
            // Null or already recycled bitmaps are skipped, so calling recycle twice does no harm.
            if (item.bitmap != null && !item.bitmap.isRecycled()) {
                item.bitmap.recycle();
            }
        }
        items.clear();
    }

    private void openPreview() {
        Context context = getContext();
        // With fewer than two items, or a context that is not an Activity, the tap does nothing;
        // startActivityForResult needs an Activity.
        if (items.size() >= 2 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(
                    new Intent(context, CameraSettingClipImagesPuzzlePreviewActivity.class), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        if (count == 0) {
            return;
        }
        // Example: 5 items give 2 columns and (5+1)/2 = 3 rows, so on a 600×900 view each tile is
        // 300×300. Item 4 lands in column 0, row 2, at left 0 and top 600. A single item fills the
        // whole view.
        int columns = count == 1 ? 1 : 2;
        int rows = (count + columns - 1) / columns;
        int tileWidth = getWidth() / columns;
        int tileHeight = getHeight() / rows;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = items.get(i).bitmap;
            // Recycled bitmaps are skipped, since drawing one would throw.
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            int left = (i % columns) * tileWidth;
            int top = (i / columns) * tileHeight;
            target.set(left, top, left + tileWidth, top + tileHeight);
            // A null source rect takes the whole bitmap and stretches it to the tile, without
            // keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, target, null);
        }
    }
}
