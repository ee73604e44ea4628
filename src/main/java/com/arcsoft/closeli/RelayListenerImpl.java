/*
 * Forwards the streaming SDK's relay callbacks to the MediaPlayerController it was built with.
 * Relay type reports go to a RelayTypeHandler created on first use. Relay result states switch the
 * talk state and talk controls on the controller's uiHandler. Common messages are parsed as JSON
 * and can raise a doorbell DeviceEvent once per arming.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.doorbell.DoorbellAlert;
import com.arcsoft.closeli.event.DeviceEvent;
import com.v2.clsdk.relay.RelayListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class RelayListenerImpl
        implements RelayListener {
    final MediaPlayerController mediaPlayerController;

    RelayListenerImpl(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onRelayType(int streamId, int proxyType) {
        // The handler is stored in the controller, so later reports reuse it; proxyType is not
        // passed on.
        if (mediaPlayerController.bdHelper == null) {
            mediaPlayerController.bdHelper = new RelayTypeHandler(mediaPlayerController);
        }

        mediaPlayerController.bdHelper.onRelayType(streamId);
    }

    @Override
    public void onRelayResult(int state) {
        if (state == 0) {
            if (mediaPlayerController.isPlaybackActive()) {
                mediaPlayerController.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } else if (state == 2) {
            // State 2 disables the talk controls and marks talk as active, and state 1 below does
            // the reverse. Both changes are posted to uiHandler and only happen while playback is
            // active.
            if (mediaPlayerController.isPlaybackActive()) {
                mediaPlayerController.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayerController.updateTalkControls(false);
                        mediaPlayerController.isTalking = true;
                    }
                });
            }
        } else if (state == 1) {
            if (mediaPlayerController.isPlaybackActive()) {
                mediaPlayerController.uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("MediaPlayerController", "wave FullRelayProxyCallback mProcessAudioTalkEvent " + mediaPlayerController.isTalking);
                        mediaPlayerController.isTalking = false;
                        mediaPlayerController.updateTalkControls(true);
                    }
                });
            }
        }
    }

    @Override
    public void onRelayCommon(final String string) {
        Logger.log("MediaPlayerController", "onCommon string = " + string);
        JSONObject jObject;
        try {
            // Text that is not a JSON object throws JSONException, which is only printed. A
            // missing type or data reads as -1, so it never matches the doorbell case.
            jObject = new JSONObject(string);
            String deviceId = jObject.optString("deviceid");
            int type = jObject.optInt("type", -1);
            int data = jObject.optInt("data", -1);

            // For example, {"deviceid":"<camera srcId>","type":1,"data":0} matches when the
            // camera's model contains "Doorbell". The deviceid must also equal the camera's srcId.
            if (type == 1 && data == 0 && mediaPlayerController.cameraInfo.getModel().contains("Doorbell")) {
                if (!TextUtils.isEmpty(deviceId)) {
                    if (deviceId.equals(mediaPlayerController.cameraInfo.getSrcId())) {
                        // Clearing doorbellArmed after posting means repeated messages raise
                        // DeviceEvent 8 only once until the flag is set again. DoorbellAlert must
                        // also be enabled.
                        if (mediaPlayerController.doorbellArmed && DoorbellAlert.isEnabled()) {
                            EventBus.getDefault().post(
                                    new DeviceEvent(8, deviceId));
                            mediaPlayerController.doorbellArmed = false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
