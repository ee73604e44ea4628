package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/**
 * Given what a DvrServiceInfoLoader found: the camera, the plan it has (null for none) and the
 * plans that can be bought.
 */
public interface DvrServiceInfoCallback {
    void onLoaded(boolean success, DeviceInfo dvrInfo, ServicePurInfo dvrService, List<ServicePurInfo> purchasableServices);
}
