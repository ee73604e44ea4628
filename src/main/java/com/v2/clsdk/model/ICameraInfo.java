/*
 * Base camera model holding a display name, share id, online flag, numeric device status and
 * source id. Its update and public-camera queries answer false here, and subclasses override them.
 * With the defaults (online true, status 1), a new instance reports online and schedule on.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

public class ICameraInfo {
    protected String name = "";
    protected String shareId;

    protected boolean online = true;
    protected int deviceStatus = 1;
    protected String srcId;

    public ICameraInfo() {
    }

    public void setSrcId(String srcId) {
        // An 18-character id keeps its first 6 characters and lowercases the other 12, so
        // "ABCDEF0123456789AB" becomes "ABCDEF0123456789ab". Null, empty or other lengths are
        // stored unchanged.
        if (!TextUtils.isEmpty(srcId) && srcId.length() == 18) {
            this.srcId = srcId.substring(0, 6) + srcId.substring(6, 18).toLowerCase();
        } else {
            this.srcId = srcId;
        }
    }

    public String getSrcId() {
        return srcId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // Never returns null or empty: a null or empty name comes back as a single space.
        return (name != null && !name.isEmpty()) ? name : " ";
    }

    public void setDeviceStatus(int status) {
        this.deviceStatus = status;
    }

    /**
     * Only status 1 counts as on; 0 or 2 read as off.
     */
    public boolean isScheduleOn() {
        return deviceStatus == 1;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isForceUpdate() {
        return false;
    }

    public boolean isHaveUpdate() {
        return false;
    }

    public boolean isPublicCamera() {
        return false;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

}
