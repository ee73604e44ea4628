/*
 * Validates the reset panel's form when its done button is tapped and, if every check passes,
 * hands the account, password and entered code to the panel's listener. An empty code stops
 * everything. The password fields are checked only while the panel reports its password area
 * visible; they must then be non-empty, equal and accepted by the password rule. Register mode
 * calls onRegister, and any other mode calls onResetPassword.
 */
package com.arcsoft.closeli.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.loosafe17see.ali.R;

class DoneClickListener implements View.OnClickListener {
    final EditText captchaEditText;
    final EditText newPasswordEditText;
    final EditText confirmPasswordEditText;
    final String account;
    final PasswordResetPanel panel;

    DoneClickListener(PasswordResetPanel panel, EditText captchaEditText,
                      EditText newPasswordEditText, EditText confirmPasswordEditText,
                      String account) {
        this.panel = panel;
        this.captchaEditText = captchaEditText;
        this.newPasswordEditText = newPasswordEditText;
        this.confirmPasswordEditText = confirmPasswordEditText;
        this.account = account;
    }

    @Override
    public void onClick(View view) {

        final String enteredCheckCode = captchaEditText.getText().toString();
        if (TextUtils.isEmpty(enteredCheckCode)) {
            DeviceUtils.showToast(panel.appContext, R.string.login_captcha_empty_et);
            return;
        }

        // Stays null when the password area is hidden, so the listener then receives a null
        // password.
        String password = null;

        if (panel.passwordAreaVisible) {
            password = newPasswordEditText.getText().toString();

            String password2 = confirmPasswordEditText.getText().toString();

            if (password.length() == 0) {
                DeviceUtils.showMessage(panel.appContext, panel.appContext.getString(R.string.change_pw_new_pw_empty_et));
                return;
            }
            // An empty confirmation shows the mismatch message, the same as two unequal fields.
            if (password2.length() == 0) {
                DeviceUtils.showMessage(panel.appContext, panel.appContext.getString(R.string.change_pw_not_match_et));
                return;
            }
            if (!password.equals(password2)) {
                DeviceUtils.showMessage(panel.appContext, panel.appContext.getString(R.string.change_pw_not_match_et));
                return;
            }
            if (!UserPasswordUtils.isValidPassword(password)) {

                // The dialog text is formatted with the minimum and maximum allowed lengths, in
                // that order, so the resource string needs two placeholders for them.
                DeviceUtils.showMessageDialog(panel.activity,
                        String.format(panel.activity.getString(R.string.register_pw_not_match_reg_ed),
                                UserPasswordUtils.getMinPasswordLength(),
                                UserPasswordUtils.getMaxPasswordLength()));

                return;
            }
        }
        // 隐藏软键盘
        DeviceUtils.hideSoftInput(panel.appContext, panel.activity
                .getCurrentFocus());

        // The comparison ignores case, and any other mode, including null, takes the reset path.
        if ("Register".equalsIgnoreCase(panel.mode)) {

            panel.listener.onRegister(account, password, enteredCheckCode);

        } else {
            panel.listener.onResetPassword(account, password, enteredCheckCode);
        }
    }
}
