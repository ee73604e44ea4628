package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the unread push message count query.
 */
public class UpnsMessageCountResult extends BaseResult {
    private int msg_cnt;

    public int getMsg_cnt() {
        return msg_cnt;
    }
}
