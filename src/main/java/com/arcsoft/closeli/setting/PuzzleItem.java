package com.arcsoft.closeli.setting;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One picture of a puzzle: the cached file name (path, relative to the cache directory), its
 * bitmap, and where the preview lays it out (position, clipArea, scale, row and column).
 */
class PuzzleItem {
    String path;
    Bitmap bitmap;
    int width;
    int height;
    Rect position;
    Rect clipArea;
    float scale = 1.0f;
    int rowIndex;
    int columnIndex;

    PuzzleItem(String path) {
        this.path = path;
    }
}
