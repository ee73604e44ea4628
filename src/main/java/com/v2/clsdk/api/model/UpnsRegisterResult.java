package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the push device registration.
 */
public class UpnsRegisterResult extends BaseResult {
}
