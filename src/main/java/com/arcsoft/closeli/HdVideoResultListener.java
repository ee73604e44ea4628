/*
 * Handles XMPP command replies for this player's camera. Replies for another serial, or arriving
 * after the activity starts finishing, are ignored. Only request 1793 is acted on further.
 * Sub-request 30 saves the chosen HD mode on success, or restores the HD UI from the stored mode
 * on failure. Sub-request 68 refreshes a paused player on success, or resets the magic zoom toggle
 * on failure.
 */
package com.arcsoft.closeli;

import android.widget.TextView;

import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class HdVideoResultListener implements XmppCallback {
    final MediaPlayerController controller;

    HdVideoResultListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onResult(String sn, XmppMessage report, MessageResult result) {
        if (!this.controller.activity.isFinishing()) {
            // The serial is compared with the camera's source id ignoring case, so replies for
            // another camera change nothing.
            if (this.controller.cameraInfo.getSrcId().equalsIgnoreCase(sn)) {
                // Every matching reply refreshes the player early, except sub-request 68 and
                // silent commands; sub-request 68 refreshes later on its own paths.
                if (result.getSubRequest() != 68) {
                    if (!PtzUtils.isSilentCommand(result.getSubRequest())) {
                        this.controller.refreshPlayer();
                    }
                }
                if (result.getResponse() == 0) {
                    if (result.getRequest() == 1793) {
                        String hdMode;
                        // Only sub-requests 30 and 68 are handled, and any other sub-request
                        // returns with no effect.
                        switch (result.getSubRequest()) {
                            case 30:
                                // Modes 1, 0 and 2 map to On, Off and Auto, and any other value
                                // stores an empty string.
                                hdMode = "";
                                if (this.controller.hdMode == 1) {
                                    hdMode = "On";
                                } else if (this.controller.hdMode == 0) {
                                    hdMode = "Off";
                                } else if (this.controller.hdMode == 2) {
                                    hdMode = "Auto";
                                }
                                this.controller.cameraInfo.setHDVideo(hdMode);
                                CameraDatabase.getInstance().saveCamera(this.controller.cameraInfo);
                                // Only mode 1 passes true, so Auto (2) refreshes the HD state as
                                // false.
                                this.controller.refreshHdState(this.controller.hdMode == 1);
                                return;
                            case 68:
                                // The flag is set and then tested at once, so the check reduces to
                                // wasPaused; when that is false, hasPendingUpdate is left true.
                                this.controller.hasPendingUpdate = true;
                                if (this.controller.wasPaused && this.controller.hasPendingUpdate) {
                                    this.controller.wasPaused = false;
                                    this.controller.hasPendingUpdate = false;
                                    this.controller.refreshPlayer();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                // Failure path: a toast is shown unless the sub-request is a silent command.
                if (!PtzUtils.isSilentCommand(result.getSubRequest())) {
                    DeviceUtils.showToast(this.controller.activity, this.controller.activity.getString(R.string.common_fail_et));
                }
                if (result.getRequest() == 1793) {
                    boolean z;
                    switch (result.getSubRequest()) {
                        case 30:
                            MediaPlayerController mediaPlayerController = this.controller;
                            // The HD state is refreshed with the inverse of the requested mode: a
                            // request for 1 passes false, and any other mode passes true.
                            if (this.controller.hdMode != 1) {
                                z = true;
                            } else {
                                z = false;
                            }
                            mediaPlayerController.refreshHdState(z);
                            // The bitrate label is reset from the mode saved on the camera, which
                            // this failure path does not change; a value other than On, Off or
                            // Auto leaves the label as it is.
                            if ("On".equalsIgnoreCase(this.controller.cameraInfo.getHDVideo())) {
                                ((TextView) this.controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
                                return;
                            } else if ("Off".equalsIgnoreCase(this.controller.cameraInfo.getHDVideo())) {
                                ((TextView) this.controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
                                return;
                            } else if ("Auto".equalsIgnoreCase(this.controller.cameraInfo.getHDVideo())) {
                                ((TextView) this.controller.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
                                return;
                            } else {
                                return;
                            }
                        case 68:
                            // The toggle is reset from the stored magic zoom ratio, where above
                            // 1000 means checked.
                            this.controller.magicZoomToggle.setChecked(this.controller.cameraInfo.getMagicZoomRatio() > 1000);
                            // Unlike the success path, a failure on 68 always refreshes the
                            // player.
                            this.controller.refreshPlayer();
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
