/*
 * Pairs a face record with its loaded picture and load flags. setPolicy passes straight to the
 * record, which must be non-null.
 */
package com.arcsoft.closeli.data;

import android.graphics.Bitmap;

public class FaceItem {
    public FaceRecord face;
    public Bitmap bitmap;
    public int loadState = 0;
    public boolean loaded = false;

    public FaceItem(FaceRecord face) {
        this.face = face;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPolicy(RecordPolicy policy) {
        face.setPolicy(policy);
    }
}
