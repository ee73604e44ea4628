package com.v2.clsdk.cloud.result;

import com.v2.clsdk.BaseResult;

/**
 * Reply to a section or clip delete: the code and error of BaseResult.
 */
public class TimelineDeleteResult extends BaseResult {
}
