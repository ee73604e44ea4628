/*
 * Stand-in for the Tencent ad SDK's com.qq.e.ads.splash.SplashADListener (not served by any
 * reachable registry). Callbacks of a splash ad.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
