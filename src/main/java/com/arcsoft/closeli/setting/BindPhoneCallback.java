package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.purchase.ErrorMessageParser;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * The bind request of BindPhoneActivity: bound closes the screen, a wrong or old captcha or any
 * other refusal is toasted.
 */
class BindPhoneCallback implements com.arcsoft.closeli.cloud.BindPhoneCallback {
    final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int result) {
        activity.dismissProgress();
        if (activity.isFinishing()) {
            return;
        }
        if (result == 0) {
            // The account page shows the bound number when it resumes.
            com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo()
                    .setPhoneNumber(activity.phoneEdit.getText().toString().trim());
            activity.finish();
        } else {
            DeviceUtils.showToast(activity, ErrorMessageParser.getErrorMessage(activity, result,
                    R.string.login_captcha_incorrect_ed));
        }
    }
}
