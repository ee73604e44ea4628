package com.arcsoft.closeli.discovery;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class AddCameraActivity$6 extends Animation {
    final ViewGroup.LayoutParams layoutParams;
    final int startHeight;
    final int endHeight;
    final View view;
    final AddCameraActivity activity;

    AddCameraActivity$6(AddCameraActivity activity, ViewGroup.LayoutParams layoutParams, int startHeight, int endHeight, View view) {
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        this.layoutParams.height = this.startHeight + (int) ((float) (this.endHeight - this.startHeight) * interpolatedTime);
        this.view.setLayoutParams(this.layoutParams);
    }
}
