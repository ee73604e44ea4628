/*
 * Main-thread message loop that drives the splash. After a successful config it starts loading the
 * ad, on the five-second config timeout it dismisses, and during display it counts down once per
 * second until dismissal.
 */
package com.arcsoft.closeli.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.Logger;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {
    final SplashPage page;
    /**
     * Held weakly so the handler does not keep the context alive. Once the context is cleared,
     * tick messages are dropped and the countdown stops without dismissing.
     */
    private final WeakReference<Context> contextRef;

    SplashHandler(SplashPage splashPage, Context context) {
        page = splashPage;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SplashPage.MSG_START_LOAD_ADVERTISE:
                page.loadAdvertise();
                break;
            case SplashPage.MSG_GET_ADVERTISE_INFO_TIMEOUT:
                Logger.log("SplashPage", "MSG_GET_ADVERTISE_INFO_TIMEOUT");
                page.dismiss();
                break;
            case SplashPage.UPDATE_TIMER_TEXT:
                Context ctx = contextRef.get();
                if (ctx != null) {
                    // The count is decremented before the check. With the default of 3, the text
                    // reads 3, 2, 1, and the third tick, three seconds after the image loads,
                    // dismisses the page.
                    page.countdown--;
                    if (page.countdown > 0) {
                        page.updateTimerText(page.countdown);
                        sendEmptyMessageDelayed(SplashPage.UPDATE_TIMER_TEXT, SplashPage.END_COUNTDOWN_INTERVAL);
                    } else {
                        page.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }
}
