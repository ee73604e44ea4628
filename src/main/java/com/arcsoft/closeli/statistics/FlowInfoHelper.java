package com.arcsoft.closeli.statistics;

import android.content.Context;

import com.v2.clsdk.utils.FlowInfo;

import java.util.HashMap;

/**
 * The flow information the app sends with its requests (terminal, network, model, version), as
 * a string and as the HTTP headers the players send.
 */
public class FlowInfoHelper extends FlowInfo {

    public static String getFlowInfo(Context context) {
        if (flowInfo == null) {
            flowInfo = buildFlowInfo(context);
        }
        return flowInfo;
    }

    public static HashMap<String, String> buildFlowInfoMap(Context context) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("FLOWINFO", getFlowInfo(context));
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
