/*
 * Lets a signed-in user change their account password. Three masked fields check each keystroke
 * and keep the current, new and confirm values in fields shared with an async task and a broadcast
 * receiver. startChangePassword sends the current and new values, with the stored login name,
 * through PurchaseManager.updatePassword. A zero result clears the saved credentials and runs
 * logout, while any other code becomes a toast. logout broadcasts the logout-completed action back
 * to this activity's own receiver, which calls gotoLogin to open the login screen and tell other
 * activities to close.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.purchase.ErrorMessageParser;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.TcpBufferManager;

/**
 * The typed passwords live in plain fields of this object, read and written by the text watchers,
 * the task's callbacks and the receiver.
 */
public class AccountChangePasswordActivity extends BaseSettingActivity {

    static final String          TAG                  = AccountChangePasswordActivity.class.getSimpleName();
    AlertDialog                  dialog;

    /**
     * Set at the start of onDestroy. The task's onPostExecute reads it to skip dialog work on a
     * destroyed activity, and logout reads it to skip showing its progress dialog.
     */
    boolean                      destroyed2           = false;

    /**
     * Every finish call in this class checks and sets this flag first, so finish runs at most
     * once; nothing resets it to false.
     */
    boolean                      finishing            = false;
    /**
     * The one progress dialog currently shown, or null; showErrorDialog replaces it and
     * dismissProgress clears it.
     */
    private ProgressDialog       progressDialog       = null;
    
    /**
     * Filled by the text watchers with String copies of each field. startChangePassword sends the
     * first two, and the receiver needs all three non-empty before it moves to the login screen.
     */
    String currentPassword;
    String newPassword;
    String confirmPassword;
    private TextView updateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait devices are pinned to portrait; others may turn between both landscape
        // orientations by the sensor.
        if (DeviceUtils.isPortraitDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.account_change_password);

        initViews();

        // Registered here and unregistered in onDestroy, so the receiver is live for the
        // activity's whole life, including when logout sends its broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.logoutcompleted");
        filter.addAction("com.loosafe17see.ali.UpnsLogoutCompleted");
        filter.addAction("com.loosafe17see.ali.close.activities");
        filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        registerReceiver(logoutReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so a task result delivered afterwards sees the activity as
        // gone.
        destroyed2 = true;

        dismissProgress();
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {      
        // Goes through the same flag as the other finish paths, so a repeated back press does
        // nothing.
        if(!finishing){
            finishing = true;
            finish();
        }
    }

    private void initViews() {
        findViewById(R.id.chpw_tv_back_logo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!finishing){
                    finishing = true;
                    DeviceUtils.hideSoftInput(AccountChangePasswordActivity.this, getWindow().getDecorView());
                    finish();
                }
            }
        });
        
        // PasswordTransformationMethod masks what is shown on screen, while the Editable handed to
        // the watcher keeps the real characters.
        final EditText editText1 = (EditText) findViewById(R.id.chpwd_dlg_tv_cur_password);
        editText1.setTypeface(Typeface.DEFAULT);
        editText1.setTransformationMethod(new PasswordTransformationMethod());
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checked character is the one just before the cursor. For text "abc" with the
                // cursor at 3, editEnd is 2 and 'c' is checked; with the cursor at 0, index 0 is
                // checked.
                if (s.length() > 0) {
                    int editEnd = 0;
                    if (editText1.getSelectionStart() >= 1) {
                        editEnd = editText1.getSelectionStart() - 1;
                    }
                    char current = s.charAt(editEnd);
                    // The multi-byte test looks at the whole text, but only the character at
                    // editEnd is deleted. Each delete changes the Editable, so this watcher runs
                    // again on the shorter text.
                    if (UserPasswordUtils.hasMultiByteChars(s.toString())) {
                            DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_multi_bytes_et));
                            s.delete(editEnd, editEnd + 1);
                    } else if (!UserPasswordUtils.isNotSpace(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_pw_symbol_et));
                        s.delete(editEnd, editEnd + 1);
                    } else if (UserPasswordUtils.isFullWidthChar(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                            .getString(R.string.register_invalid_chinese_et));
                        s.delete(editEnd, editEnd + 1);
                    } else {
                        // String.format with %s takes a String snapshot of the mutable Editable.
                        // After a rejected character, the re-run caused by the delete stores the
                        // shortened text if it passes.
                        currentPassword = String.format("%s", s);
                    }
                } else {
                    // Emptying the field clears the value, so the receiver's non-empty check fails
                    // from then on.
                    currentPassword = "";
                }
            }
        });
        
        final EditText editText2 = (EditText) findViewById(R.id.chpwd_dlg_tv_new_password);
        editText2.setTypeface(Typeface.DEFAULT);
        editText2.setTransformationMethod(new PasswordTransformationMethod());        
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                
                // Each rejection here returns at once, so newPassword keeps its old value until
                // the re-run after the delete.
                if (s.length() > 0) {
                    int editEnd = 0;
                    if (editText2.getSelectionStart() >= 1) {
                        editEnd = editText2.getSelectionStart() - 1;
                    }
                    char current = s.charAt(editEnd);
                    if (UserPasswordUtils.hasMultiByteChars(s.toString())) {
                            DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_multi_bytes_et));
                            s.delete(editEnd, editEnd + 1);
                            return;
                    } else if (!UserPasswordUtils.isNotSpace(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_pw_symbol_et));
                        s.delete(editEnd, editEnd + 1);
                        return;
                    } else if (UserPasswordUtils.isFullWidthChar(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                            .getString(R.string.register_invalid_chinese_et));
                        s.delete(editEnd, editEnd + 1);
                        return;
                    }
                }
                
                // Reached for valid text and for empty text alike, so clearing the field stores
                // "".
                newPassword = String.format("%s", s);

            }
        });
        
        final EditText editText3 = (EditText) findViewById(R.id.chpwd_dlg_tv_confirm_password);
        editText3.setTypeface(Typeface.DEFAULT);
        editText3.setTransformationMethod(new PasswordTransformationMethod());        
        editText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                
                // Only valid non-empty text is stored; emptying this field leaves confirmPassword
                // at its last stored value.
                if (s.length() > 0) {
                    int editEnd = 0;
                    if (editText3.getSelectionStart() >= 1) {
                        editEnd = editText3.getSelectionStart() - 1;
                    }
                    char current = s.charAt(editEnd);
                    if (UserPasswordUtils.hasMultiByteChars(s.toString())) {
                            DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_multi_bytes_et));
                            s.delete(editEnd, editEnd + 1);
                    } else if (!UserPasswordUtils.isNotSpace(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                                .getString(R.string.register_invalid_pw_symbol_et));
                        s.delete(editEnd, editEnd + 1);
                    } else if (UserPasswordUtils.isFullWidthChar(current)) {
                        DeviceUtils.showToast(getApplicationContext(), getResources()
                            .getString(R.string.register_invalid_chinese_et));
                        s.delete(editEnd, editEnd + 1);
                    } else {
                        confirmPassword = String.format("%s", s);
                    }
                }
            }
        });
                
        updateView = (TextView) findViewById(R.id.account_update);
        updateView.setOnClickListener(new ChangePasswordClickListener(this));
    }

    /**
     * Only currentPassword and newPassword are sent, read when doInBackground runs;
     * confirmPassword is not passed to the update.
     */
    final void startChangePassword() {

        new BaseAsyncTask<Void, Void, Integer>() {

            // These initializers run when the task object is built, before execute, so the login
            // name is read once per attempt, with "" when none is stored.
            private PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext(),
                                                            "GeneralInfo");
            private final String    loginWith       = preferenceStore.getString("com.loosafe17see.ali.LoginWith",
                                                            "");

            @Override
            protected Integer doInBackground(Void... unused) {
                // Result code 0 is treated as success below; every other value goes to
                // ErrorMessageParser.
                return PurchaseManager.updatePassword(AccountChangePasswordActivity.this, loginWith, currentPassword,
                        newPassword);
            }

            @Override
            protected void onPreExecute() {
                // Shows the connecting dialog before the request starts; it cannot be cancelled by
                // the user.
                showErrorDialog(R.string.common_connecting_msg);
            }

            @Override
            protected void onPostExecute(Integer err_code) {
                // After onDestroy, a success still clears credentials, runs handlePasswordChanged
                // and logs out, but no dialog is touched, and a failure is dropped without a
                // toast.
                if (destroyed2) {
                    if (err_code == 0) {
                        clearSavedPassword();
                        UserPasswordUtils.handlePasswordChanged(AccountChangePasswordActivity.this);
                        logout();
                    }
                    return;
                }
                // The connecting dialog is closed for both outcomes; on success, logout puts a
                // logging-out dialog in its place.
                dismissProgress();
                if (err_code == 0) {

                    // Order here: credentials are cleared, then handlePasswordChanged runs, then
                    // logout, whose broadcast leads on to gotoLogin.
                    clearSavedPassword();

                    UserPasswordUtils.handlePasswordChanged(AccountChangePasswordActivity.this);
                    logout();
                } else {

                    // When the parser returns null or an empty string, the generic change-failed
                    // text is shown instead.
                    final String message = ErrorMessageParser.getErrorMessage(
                            AccountChangePasswordActivity.this, err_code);
                    DeviceUtils.showToast(AccountChangePasswordActivity.this,
                        TextUtils.isEmpty(message) ? AccountChangePasswordActivity.this
                                .getString(R.string.change_pw_failed_et) : message);
                }
            }
        }.execute((Void[]) null);

    }

    /**
     * Blanks the stored password and cloud token, removes the SMB password, VIP entries and short
     * token from the GeneralInfo store, and then calls commit once after all edits.
     */
    final void clearSavedPassword() {
        PreferenceStore preference = PreferenceStore.getInstance(getApplicationContext(),
                "GeneralInfo");
        preference.putString("com.loosafe17see.ali.password", "");
        preference.putString("com.loosafe17see.ali.cloudtoken", "");
        preference.remove("com.loosafe17see.ali.SmbLoginPassword");
        preference.remove("VipNumber");
        preference.remove("NeedSetVip");
        preference.remove("com.loosafe17see.ali.shorttoken");
        preference.commit();
        Logger.info(TAG, "savePassword, editor token null");
    }

    final void logout() {
        // No dialog is shown once the activity is destroyed, but every sign-out step below still
        // runs.
        if (!destroyed2) {
            showErrorDialog(R.string.account_logging_out);
        }

        // logout cloud
        if (CloudManager.isLoggedIn()) {
            CloudManager.logout();
        }

        P2pManager.getInstance().logout();
        // This activity's own logoutReceiver gets this action and moves on to the login screen.
        sendBroadcast(new Intent("com.loosafe17see.ali.logoutcompleted"));
        
        Analytics.track(CameraAction.P2pLogout, SetupStep.Step2);
        UpnsManager.logout();
        
        // Logout Cameras
        CameraManager.release();

    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog with the given string. Any earlier
     * dialog is dismissed first, so progressDialog only ever holds one.
     */
    final void showErrorDialog(final int id) {
        dismissProgress();
        progressDialog = ProgressDialog.show(AccountChangePasswordActivity.this, null,
                getString(id), true, false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
    }

    /**
     * Does nothing when no dialog is held, so onDestroy and the receiver can call it after it has
     * already run.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears the relay buffers, starts LoginActivity and finishes this activity once, then
     * broadcasts close-activities. This activity also gets that broadcast, but finishing is
     * already true, so it does not finish a second time.
     */
    final void gotoLogin() {
        TcpBufferManager.clearAll();
        startActivity(new Intent(AccountChangePasswordActivity.this, LoginActivity.class));
        if(!finishing){
            finishing = true;
            finish();
        }
        sendBroadcast(new Intent("com.loosafe17see.ali.close.activities"));
    }

    /**
     * Actions are matched without regard to case. Both logout-completed actions lead to the same
     * step.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.loosafe17see.ali.logoutcompleted")) {
                Logger.info(TAG, "receiver P2PLogout broadcast");
                // If a logout arrives while any value is empty, for example a blank confirm field,
                // it is only logged and the screen stays open.
                if (!TextUtils.isEmpty(currentPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
                    dismissProgress();
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Resetting all three to "" before gotoLogin makes any later logout broadcast
                    // fail the check above, so the login screen opens only once.
                    currentPassword = newPassword = confirmPassword = "";
                    gotoLogin();
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.close.activities")) {
                Logger.info(TAG, "receiver close activity broadcast");
                // The same finishing guard keeps this close request from calling finish a second
                // time after gotoLogin or a back press.
                if(!finishing){
                    finishing = true;
                    finish();
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpnsLogoutCompleted")) {
                Logger.info(TAG, "receiver upns Logout broadcast");
                if (!TextUtils.isEmpty(currentPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
                    dismissProgress();
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    currentPassword = newPassword = confirmPassword = "";
                    gotoLogin();
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged")) {
            }

        }

    };

}
