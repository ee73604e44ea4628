package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to a file share request: the link to the shared file.
 */
public class TimelineShareFileResult extends BaseResult {
    public String shareUrl;
}
