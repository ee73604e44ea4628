package com.arcsoft.closeli.discovery;

import android.view.View;

class AddCameraActivity$2 implements View.OnClickListener {
    final AddCameraActivity activity;
    
    AddCameraActivity$2(AddCameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        String tag = this.activity.pageTags.get(this.activity.pager.getCurrentItem());
        if ("input_wifi".equalsIgnoreCase(tag) 
                || "qrcode".equalsIgnoreCase(tag) 
                || "waiting".equalsIgnoreCase(tag) 
                || "wire".equalsIgnoreCase(tag)) {
            this.activity.showExitWarning();
        } else {
            this.activity.finish();
        }
    }
}
