package com.arcsoft.closeli.discovery;

import android.support.v4.view.ViewPager;

class AddCameraActivity$8 implements ViewPager.OnPageChangeListener {
    final AddCameraActivity activity;

    AddCameraActivity$8(AddCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
	public void onPageSelected(int position) {
        String key = this.activity.pageTags.get(position);
        if ("prepare".equalsIgnoreCase(key)) {
            this.activity.progressFragment.setStep(0);
            this.activity.resultCode = 65534;
            if (this.activity.pageNavigator.isConnected()) {
                this.activity.selectedDevice = null;
            }
        } else if ("input_wifi".equalsIgnoreCase(key)) {
            this.activity.progressFragment.setStep(1);
        } else if ("qrcode".equalsIgnoreCase(key)) {
            this.activity.progressFragment.setStep(2);
        } else if ("waiting".equalsIgnoreCase(key) && (this.activity.pageNavigator.getSetupType() == 1 || this.activity.pageNavigator.getSetupType() == 2)) {
            this.activity.progressFragment.setStep(2);
        } else if ("waiting".equalsIgnoreCase(key) && this.activity.pageNavigator.getSetupType() != 1) {
            this.activity.progressFragment.setStep(3);
        } else if ("result".equalsIgnoreCase(key)) {
            if (this.activity.resultCode == 0) {
                this.activity.progressFragment.setStep(4);
            } else {
                this.activity.progressFragment.setStep(3);
            }
        } else if ("wire".equalsIgnoreCase(key)) {
            this.activity.progressFragment.setStep(1);
        }

    }

    @Override
	public void onPageScrollStateChanged(int state) {}
}
