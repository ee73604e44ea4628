/*
 * Receives the banner view that a tap on the flipper selected.
 */
package com.arcsoft.closeli.timeline;

import android.view.View;

public interface BannerClickCallback {
    void onBannerClicked(View view);
}
