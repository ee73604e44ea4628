package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.cloud.CheckCodeCallback;
import com.arcsoft.closeli.purchase.ErrorMessageParser;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * The captcha request of BindPhoneActivity: when the SMS went out the captcha input is shown,
 * otherwise the server's message (or a general one) is toasted.
 */
class RequestCaptchaCallback implements CheckCodeCallback {
    final BindPhoneActivity activity;

    RequestCaptchaCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckCodeResult(int result, String phone, String checkCode) {
        activity.dismissProgress();
        if (activity.isFinishing()) {
            return;
        }
        if (result == 0) {
            DeviceUtils.showToast(activity, R.string.login_send_captcha_to_phone);
            activity.showCaptchaInput(phone);
        } else {
            DeviceUtils.showToast(activity, ErrorMessageParser.getErrorMessage(activity, result,
                    R.string.login_send_captcha_failed_ed));
        }
    }
}
