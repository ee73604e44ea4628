/*
 * Drives optical zoom from a seek bar. Any progress change calls showCenterUI(false). Releasing
 * the thumb stores the raw progress on the camera info and sends command 98 with the value in a
 * JSON object.
 */
package com.arcsoft.closeli;

import android.widget.SeekBar;

import org.json.JSONException;
import org.json.JSONObject;

class OpticalZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerController controller;

    OpticalZoomSeekListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        this.controller.showCenterUI(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        Logger.info("MediaPlayerController", "set progress = " + progress);
        // The raw progress is saved before the clamp below, so the two values can differ; progress
        // 0 is saved as 0 but sent as 1.
        this.controller.cameraInfo.setOpticalZoomValue(progress);
        JSONObject params = new JSONObject();
        // the camera expects a zoom value of at least 1
        if (progress == 0) {
            progress = 1;
        }
        try {
            params.putOpt("value", Integer.valueOf(progress));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.controller.sendCommand(98, params);
    }
}
