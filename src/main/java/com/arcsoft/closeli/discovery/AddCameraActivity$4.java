package com.arcsoft.closeli.discovery;

import android.content.DialogInterface;

import com.arcsoft.closeli.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

class AddCameraActivity$4 implements DialogInterface.OnClickListener {
    final AddCameraActivity activity;
    
    AddCameraActivity$4(AddCameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventBus.getDefault().post(new DeviceEvent(9));
        this.activity.finish();
    }
}
