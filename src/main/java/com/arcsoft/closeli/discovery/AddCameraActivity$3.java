package com.arcsoft.closeli.discovery;

import android.content.DialogInterface;

class AddCameraActivity$3 implements DialogInterface.OnClickListener {
    final AddCameraActivity activity;
    
    AddCameraActivity$3(AddCameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
