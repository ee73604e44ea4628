/*
 * Handles the login that ConfirmEmailFragment runs. On success it stores the account in the
 * "GeneralInfo" preference store and then closes the fragment's panel. Failure codes become
 * dialogs on the fragment, with a generic login-failed dialog for unknown codes. Saving first
 * checks whether the signed-in email differs from the stored username; if so, it wipes per-account
 * data and resets account settings before writing the new credentials.
 */
package com.arcsoft.closeli.ui.login;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.LoginCallback;
import com.arcsoft.closeli.utils.AccountDataCleaner;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.upns.UpnsManager;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.AccountInfo;

class ConfirmEmailLoginCallback implements LoginCallback {
    final ConfirmEmailFragment fragment;

    ConfirmEmailLoginCallback(ConfirmEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginResult(int errorCode, AccountInfo accountInfo) {
        this.fragment.hideProgress();
        // Set to 2 before branching so every failure leaves it at 2; only the success branch
        // overwrites it with 1, ahead of saving.
        CloudManager.loginState = 2;
        if (errorCode == 0) {
            CloudManager.loginState = 1;
            saveAccount(accountInfo);
            this.fragment.dismissPanel();
        } else if (errorCode == 10005 || errorCode == 11008 || errorCode == 11009 || errorCode == 11010 || errorCode == 11003 || errorCode == 11011 || errorCode == 210 || errorCode == 205) {
            // All eight of these codes show the password-incorrect message.
            this.fragment.showDialog(this.fragment.getString(R.string.confirm_email_sorry_title_ed), R.string.change_pw_pw_incorrect_ed);
        } else if (errorCode == 11205) {
            this.fragment.showDialog(this.fragment.getString(R.string.common_hmm), R.string.login_user_not_exist_ed);
        } else if (errorCode == 10007) {
            this.fragment.showDialog(this.fragment.getString(R.string.common_hmm), R.string.confirm_email_user_not_available_ed);
        } else if (errorCode == 10011) {
            this.fragment.showDialog(this.fragment.getString(R.string.common_hmm), R.string.confirm_email_user_not_activate_ed);
        } else {
            this.fragment.showDialog(this.fragment.getString(R.string.common_uh_oh), R.string.login_failed_ed);
        }
    }

    private void saveAccount(final AccountInfo accountInfo) {
        FragmentActivity activity = fragment.getActivity();
        PreferenceStore ps = PreferenceStore.open(activity, "GeneralInfo");
        // The compare ignores case, so the same email in different case does not count as a new
        // account and keeps that account's data.
        boolean accountChanged = !accountInfo.getEmail().equalsIgnoreCase(ps.getString("com.loosafe17see.ali.username", ""));
        if (accountChanged) {
            AccountDataCleaner.clear(activity);
            UserPasswordUtils.clearToken(activity);
            UpnsManager.clearUpnsDeviceId(activity);
            ps.put("com.loosafe17see.ali.ConfigFileItemId", -100L);
            ps.put("com.loosafe17see.ali.ConfigFileVersion", 1L);
            ps.put("com.loosafe17see.ali.FirstLaunch", true);
            ps.put("com.loosafe17see.ali.StorageDestination", "");
            ps.put("com.loosafe17see.ali.RecvNotification", true);
        }
        // Runs after the reset, so with custom storage off the destination is always the fixed
        // value, whether or not the account changed.
        if (!AppConfig.customStorageEnabled) {
            ps.put("com.loosafe17see.ali.StorageDestination", "ArcSoftCloud");
        }
        // Only one credential is kept. A non-empty short token replaces any stored password;
        // otherwise the password is stored and any old short token is removed.
        if (!TextUtils.isEmpty(accountInfo.getShortToken())) {
            ps.put("com.loosafe17see.ali.shorttoken", accountInfo.getShortToken());
            ps.remove("com.loosafe17see.ali.password");
        } else {
            ps.remove("com.loosafe17see.ali.shorttoken");
            ps.put("com.loosafe17see.ali.password", accountInfo.getPassword());
        }
        ps.put("com.loosafe17see.ali.LoginWith", accountInfo.getEmail());
        ps.put("com.loosafe17see.ali.username", accountInfo.getEmail());
        ps.put("SmbPhoneNumber", accountInfo.getPhoneNumber());
        ps.put("com.loosafe17see.ali.cloudtoken", accountInfo.getToken());
        ps.put("com.loosafe17see.ali.unifiedID", accountInfo.getUnifiedId());
        ps.commit();
        // Logs only whether the token is empty, not the token itself.
        Logger.log("ConfirmEmailFragment", "saveSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(accountInfo.getToken()));
    }
}
