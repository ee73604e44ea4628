/*
 * Picasso target for the splash ad image. A failed load dismisses the page. A successful load
 * shows the bitmap, reveals the skip text with the starting countdown and schedules the first
 * one-second tick, which SplashHandler then repeats.
 */
package com.arcsoft.closeli.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.arcsoft.closeli.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.loosafe17see.ali.R;

class ImageLoadCallback implements Target {
    final SplashPage page;

    ImageLoadCallback(SplashPage splashPage) {
        page = splashPage;
    }

    // Image load failed
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Logger.log("SplashPage", "loadAdvertiseImage onError");
        page.dismiss();
    }

    // Image loaded
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        page.adImage.setImageBitmap(bitmap);
        Logger.log("SplashPage", "loadAdvertiseImage onSuccess");
        page.timerText.setVisibility(View.VISIBLE);
        page.timerText.setBackgroundResource(R.drawable.splash_skit_button);
        page.updateTimerText(page.countdown);
        // Ticks are scheduled only when a handler exists; show creates it before any load can
        // start.
        if (page.handler != null) {
            page.handler.sendEmptyMessageDelayed(SplashPage.UPDATE_TIMER_TEXT, SplashPage.END_COUNTDOWN_INTERVAL);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
