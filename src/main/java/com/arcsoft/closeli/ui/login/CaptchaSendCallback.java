/*
 * Handles the result of asking for a check code to be sent, for LoginActivity. The tag of the
 * current pager page decides the follow-up. On the "Register" page, success restarts the sign-up
 * countdown. Elsewhere, success either restarts the countdown of an already visible password panel
 * or opens the panel with the returned session and code. Failures map codes to dialogs, with a
 * generic failure dialog for unknown codes.
 */
package com.arcsoft.closeli.ui.login;

import android.view.View;

import com.arcsoft.closeli.cloud.CheckCodeCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class CaptchaSendCallback implements CheckCodeCallback {
    final LoginActivity activity;

    CaptchaSendCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckCodeResult(int errorCode, String sessionID, String checkCode) {
        this.activity.hideProgress();
        // String.valueOf turns a missing tag into "null", which matches no page name, so such a
        // page takes the non-Register branches.
        String currentPageTag = String.valueOf(this.activity.pages.get(this.activity.viewPager.getCurrentItem()).getTag());
        // A refused send gives sign-up's "Get code" back: at once, or after the countdown when sent too often.
        if (errorCode != 0 && "Register".equals(currentPageTag)) {
            // For example, code 11606 on the Register page passes signupCountdown, while code
            // 11605 passes 0.
            this.activity.captchaCountdown.startSignup(errorCode == 11606 ? this.activity.signupCountdown : 0);
        }
        if (errorCode == 0) {
            DeviceUtils.showToast(this.activity, R.string.login_send_captcha_to_phone);
            if (this.activity.passwordResetPanel == null) {
                this.activity.passwordResetPanel = new PasswordResetPanel(this.activity, this.activity.findViewById(R.id.login_ll_check_code), this.activity.panelHandler);
            }
            if ("Register".equals(currentPageTag)) {
                this.activity.captchaCountdown.startSignup(this.activity.signupCountdown);
            } else if (this.activity.passwordResetPanel.isShowing()) {
                this.activity.passwordResetPanel.startCountdown();
            } else {
                // The page tag is handed to the panel as its third argument, the same slot the
                // register verification fills with "Register".
                this.activity.passwordResetPanel.show(sessionID, checkCode, currentPageTag);
            }
        } else if (errorCode == 11600) {
            this.activity.showDialog(this.activity.getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
        } else if (errorCode == 11602) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_captcha_overdue_ed);
        } else if (errorCode == 11603 || errorCode == 11307) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_mobile_already_exist_ed);
        } else if (errorCode == 11604) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_account_not_exist_ed);
        } else if (errorCode == 11605) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_send_check_code_failed_ed);
        } else if (errorCode == 11606) {
            // Besides the dialog, a panel that already exists restarts its countdown; on the
            // Register page the sign-up countdown was also restarted above.
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_send_check_code_frequently_ed);
            if (this.activity.passwordResetPanel != null) {
                this.activity.passwordResetPanel.startCountdown();
            }
        } else if (errorCode == 11609) {
            this.activity.showDialog(this.activity.getString(R.string.common_careful), R.string.setting_share_wrong_number_content_ed);
        } else {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_send_captcha_failed_ed);
        }
    }
}
