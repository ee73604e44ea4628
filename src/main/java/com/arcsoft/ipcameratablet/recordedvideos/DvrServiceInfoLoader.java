/*
 * Each load call starts its own worker thread, which makes two blocking PurchaseManager lookups:
 * the device by did, and the plans on sale for the current unified id. The thread then picks the
 * device's plan by matching iServiceID and posts one callback to the main looper. Repeated load
 * calls give repeated callbacks.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.v2.clsdk.timeline.CloudManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up, off the main thread, a camera's recording plan and the plans on sale, and reports
 * them on the main thread. It fails when either the camera or the plan list cannot be read.
 */
public class DvrServiceInfoLoader {
    private final String macId;
    private final String did;
    private final DvrServiceInfoCallback callback;

    public DvrServiceInfoLoader(String macId, String did, DvrServiceInfoCallback callback) {
        this.macId = macId;
        this.did = did;
        this.callback = callback;
    }

    public void load() {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("DvrServiceInfoLoader") {
            @Override
            public void run() {
                final DeviceInfo info = PurchaseManager.getDeviceInfoById(did, true);
                ServicePurInfo[] onSale = PurchaseManager.getPurchaseInfoList(
                        CloudManager.getInstance().getUnifiedId(), true);
                final List<ServicePurInfo> purchasable = new ArrayList<ServicePurInfo>();
                ServicePurInfo current = null;
                // A null plan list leaves purchasable empty and current null; the callback still
                // fires, with success false.
                if (onSale != null) {
                    for (ServicePurInfo item : onSale) {
                        purchasable.add(item);
                        // If several plans on sale share the device's iServiceID, the last one
                        // wins, since the loop keeps overwriting current.
                        if (info != null && item.iServiceID == info.iServiceID) {
                            current = item;
                        }
                    }
                }
                // Both lookups must succeed. For example, a found device with a null plan list
                // still reports false, though info is still passed along.
                final boolean success = info != null && onSale != null;
                final ServicePurInfo dvrService = current;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(success, info, dvrService, purchasable);
                    }
                });
            }
        }.start();
    }
}
