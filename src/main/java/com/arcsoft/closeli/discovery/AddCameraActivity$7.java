package com.arcsoft.closeli.discovery;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

class AddCameraActivity$7 implements Animation.AnimationListener {
    final int targetHeight;
    final View view;
    final AddCameraActivity activity;

    AddCameraActivity$7(AddCameraActivity activity, int targetHeight, View view) {
        this.activity = activity;
        this.targetHeight = targetHeight;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.animating = false;
        if (this.targetHeight <= 0) {
            this.view.setVisibility(8);
        }

        if (!TextUtils.isEmpty(this.activity.pendingTag)) {
            String tag = this.activity.pendingTag;
            this.activity.pendingTag = null;
            this.activity.handler.postDelayed(new AddCameraActivity$7$1(this, tag), 200L);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
