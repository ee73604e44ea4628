/*
 * Receives the clip storage result along with the task that requested it.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.api.model.ClipStorageResult;

public interface TimelineShareCallback {
    void onShareResult(TimelineShareTask task, ClipStorageResult result);
}
