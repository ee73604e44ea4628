/*
 * Stand-in for the share SDK's com.arcsoft.share.ShareListener (the WeChat/Weibo/QQ/Douban share
 * SDKs cannot be had). Progress of a share and of the channel's sign-in.
 */
package com.arcsoft.share;

public interface ShareListener {
    void onShareStart(ShareChannel channel);

    void onShareSucceed(ShareChannel channel);

    void onShareFailed(ShareChannel channel);

    void onAuthStart(ShareChannel channel);

    void onAuthSucceed(ShareChannel channel);

    void onAuthFailed(ShareChannel channel);
}
