package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the check code (captcha) send request.
 */
public class GetCaptchaResult extends BaseResult {
}
