/*
 * Player options that also own the camera relay session used to get stream URLs. The constructor
 * fills the inherited headers, decode mode and license key from application settings. getPlayUrl
 * or resolvePlayUrl creates one CameraSession when none exists. Later calls and getCameraTime
 * reuse it until releaseRelay hands it to RelayCloser.
 */
package com.arcsoft.closeli.player2;

import android.content.Context;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.relay.CameraSession;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.privarex.clplayer.player.PlayerOptions;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.relay.RelayListener;

public class VideoPlayerDataSource extends PlayerOptions {

    private CameraSession relay;

    public VideoPlayerDataSource() {
        httpHeaders = FlowInfoHelper.buildFlowInfoMap(IPCamApplication.getAppContext());
        decodeMode = Logger.getDecodeMode();
        licenseKey = StoragePaths.getMv3PluginIniPath();
    }

    public CameraSession getRelay() {
        return relay;
    }

    /**
     * The field is cleared at once while the old session closes on its own thread, so a following
     * getPlayUrl builds a new session.
     */
    public void releaseRelay() {
        if (relay != null) {
            RelayCloser relayCloser = new RelayCloser(relay);
            relayCloser.start();
            relay = null;
        }
    }

    public long getCameraTime() {
        // -1 is returned when no session exists.
        long offsetTime = -1;
        if (relay != null) {
            offsetTime = relay.getStreamTime();
        }
        Logger.info("VideoPlayerDataSource", String.format("Get Camera Time, time = [%s]", offsetTime));
        return offsetTime;
    }

    public String getPlayUrl(Context context, CameraDevice target, boolean forceFullRelay, RelayListener relayListener) {
        // An existing session is reused as it is, so target and forceFullRelay matter only on the
        // first call after construction or releaseRelay.
        if (relay == null) {
            if (forceFullRelay) {
                relay = new CameraSession(context, target, forceFullRelay, false);
            } else {
                if (target.allowFullRelay()) {
                    relay = new CameraSession(context, target, forceFullRelay);
                } else {
                    relay = new CameraSession(context, target, forceFullRelay, true);
                }
            }
        }

        if (relayListener != null) {
            relay.setEventListener(relayListener);
        }

        return relay.getStreamUrl();
    }

    public String resolvePlayUrl(Context context, String url, CameraDevice target) {
        String playUrl;

        // Expired targets and SD-card recordings play through the relay session. Other recordings
        // use the given url formatted with the target's source id.
        if (target.isExpired()
                || target.isPlayRecordWithSDCard()) {
            if (relay == null) {
                relay = new CameraSession(context, target, false, true);
            }
            playUrl = relay.getStreamUrl();

        } else {
            String srcId = target.getSrcId();
            playUrl = TimelineSectionInfo.formatPlayUrl(url, srcId);
        }

        return playUrl;
    }
}
