/*
 * Camera model for a shared public camera, built by parse from a ShareDeviceInfo record. It adds
 * the public URL, share id and thumbnail list, and it reports itself as public.
 */
package com.v2.clsdk.model;

import com.arcsoft.esd.ShareDeviceInfo;
import com.v2.clsdk.ClLogger;

public class PublicCameraInfo extends ICameraInfo {
    private static final String TAG = "PublicCameraInfo";
    private String mPublicUrl;
    private String mShareId;
    private String mThumbnailList;

    public static PublicCameraInfo parse(ShareDeviceInfo sharedCameraInfo) {
        PublicCameraInfo info = null;

        if (sharedCameraInfo != null) {
            info = new PublicCameraInfo();
            info.setSrcId(sharedCameraInfo.deviceId);
            info.setName(sharedCameraInfo.deviceName);
            // Online only when the status text equals "available", ignoring case; any other value,
            // including null, marks the camera offline.
            info.setOnline("available".equalsIgnoreCase(sharedCameraInfo.onlineStatus)?true:false);
            info.mPublicUrl = sharedCameraInfo.shareURL;
            info.mShareId = sharedCameraInfo.shareId;
            info.mThumbnailList = sharedCameraInfo.thumbnailUrlList;
            try {
                // A non-numeric or null status is logged and skipped, which leaves the default
                // status 1, so isScheduleOn stays true.
                info.setDeviceStatus(Integer.parseInt(sharedCameraInfo.deviceStatus));
            }catch (Exception e) {
                ClLogger.logWarnWithException(TAG, e, "PublicCameraInfo parse error");
            }
        }

        return info;
    }

    public PublicCameraInfo() {
    }

    public String getPublicUrl() {
        return mPublicUrl;
    }

    @Override
    public String getShareId() {
        return mShareId;
    }

    public String getThumbnailList() {
        return mThumbnailList;
    }

    @Override
    public boolean isPublicCamera() {
        return true;
    }
}
