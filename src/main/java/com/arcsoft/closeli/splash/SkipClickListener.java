/*
 * Ends the splash through SplashPage.dismiss when the countdown text is tapped.
 */
package com.arcsoft.closeli.splash;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final SplashPage page;

    SkipClickListener(SplashPage splashPage) {
        page = splashPage;
    }

    @Override
    public void onClick(View v) {
        page.dismiss();
    }
}
