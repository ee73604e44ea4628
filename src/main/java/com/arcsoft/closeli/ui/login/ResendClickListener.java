/*
 * Handles the resend-code tap. The password sent is the captcha value stored on the panel or,
 * while the password area is visible, the new password once both fields match. The listener then
 * hides the keyboard and asks the panel's listener to resend the code for the panel's mode.
 */
package com.arcsoft.closeli.ui.login;

import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class ResendClickListener implements View.OnClickListener {
    final EditText newPasswordEditText;
    final EditText confirmPasswordEditText;
    final String account;
    final PasswordResetPanel panel;

    ResendClickListener(PasswordResetPanel panel, EditText newPasswordEditText,
                        EditText confirmPasswordEditText, String account) {
        this.panel = panel;
        this.newPasswordEditText = newPasswordEditText;
        this.confirmPasswordEditText = confirmPasswordEditText;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        String password = panel.captcha;

        if (panel.passwordAreaVisible) {

            // 必须也检查密码
            String password1 = newPasswordEditText.getText().toString();
            String password2 = confirmPasswordEditText.getText().toString();
            // Only equality is checked here; empty or rule-breaking passwords pass, so two empty
            // fields send an empty password.
            if (!password1.equals(password2)) {
                DeviceUtils.showToast(panel.appContext, R.string.change_pw_not_match_et);
                return;
            } else {
                password = newPasswordEditText.getText().toString();
            }
        }
        // 隐藏软键盘
        DeviceUtils.hideSoftInput(panel.appContext, panel.activity
                .getCurrentFocus());

        panel.listener.onResendCheckCode(account, password, panel.mode);
    }
}
