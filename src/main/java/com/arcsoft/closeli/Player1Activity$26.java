/*
 * Turns taps on the video area into zoom and control-bar actions. A double tap toggles either the
 * camera's optical zoom, by sending a command through the player layout, or a fourfold digital
 * zoom centred on the tapped point. A confirmed single tap forwards the tap to the layout and
 * toggles the control bar. Both handlers return the superclass result, which for
 * SimpleOnGestureListener is false.
 */
package com.arcsoft.closeli;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

class Player1Activity$26 extends GestureDetector.SimpleOnGestureListener {
    final Player1Activity activity;

    Player1Activity$26(Player1Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int[] location = this.activity.playerLayout.getTimelineLocation();
        Logger.debug("Player1Activity", "onDoubleTap getRawY:" + e.getRawY());
        Logger.debug("Player1Activity", "onDoubleTap locationTimeline[1]:" + location[1]);
        ViewGroup.MarginLayoutParams params;
        int h;
        int w;
        // Double taps count only on non-fisheye streams that are relaying, away from the controls,
        // and at or above the timeline's top edge in raw screen coordinates.
        if (!this.activity.isFisheye && this.activity.isRelaying && !this.activity.playerLayout.isTouchOnControls((int) e.getX(), (int) e.getY())) {
            if (!(e.getRawY() > ((float) location[1]))) {
                params = (ViewGroup.MarginLayoutParams) this.activity.videoContainer.getLayoutParams();
                h = params.height;
                w = params.width;
                boolean success;
                if (this.activity.supportsOpticalZoom) {
                    JSONObject param = new JSONObject();
                    // Optical zoom flips between the two ends. A value of 100 goes to 1 with the
                    // seek bar at 0; any other value goes to 100 with the bar at 100. The chosen
                    // value is then sent as command 98.
                    if (this.activity.cameraInfo.getOpticalZoomValue() == 100) {
                        try {
                            param.putOpt("value", Integer.valueOf(1));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        this.activity.playerLayout.getZoomSeekBar().setProgress(0);
                        this.activity.cameraInfo.setOpticalZoomValue(1);
                    } else {
                        try {
                            param.putOpt("value", Integer.valueOf(100));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        this.activity.playerLayout.getZoomSeekBar().setProgress(100);
                        this.activity.cameraInfo.setOpticalZoomValue(100);
                    }
                    this.activity.playerLayout.sendCommand(98, param);
                } else {
                    // Toggle between the original size and a fourfold zoom around the tapped point.
                    if (((this.activity.originalHeight * 4 == h) || (this.activity.originalWidth * 4 == w)) || Player1Activity.access$10900(this.activity, h, w)) {
                        success = Player1Activity.access$20300(this.activity, 0.0f);
                    } else {
                        success = Player1Activity.access$20300(this.activity, 4.0f);
                        if (this.activity.videoPlayer != null) {
                            int[] locations = new int[2];
                            this.activity.videoPlayer.getLocationOnScreen(locations);
                            // The offset brings the tapped point to the centre, scaled by 4. With
                            // the player at x 0, width 1080 and a tap at raw x 270, the horizontal
                            // shift is (0 + 540 - 270) * 4 = 1080. getWidth()/2 is integer
                            // division.
                            Player1Activity.access$9900(this.activity, (locations[0] + this.activity.videoPlayer.getWidth() / 2 - e.getRawX()) * 4.0f, 4.0f * (locations[1] + this.activity.videoPlayer.getHeight() / 2 - e.getRawY()));
                        }
                    }
                    if (success) {
                        // The scale display and the 2000 ms auto-hide are updated only when the
                        // scale change succeeded.
                        this.activity.playerLayout.updateScale(this.activity.scale);
                        this.activity.playerLayout.scheduleHide(2000);
                    }
                }
                return super.onDoubleTap(e);
            }
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        float downX = e.getX();
        float downY = e.getY();
        // The tap reaches the layout's onTap unless an overlay handled it. The control-bar toggle
        // below is checked separately and can follow in either case.
        if (!this.activity.playerLayout.isHandledByOverlay(e)) {
            this.activity.playerLayout.onTap(downX, downY, 0, this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight);
        }
        if (this.activity.playerLayout.isInVideoArea(e.getX(), e.getY(), this.activity.videoViewContainer, this.activity.originalWidth, this.activity.originalHeight) && !this.activity.playerLayout.isPopupShowing && !this.activity.playerLayout.isTouchOnToolbar((int) e.getX(), (int) e.getY()) && !this.activity.playerLayout.isTouchOnControls((int) e.getX(), (int) e.getY())) {
            if (this.activity.playerLayout.isControlBarShowing()) {
                this.activity.playerLayout.hideControlBar();
            } else {
                this.activity.playerLayout.showControlBar(true);
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
