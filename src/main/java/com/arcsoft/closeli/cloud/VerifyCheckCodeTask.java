/*
 * Sends a phone number and check code to the user API for verification. The numeric result goes to
 * a listener, together with the original phone and code.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;

public class VerifyCheckCodeTask
{
  private final int codeType;
  final String phone;
  final String code;
  final CheckCodeListener listener;

  public VerifyCheckCodeTask(String phone, String code, int codeType, CheckCodeListener listener)
  {
    this.phone = phone;
    this.code = code;
    this.codeType = codeType;
    this.listener = listener;
  }

  public void execute()
  {
    // The code itself is masked in the log; only the phone and the type are written.
    Logger.info("VerifyCheckCodeTask", String.format("verify check code start, phone=[%s], code=[%s], type=[%s]", new Object[] { this.phone, "***", Integer.valueOf(this.codeType) }));
    ApiFactory.getInstance().getUserApi().verifyCheckCode(this.phone, this.code, this.codeType, new ResultCallback<BaseResult>() {
        @Override
        public void onResult(BaseResult paramAnonymousBaseResult) {
            // -1 stands for a missing result; otherwise the server's code is passed on unchanged.
            int i = -1;
            if (paramAnonymousBaseResult != null) {
                i = paramAnonymousBaseResult.getCode();
            }
            Logger.info("VerifyCheckCodeTask", String.format("verify check code end, result=[%s]", new Object[] { i }));
            // The phone and code are echoed back so that a listener can match the result to its
            // request.
            if (VerifyCheckCodeTask.this.listener != null)
                VerifyCheckCodeTask.this.listener.onVerifyResult(VerifyCheckCodeTask.this.phone, VerifyCheckCodeTask.this.code, i);
        }
    });
  }
}
