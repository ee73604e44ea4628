/*
 * Shows the signed-in user's account settings and runs the flows that change the bound email,
 * remove the account and log out. onCreateView loads the account from the cloud SDK and the stored
 * password, fills the setting rows according to phone-login mode and other AppConfig flags, and
 * registers a receiver for logout, close-activities and network-state broadcasts. Email change and
 * account removal both pass through one password-confirmation dialog, which stores the typed text
 * in the password field that the background email task and the delete task then read. A successful
 * delete, a successful email change outside phone-login mode, and a confirmed logout all end in
 * logout(). logout() clears stored credentials and SDK state on a worker thread, opens the login
 * screen and broadcasts for other screens to close. The receiver is released either by
 * onDeselected or by onDestroyView, and the receiverUnregistered flag keeps the two from
 * unregistering the same registration twice.
 */
package com.arcsoft.closeli.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.DeleteAccountCallback;
import com.arcsoft.closeli.cloud.DeleteAccountTask;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.purchase.PurchaseUrlBuilder;
import com.arcsoft.closeli.setting.AccountChangePasswordActivity;
import com.arcsoft.closeli.setting.BindPhoneActivity;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.ActivityCleaner;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.TcpBufferManager;
import com.v2.clsdk.timeline.CloudManager;

/**
 * Account Page
 */
@SuppressLint("NewApi")
public class AccountFragment extends BaseFragment {
    /**
     * Log tag passed to Logger.
     */
    private final String TAG = "AccountFragment";

    /**
     * Built in loadAccountInfo from the cloud SDK's account info plus the saved password. In
     * phone-login mode it is rebuilt on every resume, so the bound phone number stays current.
     */
    AccountBean accountBean;

    /**
     * The trimmed email typed in the change-email dialog. The background change-email task and
     * saveUsername read it after that dialog has closed.
     */
    String username;

    /**
     * Filled only by the confirm-password TextWatcher. The delete task and the change-email task
     * read it after the confirmation dialog is dismissed.
     */
    String password;
    
    /**
     * Top row. In phone-login mode it shows the phone number, or a not-bound label that opens the
     * bind screen. Otherwise it shows the account email as plain text.
     */
    SettingItemView emailItem;
    
    /**
     * Email row, shown only when AppConfig.showEmailAddress is set. Tapping it opens the
     * change-email dialog.
     */
    SettingItemView emailAddressItem;
    
    SettingItemView changePasswordItem;
    
    SettingItemView favoritesStorageItem;
    
    SettingItemView accountInfoItem; 
    
    SettingItemView newslettersItem; 

    private Button logoutButton;
    private Button removeAccountButton;

    /**
     * Holds the current alert dialog. showInfoDialog, showChangeEmailDialog and
     * showConfirmPasswordDialog dismiss whatever is stored here before replacing it.
     * showDeleteAccountDialog and confirmLogout overwrite it directly.
     */
    AlertDialog dialog;

    /**
     * At most one progress dialog is kept, because showProgressDialog dismisses the previous one
     * before creating another.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * Set true when a logout-completed or UPNS-logout-completed broadcast arrives. Cleared just
     * before each logout is started.
     */
    boolean loggedOut = false; 

    /**
     * Shared by logout() and the close-activities receiver, so the host activity is finished only
     * once, whichever of them gets there first.
     */
    boolean activitiesClosed = false;

    /**
     * opType values for showConfirmPasswordDialog. They choose whether a confirmed password binds
     * the new email or deletes the account.
     */
    private final int TYPE_CHANGE_EMAIL = 0;

    private final int TYPE_REMOVE_ACCOUNT = 1;

    /**
     * Set in onDestroyView and cleared in onCreateView. While it is set, change-email results are
     * dropped without touching any view.
     */
    boolean detached = false;
    
    /**
     * True after onDeselected has unregistered the receiver. onDestroyView reads it to skip a
     * second unregister, then resets it for the next view.
     */
    private boolean receiverUnregistered = false;

    /**
     * Main-thread handler for progress messages: what 0 dismisses the dialog, what 1 shows the
     * connecting dialog. Returning false lets the Handler's own handleMessage run as well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // dismiss the progress dialog
                dismissProgressDialog();
                break;
            case 1: // show the connecting progress dialog
                showProgressDialog(R.string.common_connecting_msg);
                break;
            }
            return false;
        }

    });

    @Override
    public String getPageName() {
        return "account";
    }

    /**
     * Reads the saved password from the GeneralInfo store, using an empty string when none is
     * stored, and pairs it with the SDK's current account info. Also refreshes the global
     * receive-notification flag, which defaults to true when unset.
     */
    private void loadAccountInfo() {
        PreferenceStore preferenceStore = PreferenceStore.open(getActivity(),
                "GeneralInfo");
        String password = preferenceStore.getString("com.loosafe17see.ali.password",
                "");
        accountBean = new AccountBean(CloudManager.getInstance().getAccountInfo(), password);
        AppConfig.receiveNotification = preferenceStore.getBoolean(
                "com.loosafe17see.ali.RecvNotification", true);
    }

    /**
     * Inflates the account layout and sets up each row from AppConfig flags and the loaded
     * account. accountBean must be loaded first, because phoneFlag and the email rows read it. A
     * broadcast receiver is registered on the host activity every time a view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reset so that a recreated view accepts change-email results again.
        detached = false;
        loadAccountInfo();
        View view = inflater.inflate(R.layout.account, null);
        
        emailItem = (SettingItemView) view.findViewById(R.id.account_email);
        // Phone-login mode turns the top row into a titled phone-number row. With no number bound,
        // the row opens BindPhoneActivity.
        if(AppConfig.phoneLoginMode){
        	view.findViewById(R.id.account_top_divider).setVisibility(View.VISIBLE);
	        emailItem.setTitleText(getString(R.string.login_phone_number));
	        emailItem.setStyle(1);
	        
	        if(!TextUtils.isEmpty(CloudManager.getInstance().getAccountInfo().getPhoneNumber())) {
	        	emailItem.setSubtitleText(CloudManager.getInstance().getAccountInfo().getPhoneNumber());
	        	emailItem.setClickable(false);
	        }else{
	        	emailItem.setSubtitleText(getString(R.string.account_not_bind));
	        	emailItem.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	startActivity(new Intent(getActivity(), BindPhoneActivity.class));
	                }
	            });
	        }
        }else{
	        // Email mode: the row shows only the email, with no title, no click handling and no
	        // background.
	        emailItem.setTitleVisiable(false);
	        emailItem.setSubtitleText(com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo().getEmail());
	        emailItem.setClickable(false);
	        emailItem.setBackground(0);
        }
        // Captured once per view. It is true when the account has no phone number, and it is
        // handed through the change-email dialog to the password dialog and bindEmail.
        final boolean phoneFlag = TextUtils.isEmpty(accountBean.getPhoneNumber());
        
        
        emailAddressItem = (SettingItemView) view.findViewById(R.id.account_email_address);
        emailAddressItem.setVisibility( AppConfig.showEmailAddress ? View.VISIBLE : View.GONE);
        emailAddressItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showChangeEmailDialog(phoneFlag);
            }
        });
        
        // In phone-login mode this row shows the email only when accountBean reports a real one;
        // otherwise it shows the not-bound label.
        if(AppConfig.phoneLoginMode){
        	emailAddressItem.setStyle(1);
        	emailAddressItem.setTitleText(getString(R.string.forget_password_email));
        	if(accountBean.hasRealEmail()){
            	emailAddressItem.setSubtitleText(accountBean.getEmail());
            }else {
            	emailAddressItem.setSubtitleText( getString(R.string.account_not_bind) );
			}
        }
        
        changePasswordItem = (SettingItemView) view.findViewById(R.id.account_change_password);
        changePasswordItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IPCamApplication.getTracker().trackEvent("1_Main_Menu_CHPWD");
                Intent intent = new Intent(getActivity(), AccountChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        
        // The newsletters, favorites-storage and account-info rows are hidden below. Their
        // references are kept, so the offline block and the network-state receiver can still
        // enable or disable them.
        newslettersItem = (SettingItemView) view.findViewById(R.id.account_siv_newletters);
        view.findViewById(R.id.account_ll_newsletters).setVisibility(View.GONE);
                        
        favoritesStorageItem = (SettingItemView) view.findViewById(R.id.account_favorites_storage);
        favoritesStorageItem.setVisibility(View.GONE);
        accountInfoItem = (SettingItemView)  view.findViewById(R.id.account_info);
        accountInfoItem.setVisibility(View.GONE);
        accountInfoItem.setOnClickListener(new View.OnClickListener( ) {

            public void onClick(View v) {
            	// A null URI from PurchaseUrlBuilder shows an error dialog instead of starting a
            	// VIEW intent.
            	Uri uri = PurchaseUrlBuilder.getDeviceListUri();
            	if(uri!=null) {
            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          			startActivity(intent);
            	}
            	else{
            		showInfoDialog(getResources().getString(R.string.common_hmm),getString(R.string.account_unknown_error_ed));
            	}
            }
        });
        
        logoutButton = (Button) view.findViewById(R.id.setting_btn_loglout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
            	IPCamApplication.getTracker().trackEvent("1_Main_Menu_Logout");
                confirmLogout();
            }
        });

        removeAccountButton = (Button) view
                .findViewById(R.id.setting_btn_removeaccount);
        removeAccountButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        showDeleteAccountDialog();
                    }
                });
        // The remove-account section is shown only when AppConfig.canRemoveAccount is set. The
        // device check further down can still hide it.
        if(AppConfig.canRemoveAccount)
        {
            view.findViewById(R.id.account_ll_remove_account).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.account_ll_remove_account).setVisibility(View.GONE);        
        }
        favoritesStorageItem.setSubtitleText("26.2% of Hour");
        // These are the four actions that broadcastReceiver handles. The receiver is registered on
        // the host activity, so the unregister must also go through an attached activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.logoutcompleted");
        filter.addAction("com.loosafe17see.ali.UpnsLogoutCompleted");
		filter.addAction("com.loosafe17see.ali.close.activities");
        filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        getActivity().registerReceiver(broadcastReceiver, filter);
        
        // offline: disable account operations
        if(!NetworkUtil.isNetworkConnected()){	
	        // All eight controls are disabled when the view is built offline. The network-state
	        // receiver later toggles only the six rows, so the logout and remove buttons keep the
	        // state they were given here.
	        emailItem.setEnabled(false);
	        emailAddressItem.setEnabled(false);
	        changePasswordItem.setEnabled(false);
	        accountInfoItem.setEnabled(false);
	        favoritesStorageItem.setEnabled(false);
	        logoutButton.setEnabled(false);
	        removeAccountButton.setEnabled(false);
	        newslettersItem.setEnabled(false);
        }

        // On a device without account support, the logout and remove-account sections are hidden
        // whatever canRemoveAccount said above, because this check runs last.
        if(!DeviceUtils.isAccountSupported(getActivity())){
            view.findViewById(R.id.account_ll_logout).setVisibility(View.GONE);
            view.findViewById(R.id.account_ll_remove_account).setVisibility(View.GONE);        	
        }
        
        return view;
    }
    
    @Override
    public void onResume() {
    	// emailItem is null before the first onCreateView, so the refresh is skipped until a view
    	// exists. The reload lets a phone number bound in BindPhoneActivity show up when the user
    	// returns.
    	if(AppConfig.phoneLoginMode && emailItem!=null){
    		 loadAccountInfo();
    		 if(!TextUtils.isEmpty(accountBean.getPhoneNumber())) {
		        	emailItem.setSubtitleText(accountBean.getPhoneNumber());
		        	emailItem.setClickable(false);
		      }else{
		    	emailItem.setSubtitleText(getString(R.string.account_not_bind));
		       	// With no phone bound, the row again opens the bind screen. The listener is set
		       	// anew on every resume.
		       	emailItem.setOnClickListener(new View.OnClickListener() {
		                public void onClick(View v) {
		                	startActivity(new Intent(getActivity(), BindPhoneActivity.class));
		                }
		        });
		       	
		      }
    	}
    	super.onResume();
    }

    /**
     * Reuses the delete-camera dialog layout, swapping its first tip for the account-removal tips.
     * The confirm button is enabled only while the understand checkbox is ticked. Confirming opens
     * the password dialog with TYPE_REMOVE_ACCOUNT; phoneFlag plays no part in removal and is
     * passed as false.
     */
    final void showDeleteAccountDialog() {
        final Context context = getActivity();
        
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View removeAccountView = layoutInflater.inflate( R.layout.delete_camera_dialog, null);

        removeAccountView.findViewById(R.id.delete_camera_tv_tip1).setVisibility(View.GONE);
        removeAccountView.findViewById(R.id.delete_camera_ll_remove_account_tips).setVisibility(View.VISIBLE);
         
        ((TextView)removeAccountView.findViewById(R.id.delete_camera_tv_tip2)).setText(getString(R.string.account_delete_content));
        final CheckBox cb = (CheckBox)removeAccountView.findViewById(R.id.delete_camera_cb_understand);
        
        dialog = CompatUtils
                .createDialogBuilder(context)
                .setTitle(R.string.account_delete_title)
                .setView(removeAccountView)
                .setPositiveButton(
                        getResources().getString(R.string.account_delete_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                                showConfirmPasswordDialog(TYPE_REMOVE_ACCOUNT,false);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        }).create();
        
        dialog.setCancelable(true);
        // getButton returns the positive button only after the dialog has been shown, so the
        // checkbox wiring and the initial disable come after show().
        dialog.show();
        
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
                if (isChecked) {  //选中时处理
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true) ;
                }
                else{ //不选中时处理
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false) ;
                } 
            } 
        }); 
        
        //默认不选中
        cb.setChecked(false);
        // setChecked(false) fires no change event when the box is already unchecked, so the button
        // is also disabled directly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Tears down the session on a new worker thread. If cloud-client support is on it initializes
     * the client, then wipes stored credentials, logs out of P2P, UPNS and the cloud, releases
     * camera state and resets the camera database. The finally block runs whether or not a step
     * throws: it clears the activity stack, UPNS device id, face data and TCP buffers, unregisters
     * the receiver and opens LoginActivity. The host activity is captured before the thread
     * starts.
     */
    final void logout() {
        final FragmentActivity activity = getActivity();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppConfig.cloudClientEnabled) {
                        CloudClientHolder.getInstance().init(getActivity(), null);
                    }
                    // Credentials are cleared before the SDK logouts, so the stored token and
                    // passwords are gone even if a later step throws.
                    AccountFragment.this.clearLocalData();
                    P2pManager.getInstance().logout();
                    UpnsManager.logout();
                    com.arcsoft.closeli.cloud.CloudManager.logout();
                    CameraManager.release();
                    CameraDatabase.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ActivityCleaner.clearActivities(activity);
                    UpnsManager.clearUpnsDeviceId(getActivity());
                    FaceManager.clearFaceData(activity);
                    TcpBufferManager.clearAll();
                    dismissProgressDialog();
                    onDeselected();
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    // This shares activitiesClosed with the receiver, so the host is finished
                    // once. The broadcast sent after it asks other listening screens to close.
                    if (!activitiesClosed) {
                        activitiesClosed = true;
                        getActivity().finish();
                    }
                    activity.sendBroadcast(new Intent(
                            "com.loosafe17see.ali.close.activities"));
                }
            }
        });
        thread.start();
    }

    /**
     * Resets the session entries in the GeneralInfo store. The cloud token and storage destination
     * become empty, the config-file id, config-file version and rate timestamp get fixed reset
     * values, and the saved passwords, short token and VIP entries are removed. Nothing is
     * persisted until commit(), so that call must stay after every put and remove.
     */
    final void clearLocalData() {
        PreferenceStore preferenceStore = PreferenceStore.open(getActivity(),
                "GeneralInfo");
        preferenceStore.putString("com.loosafe17see.ali.cloudtoken", "");
        preferenceStore.putLong("com.loosafe17see.ali.ConfigFileItemId", -100L);
        preferenceStore.putLong("com.loosafe17see.ali.ConfigFileVersion", 1L);
        preferenceStore.putString("com.loosafe17see.ali.StorageDestination", "");
        preferenceStore.putLong("RateTimestamp", -1L);
        preferenceStore.remove("com.loosafe17see.ali.password");
        preferenceStore.remove("com.loosafe17see.ali.SmbLoginPassword");
        preferenceStore.remove("com.loosafe17see.ali.shorttoken");
        preferenceStore.remove("VipNumber");
        preferenceStore.remove("NeedSetVip");
        preferenceStore.commit();
        Logger.log(TAG, "clearCache, editor token null");
    }

    /**
     * Dismisses any earlier progress dialog first, so only one is tracked. The new dialog is
     * indeterminate and not cancelable, and stays until dismissProgressDialog runs.
     */
    private void showProgressDialog(int textId) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(getActivity(), null,
                getString(textId), true, false);
        progressDialog
                .setIndeterminateDrawable(getResources().getDrawable(
                        R.drawable.loading_anim_large));
    }

    /**
     * Null-checked and cleared afterwards, so calling it again, or with nothing shown, does
     * nothing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Replaces any dialog in the shared field with a message dialog under the generic info title.
     * The dialog is not cancelable and closes only through its OK button.
     */
    @SuppressLint("NewApi")
    private void showInfoDialog(String title,String text) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils
                .createDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_info_title))
                .setMessage(text)
                .setPositiveButton(
                        getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks for a new email. In phone-login mode the dialog is titled as binding and prefilled with
     * the current real email. On OK, an invalid address shows a toast and closes the dialog. A
     * valid address that differs from the current email, ignoring case, moves on to the password
     * dialog with TYPE_CHANGE_EMAIL.
     */
    private void showChangeEmailDialog(final boolean phoneFlag) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        final Context context = getActivity(); 
                LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View changeEmailView = layoutInflater.inflate(
                R.layout.change_email_dlg, null);
        final EditText emailEditText = (EditText) changeEmailView
                .findViewById(R.id.chemail_dlg_tv_new_email);
        emailEditText.setTypeface(Typeface.DEFAULT);
        if(AppConfig.phoneLoginMode){
        	emailEditText.setHint(R.string.forget_password_email);
        	if( accountBean.hasRealEmail() ) {
        		emailEditText.setText(accountBean.getEmail());
        		emailEditText.selectAll();
        		// selectAll followed by setSelection leaves the cursor after the last character.
        		// For example, a 12-character email puts the cursor at index 12.
        		emailEditText.setSelection(accountBean.getEmail().length());
        	}
        }

        dialog = CompatUtils
                .createDialogBuilder(context)
                .setTitle(getString(AppConfig.phoneLoginMode ? R.string.account_bind_email : R.string.account_change_email))
                .setView(changeEmailView)
                .setPositiveButton(
                        context.getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
        					@Override
                            public void onClick(DialogInterface dlg, int which) {
        						CompatUtils.setDialogShowing(dialog, true);
        						// The trimmed text is stored in the username field before
        						// validation, so bindEmail later sends exactly this value.
        						username = emailEditText.getText().toString().trim();
                                	if (!UserPasswordUtils
                                	        .isValidEmail(username)) {
                                	    String emailInvalidNotice = getResources()
                                	            .getString(
                                	                    R.string.register_invalid_email_ed);
                                	    DeviceUtils.showToast(context,
                                	            emailInvalidNotice);
                                	    DeviceUtils.hideKeyboard(getActivity(),changeEmailView);
                                	    dialog.dismiss();
                    					dialog=null;
                                	} else {
                                		CompatUtils.setDialogShowing(dialog, true);
                                	    DeviceUtils.hideKeyboard(context,changeEmailView);
                                	    dialog.dismiss();
                    					dialog=null;
                    					
                                	    // A valid address equal to the current one, ignoring case,
                                	    // just closes the dialog and sends no request.
                                	    if( !accountBean.getEmail().equalsIgnoreCase(username.trim())) {
                                	    	showConfirmPasswordDialog(TYPE_CHANGE_EMAIL,phoneFlag);
                                	    }
                                	}
                            }
                        })
                .setNegativeButton(
                        context.getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
        					@Override
                            public void onClick(DialogInterface dlg, int which) {
        						CompatUtils.setDialogShowing(dlg, true);
        						DeviceUtils.hideKeyboard(context,changeEmailView);
        						dialog.dismiss();
        						dialog=null;
                            }
				}).create();
		// Once the dialog is shown, a synthetic down/up touch 5 pixels inside the field's top-left
		// corner is fed to the EditText, as a tap would be, and then all of its text is selected.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
            public void onShow(DialogInterface dialog) {
				emailEditText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
						   SystemClock.uptimeMillis(), 
						   MotionEvent.ACTION_DOWN, 
						   emailEditText.getLeft()+5, 
						   emailEditText.getTop()+5, 
						   0));
						   emailEditText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
									   SystemClock.uptimeMillis(), 
									   MotionEvent.ACTION_UP, 
									   emailEditText.getLeft()+5,
									   emailEditText.getTop()+5, 
									   0));
					emailEditText.selectAll();
            }
		});
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Second step shared by both flows. It collects the account password, then for
     * TYPE_REMOVE_ACCOUNT runs DeleteAccountTask, or for TYPE_CHANGE_EMAIL starts bindEmail. Typed
     * characters are filtered as they arrive, and only text that passes the filter reaches the
     * password field.
     */
    private void showConfirmPasswordDialog(final int opType,final boolean phoneFlag) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Cleared each time the dialog opens. A field the user never types in leaves it null, and
        // the OK handler rejects that as empty.
        password = null;
        final Context context = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View confirmPaswdView = layoutInflater.inflate(
                R.layout.confirm_password_dlg, null);
        final EditText passwordEditText = (EditText) confirmPaswdView
                .findViewById(R.id.cfpsd_dlg_tv_password);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the character just before the cursor, the one just typed, is checked.
                // Example: with "a" and then a space typed, the cursor is at 2, deletePosition is
                // 1, the space fails isNotSpace and is removed. With the cursor at 0, index 0 is
                // checked.
                if (s.length() > 0) {
                    int deletePosition = (passwordEditText
                            .getSelectionStart() >= 1) ? passwordEditText
                            .getSelectionStart() - 1 : 0;
                    char deletedCharacter = s.charAt(deletePosition);
                    // The multi-byte test scans the whole text but removes only the character at
                    // deletePosition.
                    if (UserPasswordUtils.hasMultiByteChars(s.toString())) {
                        DeviceUtils.showToast(context, context
                                .getResources()
                                .getString(
                                        R.string.register_invalid_multi_bytes_et));
                        // Deleting inside afterTextChanged runs this watcher again on the shorter
                        // text. The return keeps the rejected text from being stored as the
                        // password.
                        s.delete(deletePosition, deletePosition + 1);
                        return;
                    } else if (!UserPasswordUtils
                            .isNotSpace(deletedCharacter)) {
                        DeviceUtils.showToast(context, context
                                .getResources()
                                .getString(
                                        R.string.register_invalid_pw_symbol_et));
                        s.delete(deletePosition, deletePosition + 1);
                        return;
                    } else if (UserPasswordUtils
                            .isFullWidthChar(deletedCharacter)) {
                        DeviceUtils.showToast(context, context
                                .getResources()
                                .getString(
                                        R.string.register_invalid_chinese_et));
                        s.delete(deletePosition, deletePosition + 1);
                        return;
                    }
                }
                // Copies the current text into password. A cleared field stores an empty string,
                // which OK treats the same as null.
                password = String.format("%s", s);
            }
        });

        dialog = CompatUtils
                .createDialogBuilder(context)
                .setTitle(
                        context.getResources().getString(
                                R.string.account_confirm_password_title))
                .setView(confirmPaswdView)
                .setPositiveButton(
                        context.getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                            	CompatUtils.setDialogShowing(dialog, false);
                                // An empty or missing password only shows a toast; no request is
                                // sent.
                                if (TextUtils.isEmpty(password)) {
                                	DeviceUtils.showToast(
                                            context,
                                            getResources()
                                                    .getString(
                                                            R.string.register_wrong_password_et));
                                } else {
                                	CompatUtils.setDialogShowing(dialog, true);
                                	DeviceUtils.hideKeyboard(context,confirmPaswdView);
                                    dialog.dismiss();

                                    if (opType == TYPE_REMOVE_ACCOUNT) {
                                        showProgressDialog(R.string.account_removing_account );
                                        // The delete request uses the login name saved under
                                        // LoginWith, which defaults to empty, together with the
                                        // confirmed password.
                                        String loginName = PreferenceStore.open(
                                                context,
                                                "GeneralInfo").getString(
                                                "com.loosafe17see.ali.LoginWith", "");
                                        DeleteAccountTask deleteAccountTask = new DeleteAccountTask(
                                                loginName, password,
                                                new DeleteAccountCallback() {
                                                    @Override
                                                    public void onResult(
                                                            int result) {
                                                        // A result of 0 runs the full logout. Any other code
                                                        // dismisses the progress dialog and shows a failure
                                                        // dialog.
                                                        if (result == 0) {
                                                            loggedOut = false;
                                                            logout();
                                                        } else {
                                                            dismissProgressDialog();
                                                            showInfoDialog(getResources().getString(R.string.common_info_title),getString(R.string.common_fail_et));
                                                        }
                                                    }
                                                });
                                        deleteAccountTask.execute();
                                    } else if (opType == TYPE_CHANGE_EMAIL) {
                                        bindEmail(phoneFlag);
                                    }
                                }
                            }
                        })
                .setNegativeButton(
                        context.getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
        					@Override
                            public void onClick(DialogInterface dlg, int which) {
        						CompatUtils.setDialogShowing(dialog, true);
                                	DeviceUtils.hideKeyboard(context,confirmPaswdView);
                                	dialog.dismiss();
                                	dialog=null;
                            }
        				}).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
            public void onShow(DialogInterface dialog) {
				passwordEditText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
						   SystemClock.uptimeMillis(), 
						   MotionEvent.ACTION_DOWN, 
						   passwordEditText.getLeft()+5, 
						   passwordEditText.getTop()+5, 
						   0));
						   passwordEditText.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
									   SystemClock.uptimeMillis(), 
									   MotionEvent.ACTION_UP, 
									   passwordEditText.getLeft()+5,
									   passwordEditText.getTop()+5, 
									   0));
					passwordEditText.selectAll();
            }
		});
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the email change in the background with the confirmed password and the new email,
     * showing the connecting dialog meanwhile. On result 0 the new email is saved as the username.
     * In phone-login mode the SDK account, accountBean and the email row are then updated in
     * place; otherwise the token is cleared and the user is logged out.
     */
    private void bindEmail(final boolean phoneFlag){
    	BaseAsyncTask<Void, Void, Integer> changeEmailAsyncTask = new BaseAsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.common_connecting_msg);
            }

            @Override
            protected Integer doInBackground(Void... params) {
            	return PurchaseManager.changeEmail(getActivity(), password, username); 
            }

            @Override
            protected void onPostExecute(Integer result) {
                onChangeEmailResult(result);
            }

            protected void onChangeEmailResult(Integer result) {
                // Once the view is destroyed, every UI step is skipped, including dismissing the
                // progress dialog.
                if ( ! detached) {
                    dismissProgressDialog();
                    if (result == 0) {
                        if(AppConfig.phoneLoginMode ){
                        	saveUsername();
                        	com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo().setEmail(username);
                        	accountBean.setEmail(username);
                        	emailAddressItem.setSubtitleText(username);
                        }
                        else{
                            saveUsername();
                            UserPasswordUtils.clearToken(getActivity());
                            
                            loggedOut = false;
                        	logout();
                        }
                    } else if (result == 11013) {
                        showAlert(getResources().getString(R.string.common_hmm),R.string.register_email_existed_ed);
                    } else if (result == 11011 || result == 205 || result == 206) { 
                        showAlert(getResources().getString(R.string.common_hmm),R.string.register_invalid_email_ed);
                    } else {
                        showAlert(getResources().getString(R.string.common_hmm),R.string.account_bind_email_failed);
                    }
                }
            }
           
        };
        // doInBackground ignores its parameters, so a null varargs array is passed.
        changeEmailAsyncTask.execute((Void[]) null);
    }
    
    /**
     * Builds a separate cancelable alert that is not stored in the dialog field, so it neither
     * replaces nor is replaced by the shared dialog. Touching outside it also closes it.
     */
    public void showAlert(String title, int messageId) {
        AlertDialog.Builder builder = CompatUtils
                .createDialogBuilder(getActivity());
        AlertDialog alertDialog = builder
                .setTitle(title)
                .setMessage(getString(messageId))
                .setCancelable(true)
                .setPositiveButton(
                        getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    
    /**
     * Public entry to the remove-account flow, the same one the remove button starts.
     */
    public void deleteAccount() {
        showDeleteAccountDialog();
    }
    
    /**
     * Asks for confirmation in a non-cancelable dialog. OK shows the logging-out progress and
     * calls UpnsManager.requestUpns. logout() runs in its callback regardless of the result passed
     * in.
     */
    public void confirmLogout(){
    	dialog = CompatUtils
                .createDialogBuilder(getActivity())
                .setTitle(
                        getString(R.string.account_just_checking))
                .setMessage(R.string.account_confirm_exit)
                .setPositiveButton(
                        getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                                loggedOut = false;
                                showProgressDialog(R.string.account_logging_out);
                                UpnsManager.requestUpns(getActivity(),
                                        new ResultCallback<UpnsRequestResult>() {
                                            @Override
                                            public void onResult(
                                                    UpnsRequestResult result) {
                                            	logout();
                                            }
                                        });
                            }
                        })
                .setNegativeButton(
                        R.string.common_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false); 
        dialog.show();
    }

    /**
     * Stores the entered email under the username key in GeneralInfo and commits it at once.
     */
    final void saveUsername() {
        PreferenceStore store = PreferenceStore.open(getActivity(), "GeneralInfo");
        store.putString("com.loosafe17see.ali.username", username);
        store.commit();
    }
    
    /**
     * Handles the four actions registered in onCreateView, matching action names ignoring case.
     * Logout-completed and UPNS-logout-completed only set loggedOut. Close-activities finishes the
     * host once, guarded by activitiesClosed. Network-state enables or disables the six setting
     * rows from the boolean extra, and a missing extra counts as disconnected.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            if (action.equalsIgnoreCase("com.loosafe17see.ali.logoutcompleted")) {
                Logger.log(TAG,"receiver P2PLogout broadcast");
                loggedOut = true;
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.close.activities")) {
                Logger.log(TAG, "receiver close activity broadcast");
                if (!activitiesClosed)  {
                    activitiesClosed = true;
                    getActivity().finish();  	
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpnsLogoutCompleted")) {
                Logger.log(TAG, "receiver upns Logout broadcast");
                loggedOut = true;
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged")){
            	boolean currentState = intent.getBooleanExtra(
                        "com.loosafe17see.ali.NetworkCurrentState", false);
            	
		        emailItem.setEnabled(currentState);
		        emailAddressItem.setEnabled(currentState);
		        changePasswordItem.setEnabled(currentState);
		        accountInfoItem.setEnabled(currentState);
		        favoritesStorageItem.setEnabled(currentState);
		        newslettersItem.setEnabled(currentState);

            }
        }
    };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Setting detached first makes any change-email result that is still pending skip its UI
		// work.
		detached = true;
		Activity activity = getActivity();
		if (activity != null) {
			// can't unregister twice
			if (!receiverUnregistered) {
				activity.unregisterReceiver(broadcastReceiver);
			} else {
				receiverUnregistered = false;
			}
		}
		super.onDestroyView();
	}

    @Override
    public boolean onKeyEvent(int code, KeyEvent event) {
        // Every key event routed here detaches this page from the host's listener and reports the
        // event as consumed. The cast requires the host activity to implement FragmentListener.
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }
    
    @Override
    public boolean isBackHandled() {
    	// Back is always reported as handled, after this page detaches itself from the host's
    	// listener.
    	detachListener((FragmentListener) getActivity(), true);
    	return true;
    }
    

    @Override
    public Object getTitle() {
        // Returns the drawer title as a string resource id, boxed as an Object.
        return R.string.left_drawer_account;
    }

    @Override
    protected void onSelected() {
    }

    /**
     * Unregisters at most once per registration and records that fact for onDestroyView. logout()
     * also calls this from its worker thread, which requires the fragment to still be attached.
     */
    @Override
    protected void onDeselected() {
        if ( ! receiverUnregistered) {
            getActivity().unregisterReceiver(broadcastReceiver);
            receiverUnregistered = true;
        }
    }
}
