/*
 * Opens the ad's redirect address in the in-app web view when the splash ad image is tapped, then
 * ends the splash through dismiss. The tap is ignored once the page has finished, when the address
 * is empty or the text "null", or when the server configuration marked the ad as not clickable.
 */
package com.arcsoft.closeli.splash;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.WebViewActivity;

class AdClickListener implements View.OnClickListener {
    final SplashPage page;

    AdClickListener(SplashPage splashPage) {
        page = splashPage;
    }

    @Override
    public void onClick(View v) {
        if (!page.finished && !TextUtils.isEmpty(page.redirectUrl)
                && !"null".equalsIgnoreCase(page.redirectUrl)
                && page.adClickable) {
            Logger.log("SplashPage", "mAdvertiseIV onClick");
            String url = page.redirectUrl;
            Intent webUrlIntent = new Intent(
                    page.context, WebViewActivity.class);
            // NEW_TASK is set because page.context is only typed as a Context, and starting an
            // activity from a non-Activity context needs it.
            webUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webUrlIntent.putExtra("com.loosafe17see.ali..url", url);
            webUrlIntent.putExtra("com.loosafe17see.ali..changetitle", true);
            page.context.startActivity(webUrlIntent);
            page.dismiss();
        }
    }

}
