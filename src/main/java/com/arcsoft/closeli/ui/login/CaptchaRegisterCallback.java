/*
 * Receives the sign-up check-code verification result for LoginActivity and hides the progress
 * first. A zero result opens the shared password panel in "Register" mode; known failure codes
 * become dialogs, and any other code becomes a toast.
 */
package com.arcsoft.closeli.ui.login;

import com.arcsoft.closeli.cloud.CheckCodeListener;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class CaptchaRegisterCallback implements CheckCodeListener {
    final LoginActivity activity;

    CaptchaRegisterCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyResult(String sessionID, String checkCode, int resultCode) {
        this.activity.hideProgress();
        if (resultCode == 0) {
            // The panel is built once and stored on the activity, so this callback and the send
            // callback share the same instance.
            if (this.activity.passwordResetPanel == null) {
                this.activity.passwordResetPanel = new PasswordResetPanel(this.activity, this.activity.findViewById(R.id.login_ll_check_code), this.activity.panelHandler);
            }
            this.activity.passwordResetPanel.show(sessionID, checkCode, "Register");
        } else if (resultCode == 11600) {
            this.activity.showDialog(this.activity.getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
        } else if (resultCode == 11602) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_captcha_overdue_ed);
        } else {
            DeviceUtils.showToast(this.activity.getApplicationContext(), R.string.login_check_captcha_failed_et);
        }
    }
}
