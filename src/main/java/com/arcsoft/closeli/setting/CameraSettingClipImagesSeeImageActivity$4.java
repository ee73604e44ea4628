package com.arcsoft.closeli.setting;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * Runs on every global layout, but the sizeAdjusted flag limits the work to the first pass.
 */
class CameraSettingClipImagesSeeImageActivity$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final CameraSettingClipImagesSeeImageActivity activity;

    CameraSettingClipImagesSeeImageActivity$4(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity) {
        this.activity = cameraSettingClipImagesSeeImageActivity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        if (!this.activity.sizeAdjusted) {
            ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) this.activity.imageView.getLayoutParams();
            // Screen width at 16:9. A 1080-pixel wide screen gives 1080 × 607, because integer
            // division drops the .5.
            pl.width = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
            pl.height = (DeviceUtils.getScreenWidth(this.activity.getApplicationContext()) * 9) / 16;
            this.activity.imageView.setLayoutParams(pl);
            Logger.log("CameraSettingClipImagesSeeImageActivity", "mivImage width is " + this.activity.imageView.getWidth() + " , mivImage height is " + this.activity.imageView.getHeight());
            // The flag is set before loading, so the layout triggered by setLayoutParams does not
            // repeat this work.
            this.activity.sizeAdjusted = true;
            // The file is looked up by image id, the same name the save button writes under. A hit
            // skips the download.
            this.activity.bitmap = this.activity.loadLocalBitmap(this.activity.imageId);
            if (this.activity.bitmap != null) {
                this.activity.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.activity.imageView.setImageBitmap(this.activity.bitmap);
                return;
            }
            // Without a local copy, a centered placeholder shows while the photo URL is fetched.
            this.activity.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.activity.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.pic_loading));
            this.activity.startDownload();
        }
    }
}
