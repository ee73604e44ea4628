/*
 * Applies the result of a purchase started from a camera's settings switch to that camera and
 * switch.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.storage.CameraStorage;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

class SettingsSwitchPurchaseCallback implements PurchaseCallback {
    final MainTabletPage page;
    final SettingsSwitch distinctionSwitch;
    final CameraDevice item;

    SettingsSwitchPurchaseCallback(MainTabletPage page, SettingsSwitch distinctionSwitch, CameraDevice item) {
        this.page = page;
        this.distinctionSwitch = distinctionSwitch;
        this.item = item;
    }

    @Override
    public void onPurchaseResult(String orderId, int cameraSourceId, int eventTime, Object resultObject, int error) {
        // The loading dialog is closed on every result, before success or failure is checked.
        page.dismissLoadingDialog();
        // Error 0 hides the switch, sets the camera to status 1, saves it and redraws. Any other
        // error shows a failure toast and unchecks the switch.
        if(error == 0) {
            distinctionSwitch.setVisibility(View.GONE);
            item.setDeviceStatus(1);
            CameraStorage.saveCamera(page.activity, item);
            page.scheduleGridRefresh();
        } else {
            DeviceUtils.showToast(page.activity, R.string.common_fail_et);
            distinctionSwitch.setChecked(false, false);
        }
    }
}
