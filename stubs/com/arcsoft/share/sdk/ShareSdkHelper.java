/*
 * Stand-in for the share SDK's com.arcsoft.share.sdk.ShareSdkHelper (the WeChat share SDK cannot be
 * had). Setting up the SDK and registering a platform do nothing.
 */
package com.arcsoft.share.sdk;

import android.content.Context;

import com.arcsoft.share.platform.core.ShareChannel;

public final class ShareSdkHelper {
    private ShareSdkHelper() {
    }

    public static void initialize(Context context) {
    }

    public static void register(ShareChannel channel) {
    }
}
