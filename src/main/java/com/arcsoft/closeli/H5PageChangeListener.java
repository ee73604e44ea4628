/*
 * Page-change handler for the controller's pager. On a page selection it hides the tips view the
 * first time only. It then records the selected index for the current camera's source id in the
 * device manager's shared map, and logs that index. Scroll callbacks do nothing.
 */
package com.arcsoft.closeli;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.closeli.h5.H5PagerAdapter;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.utils.PreferenceStore;

class H5PageChangeListener
        implements ViewPager.OnPageChangeListener {
    final MediaPlayerController mediaPlayerController;

    H5PageChangeListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PreferenceStore storage = PreferenceStore.open(mediaPlayerController.activity, "GeneralInfo");
        // The flag defaults to true, so the first selection hides the view tagged TIPS_TAG_KEY.
        // Once false is committed, later selections skip this block.
        if (storage.getBoolean("DisplayH5PageTips", true)) {
            storage.putBoolean("DisplayH5PageTips", false).commit();
            this.mediaPlayerController.pager.findViewWithTag(H5PagerAdapter.TIPS_TAG_KEY).setVisibility(View.GONE);
        }
        IOTDeviceManager.getInstance();
        // The map keeps one index per source id, so a later selection overwrites an earlier one:
        // selecting page 2 and then page 0 leaves 0.
        IOTDeviceManager.getHashMap().put(this.mediaPlayerController.cameraInfo.getSrcId(), position);
        Logger.log("MediaPlayerController", String.format("srcId = %s, h5 index = %s",this.mediaPlayerController.cameraInfo.getSrcId(), Integer.valueOf(position)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
