/*
 * Takes the compatibility check result, decides whether the client update is forced, and then
 * starts UpdateManager.checkClients with the same camera ids and token. The update is forced when
 * clientnewest is 0, or when any current or newest camera entry has type 0. A finishing page, a
 * failure, or clientnewest 2 stops the chain here.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.EsdCheckCameraInfo;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;

/**
 * Internal class which takes action in response to compatibility check
 * and goes on checking client updates.
 */
class CompatibilityCheckCallback implements ResultCallback<EsdCheckCompatibilityRet> {

    final MainTabletPage owner;
    final String[] cameraIds;
    final String token;

    CompatibilityCheckCallback(MainTabletPage page, String[] ss, String s) {
        owner = page;
        cameraIds = ss;
        token = s;
    }

    @Override
    public void onResult(EsdCheckCompatibilityRet res) {
        if (owner.isFinishing())
            return; // Activity already closed
        if (res == null || res.getFailflag() != 0 || res.getClientnewest() == 2)
            return;
        boolean forceUpdate = res.getClientnewest() == 0;
        if (!forceUpdate) {
            for (EsdCheckCameraInfo cfgNewValue : res.getCurrentCameraList()) {
                forceUpdate |= cfgNewValue.getiType() == 0;
                if (forceUpdate) {
                    break;
                }
            }
        }
        // The newest-camera list is scanned only when the current list had no type-0 entry, and
        // each loop stops at its first match.
        if (!forceUpdate) {
            for (EsdCheckCameraInfo cfgNewValue : res.getNewestcameraList()) {
                forceUpdate |= cfgNewValue.getiType() == 0;
                if (forceUpdate) {
                    break;
                }
            }
        }
        UpdateManager.checkClients(cameraIds, token, new ClientUpdateCheckCallback(this, forceUpdate));
    }
}
