/*
 * Stand-in for the WeChat SDK helper com.arcsoft.social.wechat.ShareSdkHelper (the WeChat share
 * and pay SDK cannot be had). WeChat cannot be reached, so it reports WeChat as not installed and
 * a pay request does nothing.
 */
package com.arcsoft.social.wechat;

import android.content.Context;

public class ShareSdkHelper {
    private static ShareSdkHelper instance;

    private ShareSdkHelper() {
    }

    public static synchronized ShareSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareSdkHelper();
        }
        return instance;
    }

    public boolean isWeixinInstalled() {
        return false;
    }

    public void sendPayRequest(String[] payParams) {
    }
}
