package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the share id to token request: the token and the owner of the shared camera.
 */
public class ShareIdToTokenResult extends BaseResult {
    public String token;
    public String userid;
}
