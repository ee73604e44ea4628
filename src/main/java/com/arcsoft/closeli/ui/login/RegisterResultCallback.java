/*
 * Handles the sign-up result for LoginActivity. On success it saves the new account to the
 * "GeneralInfo" preference store and then follows the first enabled AppConfig mode. The modes are:
 * show ConfirmEmailFragment in the sign-up container; fill in and run a login on the Login page;
 * or save account info and launch the main activity. Failures map codes to dialogs. Password
 * errors reopen the panel's password area, and an existing mobile number moves to the Login page.
 */
package com.arcsoft.closeli.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.AccountInfoCallback;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.AccountDataCleaner;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.upns.UpnsManager;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.AccountInfo;

class RegisterResultCallback implements AccountInfoCallback {
    final LoginActivity activity;

    /**
     * Removes the confirm-email fragment when it dismisses and clears activity.keyHandler, so a
     * later dismissal finds null and does nothing.
     */
    class ConfirmEmailDismissListener implements DismissListener {
        ConfirmEmailDismissListener() {
        }

        @Override
        public void onDismiss(Bundle data) {
            if (RegisterResultCallback.this.activity.keyHandler != null) {
                RegisterResultCallback.this.activity.keyHandler.removeSelf();
                RegisterResultCallback.this.activity.keyHandler = null;
            }
        }
    }

    RegisterResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountResult(int resultCode, AccountInfo accountInfo) {
        this.activity.hideProgress();
        if (resultCode == 0) {
            IPCamApplication.getTracker().trackEvent("1_Login_RegisterSuccess");
            saveRegisterAccount(accountInfo);
            // confirmEmailAfterRegister wins over autoLoginAfterRegister when both are set.
            if (AppConfig.confirmEmailAfterRegister) {
                // The fragment receives the new email and password through its arguments, set
                // before replaceIn commits it.
                Bundle bundle = new Bundle();
                bundle.putString("com.loosafe17see.ali.username", accountInfo.getEmail());
                bundle.putString("com.loosafe17see.ali.password", accountInfo.getPassword());
                Logger.log("", "ConfirmEmailFragment: cc userName=" + accountInfo.getEmail());
                // Kept in activity.keyHandler so ConfirmEmailDismissListener can remove it later.
                this.activity.keyHandler = new ConfirmEmailFragment(new ConfirmEmailDismissListener(), this.activity);
                this.activity.keyHandler.setArguments(bundle);
                this.activity.keyHandler.replaceIn(R.id.loginpanel_signup_container);
            } else if (AppConfig.autoLoginAfterRegister) {
                this.activity.passwordResetPanel.hide();
                for (int i = 0; i < this.activity.pages.size(); i++) {
                    if ("Login".equalsIgnoreCase(String.valueOf(this.activity.pages.get(i).getTag()))) {
                        this.activity.viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
                // The login form gets the phone number as username, while saveRegisterAccount
                // stored the email under the username key.
                this.activity.usernameEdit.setText(accountInfo.getPhoneNumber());
                this.activity.passwordEdit.setText(accountInfo.getPassword());
                this.activity.login(accountInfo.getPhoneNumber(), accountInfo.getPassword(), null);
            } else {
                this.activity.saveAccountInfo(accountInfo);
                this.activity.launchMainActivity();
            }
        } else if (resultCode == 11013) {
            this.activity.showDialog(this.activity.getResources().getString(R.string.login_sign_up_failed_title_ed), R.string.register_email_existed_ed);
        } else if (resultCode == 11011 || resultCode == 205 || resultCode == 206) {
            this.activity.showDialog(this.activity.getResources().getString(R.string.login_sign_up_failed_title_ed), R.string.register_invalid_email_ed);
        } else if (resultCode == 10005 || resultCode == 10009 || resultCode == 1201 || resultCode == 11010 || resultCode == 11003 || resultCode == 211) {
            // Reopens the password area only when the panel exists and is showing.
            this.activity.showDialog(this.activity.getResources().getString(R.string.login_sign_up_failed_title_ed), R.string.register_invalid_pw_ed);
            if (this.activity.passwordResetPanel != null && this.activity.passwordResetPanel.isShowing()) {
                this.activity.passwordResetPanel.showPasswordArea();
            }
        } else if (resultCode == 11009 || resultCode == 11008 || resultCode == 210) {
            // The message is formatted with the minimum and maximum lengths from
            // UserPasswordUtils, filling its two placeholders in that order.
            this.activity.showInfoDialog(this.activity.getResources().getString(R.string.login_sign_up_failed_title_ed), this.activity.getString(R.string.register_wrong_pw_length_ed, Integer.valueOf(UserPasswordUtils.getMinPasswordLength()), Integer.valueOf(UserPasswordUtils.getMaxPasswordLength())));
            if (this.activity.passwordResetPanel != null && this.activity.passwordResetPanel.isShowing()) {
                this.activity.passwordResetPanel.showPasswordArea();
            }
        } else if (resultCode == 11600) {
            this.activity.showDialog(this.activity.getString(R.string.common_hmm), R.string.login_captcha_incorrect_ed);
        } else if (resultCode == 11602) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.login_captcha_overdue_ed);
        } else if (resultCode == 11603) {
            this.activity.showDialog(this.activity.getString(R.string.common_info_title), R.string.register_mobile_already_exist_ed);
            // Only when the panel is showing does this branch go further. It hides the panel,
            // switches to the Login page, copies the panel's account into the username field and
            // focuses the password field. The return ends the scan at the first Login page.
            if (this.activity.passwordResetPanel != null && this.activity.passwordResetPanel.isShowing()) {
                this.activity.passwordResetPanel.hide();
                for (int i = 0; i < this.activity.pages.size(); i++) {
                    if ("Login".equalsIgnoreCase(String.valueOf(this.activity.pages.get(i).getTag()))) {
                        this.activity.viewPager.setCurrentItem(i, true);
                        this.activity.usernameEdit.setText(this.activity.passwordResetPanel.getAccount());
                        this.activity.passwordEdit.requestFocus();
                        return;
                    }
                }
            }
        } else {
            this.activity.showDialog(this.activity.getResources().getString(R.string.login_sign_up_failed_title_ed), R.string.register_create_account_failed_ed);
        }
    }

    private void saveRegisterAccount(AccountInfo info) {
        // Unlike the login callbacks, which set 2 or 1, registering sets 0.
        CloudManager.loginState = 0;
        Context ctx = this.activity.getApplicationContext();
        PreferenceStore ps = PreferenceStore.open(ctx, "GeneralInfo");
        // Compares with the stored username ignoring case; a different email wipes per-account
        // data and resets account settings before the new values are written.
        boolean accountChanged = !info.getEmail().equalsIgnoreCase(ps.getString("com.loosafe17see.ali.username", ""));
        if (accountChanged) {
            LoginActivity context = this.activity;
            AccountDataCleaner.clear(context);
            UserPasswordUtils.clearToken(context);
            UpnsManager.clearUpnsDeviceId(context);
            ps.put("com.loosafe17see.ali.ConfigFileItemId", -100L);
            ps.put("com.loosafe17see.ali.ConfigFileVersion", 1L);
            ps.put("com.loosafe17see.ali.FirstLaunch", true);
            ps.put("com.loosafe17see.ali.StorageDestination", "");
            ps.put("com.loosafe17see.ali.RecvNotification", true);
        }
        if (!AppConfig.customStorageEnabled) {
            // Applied after the reset, so with custom storage off the fixed destination holds for
            // every registration.
            ps.put("com.loosafe17see.ali.StorageDestination", "ArcSoftCloud");
        }
        ps.put("SmbPhoneNumber", info.getPhoneNumber());
        ps.put("com.loosafe17see.ali.username", info.getEmail());
        // The password is stored as given, and no short token is written or removed, unlike the
        // confirm-email login save.
        ps.put("com.loosafe17see.ali.password", info.getPassword());
        ps.put("com.loosafe17see.ali.cloudtoken", info.getToken());
        ps.put("com.loosafe17see.ali.unifiedID", info.getUnifiedId());
        // FirstLaunch is set true again here, so it ends true even when the account did not change
        // and the reset block was skipped.
        ps.put("com.loosafe17see.ali.FirstLaunch", true);
        ps.commit();
        // Logs only whether the token is empty.
        Logger.log("LoginActivity", "saveRegisterSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(info.getToken()));
    }
}
