/*
 * Stand-in for the share SDK's com.arcsoft.share.ShareManager (the WeChat/Weibo/QQ/Douban share
 * SDKs and their sign-in services cannot be had). No channel is available or signed in, and a
 * share is reported to the listener as started and then failed.
 */
package com.arcsoft.share;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareManager {
    private static ShareManager instance;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public boolean isAvailable(ShareChannel channel) {
        return false;
    }

    public boolean isLoggedIn(ShareChannel channel) {
        return false;
    }

    public void logout(ShareChannel channel) {
    }

    public void shareWithImage(String title, String text, String imagePath, String url,
            ShareListener listener, ShareChannel channel) {
        fail(listener, channel);
    }

    public void shareWithBitmap(String title, String text, Bitmap bitmap, String url,
            ShareListener listener, ShareChannel channel) {
        fail(listener, channel);
    }

    private static void fail(ShareListener listener, ShareChannel channel) {
        if (listener != null) {
            listener.onShareStart(channel);
            listener.onShareFailed(channel);
        }
    }
}
