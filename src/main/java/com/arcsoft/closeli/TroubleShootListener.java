/*
 * Handles taps on a row's change-Wi-Fi views. A tap on a view that is not visible is ignored;
 * otherwise it records a tracker event and asks the page to show the trouble-shoot dialog for the
 * camera.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class TroubleShootListener implements View.OnClickListener {

    TroubleShootListener(CameraItemView itemView, CameraDevice camera) {
        this.itemView = itemView;
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            IPCamApplication.getTracker().trackEvent("1_Main_List_TroubleShoot");
            itemView.page.showTroubleShootDialog(camera);
        }
    }
	
	final CameraItemView itemView;
	final CameraDevice camera;
}
