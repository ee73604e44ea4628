package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the push subscription request.
 */
public class UpnsRequestResult extends BaseResult {
}
