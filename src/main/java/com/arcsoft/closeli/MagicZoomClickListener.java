/*
 * Turns magic zoom on the camera on or off from the on-screen surface state. Only while the toggle
 * is enabled, a tap either resets an already zoomed camera to the full frame, or flips the toggle.
 * Flipping it sends either the surface's current offsets and scale or the full frame through
 * sendZoomInfo.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.view.ViewGroup;

class MagicZoomClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    MagicZoomClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        if (this.owner.magicZoomToggle.isEnabled()) {
            int x;
            int y;
            int ratio;
            // While the camera is zoomed a tap always clears the toggle and resets to the full frame, where a
            // ratio of 1000 means 1x.
            if (this.owner.cameraInfo.getMagicZoomRatio() > 1000) {
                this.owner.magicZoomToggle.setChecked(false);
                this.owner.sendZoomInfo(0, 0, 1000);
            } else if (this.owner.magicZoomToggle.getTag() != null) {
                boolean checked = !this.owner.magicZoomToggle.isChecked();
                this.owner.magicZoomToggle.setChecked(checked);
                SurfaceInfo info = (SurfaceInfo) this.owner.magicZoomToggle.getTag();
                // offsets and ratio are expressed in thousandths
                if (checked) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) info.surface.getLayoutParams();
                    // Integer division truncates. Example: leftMargin -200 and width 2000 give
                    // abs(-200000 / 2000) = 100. A surface 2000 wide over an info.width of 1000
                    // gives a ratio of 2000 * 1000 / 1000 = 2000.
                    x = Math.abs((layoutParams.leftMargin * 1000) / layoutParams.width);
                    y = Math.abs((layoutParams.topMargin * 1000) / layoutParams.height);
                    ratio = (layoutParams.width * 1000) / info.width;
                } else {
                    ratio = 1000;
                    x = 0;
                    y = 0;
                }
                Logger.info("MagicZoom", String.format("x=[%s], y=[%s], ratio=[%s]", new Object[]{Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(ratio)}));
                this.owner.sendZoomInfo(x, y, ratio);
            }
        }
    }
}
