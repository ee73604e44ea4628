package com.arcsoft.closeli.face;

import android.widget.ImageView;

/** The views of one face picture in the grid: the picture and the mark laid over it. */
class FaceItemHolder {
    final FaceRecognitionActivity activity;
    ImageView faceImage;
    ImageView overlayView;

    FaceItemHolder(FaceRecognitionActivity activity) {
        this.activity = activity;
    }
}
