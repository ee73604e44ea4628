/*
 * Shows the signed-in account's email and lets the user change it or open the password screen. A
 * confirmed valid address from the change dialog is sent by changeEmail on a background task. On
 * success the new address is saved and logout tears down the cloud, P2P and push sessions, then
 * broadcasts logout completion. The activity's own receiver catches that broadcast, sees both
 * oldEmail and newEmail set, and calls goToLogin, which closes the other activities and opens
 * login. The finishing flag is shared by every exit path so finish runs at most once.
 */
package com.arcsoft.closeli.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.purchase.ErrorMessageParser;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.TcpBufferManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AccountEmailActivity extends BaseSettingActivity{
    /**
     * Tag string; the log calls below pass the same literal instead of this field.
     */
    private final String tag = "AccountEmailActivity";
    private String username;
    private String password;
    private SettingItemView emailView;
    SettingItemView emailAddressView;
    SettingItemView changePasswordView;
    AlertDialog changeEmailDialog;
    String oldEmail;
    String newEmail;
    /**
     * The single progress dialog this activity tracks; showErrorDialog replaces it and
     * dismissProgress clears it back to null.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set by every exit path (back key, back logo, close broadcast, goToLogin) before finish, so a
     * second path arriving later does nothing.
     */
    boolean finishing = false;
    private final int msgDismiss = 0;
    private final int msgConnecting = 1;
    /**
     * Set in onDestroy so the change-email task's result is ignored once the activity is gone.
     */
    boolean destroyed = false;
    /**
     * Message 0 dismisses the progress dialog and message 1 shows the connecting dialog. Returning
     * false lets the Handler's own handleMessage run after this callback.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case msgDismiss:
                    dismissProgress();
                    break;
                case msgConnecting:
                    showErrorDialog(R.string.common_connecting_msg);
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    // Handles logout, close-activities and network state broadcasts.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.loosafe17see.ali.logoutcompleted")) {
                Logger.info("AccountEmailActivity", "receiver P2PLogout broadcast");
                // Both emails are non-empty only after a successful change, when changeEmail has
                // set oldEmail and the dialog has set newEmail. A logout started anywhere else
                // therefore does not redirect from here.
                if (!TextUtils.isEmpty(newEmail) && !TextUtils.isEmpty(oldEmail)) {
                    dismissProgress();
                    if (changeEmailDialog != null) {
                        changeEmailDialog.dismiss();
                        changeEmailDialog = null;
                    }
                    // Clearing both fields makes the second logout broadcast (P2P and push can
                    // both arrive) skip this block, so goToLogin runs once.
                    newEmail = oldEmail = "";
                    goToLogin();
                }

            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.close.activities")) {
                Logger.info("AccountEmailActivity", "receiver close activity broadcast");
                if (!finishing) {
                    finishing = true;
                    AccountEmailActivity.this.finish();
                }

            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpnsLogoutCompleted")) {
                Logger.info("AccountEmailActivity", "receiver upns Logout broadcast");
                if (!TextUtils.isEmpty(newEmail) && !TextUtils.isEmpty(oldEmail)) {
                    dismissProgress();
                    if (changeEmailDialog != null) {
                        changeEmailDialog.dismiss();
                        changeEmailDialog = null;
                    }
                    newEmail = oldEmail = "";
                    goToLogin();
                }

            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged")) {
                // A missing extra counts as offline, which disables both actions.
                boolean available = intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", false);
                if (available) {
                    emailAddressView.setEnabled(true);
                    changePasswordView.setEnabled(true);
                } else {
                    emailAddressView.setEnabled(false);
                    changePasswordView.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_email);

        // Preferences load before initViews because initViews shows username in the email row.
        loadPreferences();
        initViews();
        // Registration comes after initViews because the network branch of the receiver touches
        // emailAddressView and changePasswordView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.logoutcompleted");
        filter.addAction("com.loosafe17see.ali.UpnsLogoutCompleted");
        filter.addAction("com.loosafe17see.ali.close.activities");
        filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        registerReceiver(receiver, filter);

        // Sets the starting offline state; later changes arrive through the NetworkStateChanged
        // broadcast.
        if (!NetworkUtil.isNetworkAvailable()) {
            emailAddressView.setEnabled(false);
            changePasswordView.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set first so a task finishing during teardown does not touch dialogs that are being
        // dismissed.
        destroyed = true;

        dismissProgress();
        if (changeEmailDialog != null) {
            changeEmailDialog.dismiss();
            changeEmailDialog = null;
        }

        // Matches the registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void loadPreferences() {
        PreferenceStore ps = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        username = ps.getString("com.loosafe17see.ali.username", "");
        password = ps.getString("com.loosafe17see.ali.password", "");
        // The notification flag is read into the global AppConfig here, although this screen does
        // not use it.
        AppConfig.receiveNotification = ps.getBoolean("com.loosafe17see.ali.RecvNotification", true);
    }

    private void initViews() {
        findViewById(R.id.email_tv_back_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });

        emailView = (SettingItemView)findViewById(R.id.account_email);
        emailView.setSubtitleText(username);
        // The current address row is display only, so it is neither clickable nor given a
        // background.
        emailView.setClickable(false);
        emailView.setBackground(0);
        emailAddressView = (SettingItemView)findViewById(R.id.account_email_address);
        emailAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeEmailDialog();
            }
        });

        changePasswordView = (SettingItemView)findViewById(R.id.account_change_password);
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountEmailActivity.this, AccountChangePasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Despite the name, this shows a non-cancelable indeterminate progress dialog with the given
     * message. Any earlier dialog is dismissed first so that only one stays referenced.
     */
    final void showErrorDialog(final int resId) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, getString(resId), true, false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!finishing) {
            finishing = true;
            finish();
        }
    }

    /**
     * Any dialog left open is dismissed first so a second tap never stacks two dialogs.
     */
    final void showChangeEmailDialog() {
        if (changeEmailDialog != null) {
            changeEmailDialog.dismiss();
            changeEmailDialog = null;
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.change_email_dlg, null);
        final EditText text = (EditText)view.findViewById(R.id.chemail_dlg_tv_new_email);
        text.setTypeface(Typeface.DEFAULT);

        changeEmailDialog = CompatUtils.createDialogBuilder(AccountEmailActivity.this)
                .setTitle(getResources().getString(R.string.account_change_email))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        CompatUtils.setDialogShowing(changeEmailDialog, true);
                        // Trimmed before validation, so surrounding spaces do not make an address
                        // invalid.
                        newEmail = text.getText().toString().trim();
                        // An invalid address only shows a toast and closes the dialog; the user
                        // must reopen it to try again.
                        if (!UserPasswordUtils.isValidEmail(newEmail)) {
                            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.register_invalid_email_ed));
                            DeviceUtils.hideSoftInput(AccountEmailActivity.this, view);
                            changeEmailDialog.dismiss();
                            changeEmailDialog = null;
                        } else {
                            CompatUtils.setDialogShowing(changeEmailDialog, true);
                            DeviceUtils.hideSoftInput(AccountEmailActivity.this, view);
                            changeEmailDialog.dismiss();
                            changeEmailDialog = null;
                            // The dialog is closed before the request starts, so the progress
                            // dialog shown in onPreExecute is the only one on screen.
                            changeEmail();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        CompatUtils.setDialogShowing(changeEmailDialog, true);
                        DeviceUtils.hideSoftInput(AccountEmailActivity.this, view);
                        changeEmailDialog.dismiss();
                        changeEmailDialog = null;
                    }
                })
                .create();
        // The keyboard is requested only once the dialog is shown, when the EditText can take
        // focus.
        changeEmailDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                DeviceUtils.showSoftInput(AccountEmailActivity.this, text);
            }
        });
        // Not cancelable, so only the OK and Cancel buttons close it, and both clear
        // changeEmailDialog.
        changeEmailDialog.setCancelable(false);
        changeEmailDialog.show();
    }

    final void changeEmail() {
        new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voidArray) {
                // Runs off the UI thread. The returned code is 0 on success and an error code
                // otherwise.
                return PurchaseManager.changeEmail(AccountEmailActivity.this, oldEmail, newEmail);
            }

            @Override
            protected void onPreExecute() {
                showErrorDialog(R.string.common_connecting_msg);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Skips all UI work if the activity was destroyed while the request ran.
                if (!destroyed) {
                    dismissProgress();
                    if (result.intValue() == 0) {
                        // The order matters: the new address is stored first, then the change is
                        // handled. oldEmail takes the address loaded at start and must be
                        // non-empty before logout's broadcast reaches the receiver.
                        saveUsername();
                        UserPasswordUtils.handleEmailChanged(AccountEmailActivity.this);
                        oldEmail = username;
                        logout();
                    } else {
                        String msg = ErrorMessageParser.getErrorMessage(AccountEmailActivity.this, result.intValue());
                        // Falls back to a generic unknown-error string when the parser has no text
                        // for the code.
                        DeviceUtils.showToast(AccountEmailActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.change_pw_un_know_et) : msg);
                    }
                }
            }
        }.execute((Void[]) null);
    }

    final void logout() {
        // Shows a logging-out progress dialog, which the receiver dismisses when the logout
        // broadcast arrives.
        showErrorDialog(R.string.account_logging_out);
        // The cloud session is logged out only if one exists. The P2P, push and camera teardown
        // below runs in every case.
        if (CloudManager.isLoggedIn()) {
            CloudManager.logout();
        }

        P2pManager.getInstance().logout();
        UpnsManager.logout();
        CameraManager.release();
        // This activity's own receiver handles this broadcast and moves on to goToLogin.
        sendBroadcast(new Intent("com.loosafe17see.ali.logoutcompleted"));
    }

    final void goToLogin() {
        TcpBufferManager.clearAll();
        // Other screens close on this broadcast. It also reaches this activity, but finishing is
        // already true by then, so finish is not called twice.
        sendBroadcast(new Intent("com.loosafe17see.ali.close.activities"));

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        if (!finishing) {
            finishing = true;
            finish();
        }
    }

    final void saveUsername() {
        PreferenceStore ps = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        ps.putString("com.loosafe17see.ali.username", newEmail);
        // Committed at once so the new username is stored before the logout and login screens read
        // it.
        ps.commit();
    }
}
