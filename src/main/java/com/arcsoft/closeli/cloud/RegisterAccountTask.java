/*
 * Registers a new cloud account, either by phone with a verification code or by email, and reports
 * the outcome through an AccountInfoCallback. start() records the first analytics step, then picks
 * the phone path when a phone number is set and the email path otherwise. Both paths go to the
 * shared cloud client with the same resultListener. The listener records a second step and passes
 * on the result code with the SDK's current account info, or -1 and null when no result arrives.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.CloudRegisterResult;

public class RegisterAccountTask {
    private final String logTag = "RegisterAccountTask";

    final AccountInfoCallback callback;
    private String email;
    private String phone;
    private String password;
    private int subscribe;
    private String verifyCode;

    /**
     * Tracks Step2 for every result, null included. A non-null result's code is passed through
     * unchanged, whatever its value.
     */
    private ResultCallback<CloudRegisterResult> resultListener = new ResultCallback<CloudRegisterResult>() {
        @Override
        public void onResult(CloudRegisterResult ret) {
            Analytics.track(CameraAction.Register, SetupStep.Step2);
            if (ret != null) {
                Logger.d(logTag, String.format("Register to cloud info: result=[%s]," +
                                "email=[%s], phone=[%s]," +
                                "status=[%s], space=[%s]",
                        ret.getCode(), ret.getEmail(), ret.getMobile(),
                        ret.getStatus(), ret.getSpace()));
                callback.onAccountResult(ret.getCode(), com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo());
            } else {
                Logger.d(logTag, "Register to cloud result is null");
                callback.onAccountResult(-1, null);
            }
        }
    };

    public RegisterAccountTask(String email, String password, int subscribe, AccountInfoCallback callback) {
        this.email = email;
        this.password = password;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    /**
     * Only this constructor sets phone, and a non-empty phone is what sends start() down the phone
     * path.
     */
    public RegisterAccountTask(String phone, String password, String verifyCode,
                                int subscribe, AccountInfoCallback callback) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    public void start() {
        // Without a callback nothing is tracked or sent, so the listener never runs without a
        // callback to call.
        if (callback == null) {
            Logger.d(logTag, "Register callback is null");
            return;
        }
        Analytics.track(CameraAction.Register, SetupStep.Step1);
        Logger.d(logTag, String.format("Register to cloud start: email=[%s], phone=[%s], code=[%s], subscribe=[%s]",
                email, phone, verifyCode, subscribe));

        if (!TextUtils.isEmpty(phone)) {
            // 通过手机号注册
            CloudClientHolder.getInstance().register(phone, password, verifyCode, true, resultListener);
        } else {
            // 通过Email注册
            CloudClientHolder.getInstance().register(email, password, true, resultListener);
        }
    }
}
