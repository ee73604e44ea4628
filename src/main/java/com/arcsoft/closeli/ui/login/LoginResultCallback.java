/*
 * Handles the result of a login from LoginActivity. It first records the result code in an ELK log
 * entry and sends that entry at once on failure. It then either saves the account and opens the
 * main screen, or shows an alert built from a message and an error-code suffix. Dismissing most
 * alerts selects the username on the Login page and brings up the keyboard; the wrong-password
 * alert instead clears the password field. Both focus helpers find the Login page by its tag in
 * the activity's page list.
 */
package com.arcsoft.closeli.ui.login;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.LoginCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKCloudLogin;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.model.AccountInfo;

class LoginResultCallback implements LoginCallback {
    final LoginActivity activity;

    /**
     * Dismiss handler for the wrong-password alert: it empties the Login page's password field and
     * shows the keyboard for it.
     */
    class ClearPasswordClickListener implements OnClickListener {
        ClearPasswordClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            DeviceUtils.showKeyboard(LoginResultCallback.this.clearLoginPassword());
        }
    }

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int errorCode, AccountInfo accountInfo) {
        this.activity.hideProgress();
        // Set to 2 before branching so every failure leaves it there; the success branch sets 1
        // only after saving and launching the main activity.
        CloudManager.loginState = 2;
        // The entry keyed 20004 gets this result's status code whatever the outcome.
        ELKLog log = ELKLogger.getInstance().getOrCreateLog(20004L);
        log.setStatusCode(errorCode);
        ELKCloudLogin loginDefine = null;
        // Contents are cast only when present; with none, loginDefine stays null and no ack time
        // is added.
        if (log.getContents() != null) {
            loginDefine = (ELKCloudLogin) log.getContents();
        }
        // Ack time is added only when the contents are of type 0.
        if (loginDefine != null && loginDefine.getType() == 0) {
            log.addAckTime();
        }
        // On failure, the response time is added and the entry is sent here; on success, this
        // method sends nothing.
        if (errorCode != 0) {
            log.addResponseTime();
            ELKLogger.getInstance().logEvent(log);
        }
        if (errorCode == 0) {
            this.activity.saveAccountInfo(accountInfo);
            this.activity.launchMainActivity();
            CloudManager.loginState = 1;
        } else if (errorCode == 10005 || errorCode == 11008 || errorCode == 11009 || errorCode == 11010 || errorCode == 11003 || errorCode == 11011 || errorCode == 210 || errorCode == 205) {
            // These eight codes are the same set ConfirmEmailLoginCallback treats as a wrong
            // password. Here, dismissing the alert clears the password rather than selecting the
            // username. Each alert body is the reason text followed by login_error_code_ed
            // formatted with the code, so for 11003 that number is shown with the reason.
            this.activity.showAlertWithTitle(this.activity.getString(R.string.login_failed_ed), this.activity.getString(R.string.change_pw_pw_incorrect_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new ClearPasswordClickListener());
        } else if (errorCode == 11205 || (errorCode == 11604 && AppConfig.treatAccountMissingAsUserMissing)) {
            // Reached for 11205, and for 11604 only when treatAccountMissingAsUserMissing is set.
            // With the flag unset, 11604 skips this branch and reaches the account-not-exist info
            // dialog further down.
            this.activity.showAlertWithTitle(this.activity.getString(R.string.login_failed_ed), this.activity.getString(R.string.login_user_not_exist_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 10007) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_user_unavailable_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 10011) {
            // Shows the activity's activation dialog; no alert or focus handling happens here.
            this.activity.showActivateAccountDialog();
        } else if (errorCode == 10002) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_username_blank_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 10004) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_invalid_name_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 10010) {
            // 10004, 10010 and 11014 all show the same invalid-name message, each with its own
            // code.
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_invalid_name_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 11004) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_blank_email_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 11014) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_invalid_name_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 6) {
            // The domain-error alert has its own title and message but the same username-focus
            // dismiss handler.
            this.activity.showAlertWithTitle(this.activity.getString(R.string.login_domain_error_ed), this.activity.getString(R.string.login_domain_error_content_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else if (errorCode == 11604) {
            // Unlike the other failures, this dialog has no code suffix and no dismiss handler
            // that moves focus.
            this.activity.showInfoDialog(this.activity.getString(R.string.common_info_title), this.activity.getString(R.string.login_account_not_exist_ed));
        } else if (errorCode == 10012) {
            this.activity.showAlertWithTitle(this.activity.getString(R.string.common_uh_oh), this.activity.getString(R.string.login_too_many_times_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        } else {
            // Every code not matched above gets the default message, still with its code attached.
            this.activity.showAlertWithTitle(this.activity.getString(R.string.login_failed_ed), this.activity.getString(R.string.login_default_ed) + this.activity.getString(R.string.login_error_code_ed, Integer.valueOf(errorCode)), false, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.showKeyboard(LoginResultCallback.this.focusLoginUsername());
                }
            });
        }
    }

    /**
     * Returns the first page whose tag equals "Login" ignoring case, after selecting all text in
     * its username field and focusing it; returns null when no page has that tag. The page, not
     * the field, goes to showKeyboard, and a page without the field is still returned unchanged.
     */
    final View focusLoginUsername() {
        for (View v : this.activity.pages) {
            if ("Login".equalsIgnoreCase(String.valueOf(v.getTag()))) {
                EditText etUsername = (EditText) v.findViewById(R.id.et_username);
                if (etUsername != null) {
                    etUsername.selectAll();
                    etUsername.requestFocus();
                }
                return v;
            }
        }
        return null;
    }

    /**
     * Same lookup as focusLoginUsername, but it empties the password field and focuses it; returns
     * null when no Login page exists.
     */
    final View clearLoginPassword() {
        for (View v : this.activity.pages) {
            if ("Login".equalsIgnoreCase(String.valueOf(v.getTag()))) {
                EditText etPwd = (EditText) v.findViewById(R.id.et_password);
                if (etPwd != null) {
                    etPwd.setText("");
                    etPwd.requestFocus();
                }
                return v;
            }
        }
        return null;
    }
}
