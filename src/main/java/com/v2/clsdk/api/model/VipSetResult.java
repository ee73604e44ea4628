package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the VIP set request.
 */
public class VipSetResult extends BaseResult {
}
