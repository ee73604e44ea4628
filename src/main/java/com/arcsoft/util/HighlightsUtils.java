/*
 * Packs highlight time ranges into a flat long array and chooses the playback URL for highlights.
 * A null list gives null, not an empty array. The URL comes from a new relay camera session when
 * the device reports itself expired, otherwise from the cloud manager using the session id and the
 * device's source id, and it is logged before returning.
 */
package com.arcsoft.util;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.relay.CameraSession;
import com.v2.clsdk.api.model.HighlightsGenerateResult.HighlightInfo;

import java.util.List;

public class HighlightsUtils {
    // Layout: [count, start0, end0, start1, end1, ...]
    public static long[] highlightsToLongArray(List<HighlightInfo> highlights) {
        long[] result = null;
        if(highlights == null) {
            result = null;
        }
        else {
            // One slot holds the count and two hold each highlight, so three highlights give
            // length 7 with pairs at indexes 1–2, 3–4 and 5–6.
            result = new long[highlights.size() * 2 + 1];
            result[0] = highlights.size();

            for (int index = 0; index < highlights.size(); ++index) {
                result[index * 2 + 1] = highlights.get(index).startTime;
                result[index * 2 + 2] = highlights.get(index).endTime;
            }
        }

        return result;
    }

    public static String getHighlightsUrl(CameraDevice cameraDevice, String sessionId) {
        String url;
        if(cameraDevice.isExpired()) {
            url = new CameraSession(IPCamApplication.getAppContext(), cameraDevice, false).getStreamUrl();
        }
        else {
            url = CloudManager.getPlayUrl(sessionId, cameraDevice.getSrcId(), cameraDevice);
        }

        Logger.info("HighLightsUtils", "the highlights url = " + url);
        return url;
    }
}
