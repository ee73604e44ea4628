/*
 * Receives a VIP-set request's result code, -1 when no result arrived, along with the result
 * object.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.api.model.VipSetResult;

public abstract interface VipSetListener
{
  public abstract void onVipSetResult(int paramInt, VipSetResult paramVipSetResult);
}
