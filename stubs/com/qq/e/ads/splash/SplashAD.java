/*
 * Stand-in for the Tencent ad SDK's com.qq.e.ads.splash.SplashAD (not served by any reachable
 * registry; the ad service cannot be reached). It shows no ad: right after creation it tells the
 * listener, on the main thread, that there is no ad.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final int ERROR_NO_AD_SERVICE = -1;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipView, String appId,
            String posId, final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(ERROR_NO_AD_SERVICE, "no ad service available"));
                }
            }
        });
    }
}
