package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

import java.util.List;

/**
 * Reply to the highlights request: the periods chosen as highlights.
 */
public class HighlightsGenerateResult extends BaseResult {
    public List<HighlightInfo> highlights;

    /** One highlight period. */
    public static class HighlightInfo {
        public long startTime;
        public long endTime;
    }
}
