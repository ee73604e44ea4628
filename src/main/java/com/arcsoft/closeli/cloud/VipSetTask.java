/*
 * Sends a VIP-set request through the user API and forwards the outcome to a listener.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.VipSetResult;

public class VipSetTask
{
  final VipSetListener listener;

  public VipSetTask(VipSetListener paramVipSetListener)
  {
    this.listener = paramVipSetListener;
  }

  public void execute()
  {
    ApiFactory.getInstance().getUserApi().setVip(new ResultCallback<VipSetResult>() {
        @Override
        public void onResult(VipSetResult paramAnonymousVipSetResult) {
            if (VipSetTask.this.listener != null) {
                // A null result is reported as code -1 with a null result object, so the listener
                // should check before using it.
                if (paramAnonymousVipSetResult != null) {
                    VipSetTask.this.listener.onVipSetResult(paramAnonymousVipSetResult.getCode(), paramAnonymousVipSetResult);
                } else {
                    VipSetTask.this.listener.onVipSetResult(-1, paramAnonymousVipSetResult);
                }
            }
        }
    });
  }
}
