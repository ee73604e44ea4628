/*
 * Stand-in for the share SDK's com.arcsoft.share.platform.core.ShareChannel (the WeChat share SDK
 * cannot be had). A named share platform that can be registered with ShareSdkHelper.
 */
package com.arcsoft.share.platform.core;

public class ShareChannel {
    private final String name;

    public ShareChannel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
