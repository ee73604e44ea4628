/*
 * Stand-in for the share SDK's com.arcsoft.share.ShareChannel (the WeChat/Weibo/QQ/Douban share
 * SDKs cannot be had). The social channels a share can go to.
 */
package com.arcsoft.share;

public enum ShareChannel {
    WeiXin, WeiXin_Timeline, Weibo, QQ, QZone, Douban
}
