package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to a clip request: the ids of the files made.
 */
public class TimelineClipResult extends BaseResult {
    public long[] fileIds;
}
