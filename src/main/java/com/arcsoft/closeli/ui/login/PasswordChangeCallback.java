/*
 * Handles the password-reset result for LoginActivity. Success shows a toast, hides the password
 * panel if it was ever built and moves the pager to the Login page. Failures map known codes to
 * dialogs and any other code to a toast.
 */
package com.arcsoft.closeli.ui.login;

import android.view.View;

import com.arcsoft.closeli.cloud.ResetPasswordCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class PasswordChangeCallback implements ResetPasswordCallback {
    final LoginActivity activity;

    PasswordChangeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResetResult(int errorCode) {
        this.activity.hideProgress();
        if (errorCode == 0) {
            DeviceUtils.showToast(this.activity.getApplicationContext(), R.string.change_pw_success);
            if (this.activity.passwordResetPanel != null) {
                this.activity.passwordResetPanel.hide();
            }
            // Scans the pages for the first tag equal to "Login" ignoring case and scrolls to it
            // with animation; if none matches, the pager stays where it is.
            for (int i = 0; i < this.activity.pages.size(); i++) {
                if ("Login".equalsIgnoreCase(String.valueOf(this.activity.pages.get(i).getTag()))) {
                    this.activity.viewPager.setCurrentItem(i, true);
                    return;
                }
            }
            return;
        }
        if (errorCode == 11600) {
            this.activity.showDialog(this.activity.getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
        } else if (errorCode == 11602) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_captcha_overdue_ed);
        } else if (errorCode == 11604) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_account_not_exist_ed);
        } else if (errorCode == 11605) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_send_check_code_failed_ed);
        } else if (errorCode == 11606) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_send_check_code_frequently_ed);
        } else {
            // Codes with no dialog here, including 11603 and 11609, which the send callback does
            // map, get only the change-failed toast.
            DeviceUtils.showToast(this.activity.getApplicationContext(), R.string.change_pw_failed_et);
        }
    }
}
