/*
 * Drives sign-in, sign-up and password reset for a cloud account from one screen, using a
 * three-page pager whose pages are built and wired in setupPager. Saved credentials are read while
 * the login page is bound, and can start an automatic login in onCreate or later when the network
 * returns. Every cloud request first opens the single shared progress dialog; callbacks and the
 * handler then hide it and either store the account and open the main screen or show an alert. The
 * progress dialog and the alert dialog are each reused through one field, so the show and hide
 * helpers must be used in place of creating new dialogs.
 */
package com.arcsoft.closeli.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.DrawerMainActivity;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.splash.SplashToast;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.AccountDataCleaner;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PasswordInputWatcher;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.arcsoft.closeli.widget.ResizedRelativeLayout;
import com.arcsoft.common.widget.PagerScroller;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKCloudLogin;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.model.AccountInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LoginActivity extends BaseSupportActivity {

	/**
	 * The one progress dialog for the screen; hideProgress only dismisses it and keeps the
	 * reference, so later showProgress calls reuse the same dialog and only change its message,
	 * cancelability and key listener.
	 */
	private ProgressDialog progressDialog = null;

	EditText usernameEdit;

	EditText passwordEdit, signupAccountEdit, forgetAccountEdit;

	TextView captchaTextView;

	Button loginBtn, signupBtn, signupExperienceBtn, loginExperienceBtn;

	/**
	 * While this panel is showing, both onBackPressed and the back branch of onKeyDown hide it
	 * instead of leaving the screen.
	 */
	PasswordResetPanel passwordResetPanel;

	ViewPager viewPager;

	/**
	 * onKeyDown offers each key to this handler first, and only falls through to its own back
	 * handling when the handler returns false.
	 */
	BaseLoginFragment keyHandler;

	ImageView appLogo;

	View signupTipsView, newsletterView, captchaButton;
	/** Counts sign-up's "Get code" down to a resend, as the reset panel's. */
	CountdownHandler captchaCountdown;

	CheckBox signupCheckBox;

	TextView policyTextView, pageTitle, pageSubtitle;

	/**
	 * Filled from preferences in bindLoginPanel; the password and cloud token are loaded only when
	 * auto-login is on, and any edit of the login password field resets both to empty.
	 */
	String savedLoginWith, savedPassword, savedCloudToken;

	/**
	 * Read in onCreate before setupPager runs, so the bind methods can use it to decide whether
	 * the experience buttons are shown.
	 */
	boolean experienceVideoEnabled;

	int pendingCode;

	// Countdown values in seconds
	int signupCountdown = 60;
	int resetCountdown = 60;
	int verifyCountdown = 60;
	int resendCountdown = 60;

	/**
	 * The shared alert; showAlert reuses it, while showAlertWithTitle and
	 * showActivateAccountDialog dismiss and rebuild it, and the default click listener sets it
	 * back to null.
	 */
	AlertDialog alertDialog;

	/**
	 * Registered in onResume and unregistered in onPause, so connectivity dialogs only come up
	 * while the screen is in the foreground.
	 */
	final ConnectivityDialogHandler connectivityHandler = new ConnectivityDialogHandler(this);

	/**
	 * Pager pages in fixed order: index 0 sign-up, 1 login, 2 forgotten password; the show*Page
	 * methods and onCreate pick pages by these indices.
	 */
	final ArrayList<View> pages = new ArrayList<View>();

	/**
	 * Returning true for the back key swallows it, so a progress dialog shown with this listener
	 * cannot be closed with back; all other keys return false and keep their normal handling.
	 */
	private final DialogInterface.OnKeyListener defaultKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Clearing the field after dismissing means the next showAlert builds a fresh dialog, with the
	 * new title, rather than reusing this one.
	 */
	private final DialogInterface.OnClickListener defaultClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			alertDialog = null;
		}
	};

	/**
	 * Runs the setup in a fixed order: window flags before super, then the login log entry, the
	 * orientation request, and, once the orientation fits, preferences, receiver, pager and the
	 * optional automatic login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ELKLog eLKLog = null;
		// Goes fullscreen only after the splash toast has shown; statusBarReceiver can later force
		// the status bar back.
		if (SplashToast.shown)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// The login log entry is created with type 0 here and switched to type 1 below when the
		// login starts automatically; onKeyDown later fetches the same entry by the same id.
		eLKLog = ELKLogger.getInstance().getOrCreateLog(20004L);
		final ELKCloudLogin eLKCloudLogin = new ELKCloudLogin();
		eLKCloudLogin.setType(0);
		eLKLog.setContents(eLKCloudLogin);

		IPCamApplication.onLoginStarted();

		// A tablet logs in held either way; a phone in landscape.
		this.setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		Configuration configuration = this.getResources().getConfiguration();
		// Only continue once the requested orientation is in effect
		if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT || DeviceUtils.isTablet(this)) {
			// The "GeneralInfo" preferences hold every saved login value used on this screen:
			// account name, password, tokens and the auto-login flag.
			PreferenceStore store = PreferenceStore.of(getApplicationContext(), "GeneralInfo");
			experienceVideoEnabled = store.getBoolean("com.loosafe17see.ali.ExperienceHemuRecordedVideo", true);
			P2pManager.getInstance().init(this.getApplicationContext(), AppConfig.FeatureFlags.getProductKey());
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.loosafe17see.ali.showStatusBar");
			// Recorded so onDestroy unregisters only when this branch actually registered the
			// receiver.
			registerReceiver(statusBarReceiver, filter);
			receiverRegistered = true;

			// An active session skips the login UI entirely and goes straight to the main screen,
			// which also finishes this activity.
			if (CloudManager.isLoggedIn()) {
				launchMainActivity();
			} else {
				// bindLoginPanel, run from setupPager below, reads the same key again with a
				// default of true, so the value it reads is the one in force for the auto-login
				// check further down.
				autoLogin = store.getBoolean("AutoLogin", false);
				Logger.info("LoginActivity", "onCreate autoLogin is = " + autoLogin);
				setContentView(R.layout.activity_login);
				// setupPager binds the login panel, which is what loads savedLoginWith; the page
				// choice just below depends on it having run first.
				setupPager();
				// Set margin between pages
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				viewPager.setPageMargin(margin);

				// A first-time user with no saved account opens on the sign-up page (index 0);
				// anyone with a saved account opens on login (index 1).
				if (TextUtils.isEmpty(savedLoginWith)) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
				// Display password changed message if necessary
				final boolean passwordChanged = getIntent().getBooleanExtra("com.loosafe17see.ali.passwordchanged", false);
				store = PreferenceStore.of(getApplicationContext(), "GeneralInfo");
				boolean passwordchangebyself = store.getBoolean("com.loosafe17see.ali.passwordchangebyself", false);

				// The password-changed alert is only shown when the change was not made on this
				// device; a change made here just clears the flag below so it is consumed once.
				if (passwordChanged && !passwordchangebyself) {
					showAlert(getResources().getString(R.string.common_uh_oh), getString(R.string.login_password_changed_ed));
				}
				if (passwordchangebyself) {
					store.putBoolean("com.loosafe17see.ali.passwordchangebyself", false).apply();
				}

				// Auto-login needs the flag, a network, a saved account and at least one of
				// password or cloud token; for example a saved account with only a cloud token
				// still logs in, and login() then prefers the token.
				if (autoLogin && NetworkUtil.isNetworkAvailable() && !TextUtils.isEmpty(savedLoginWith)
						&& (!TextUtils.isEmpty(savedPassword) || !TextUtils.isEmpty(savedCloudToken))) {
					eLKLog.addAckTime();
					eLKCloudLogin.setType(1);
					login(savedLoginWith, savedPassword, savedCloudToken);
				}
				// Remembered so onNetworkAvailable does not log the deleted account back in
				// automatically.
				accountDeleted = getIntent().getBooleanExtra("com.loosafe17see.ali.DeleteAccountSuccess", false);
				if (accountDeleted) {
					showInfoDialog(getString(R.string.account_delete_success_dialog_title), getString(R.string.account_delete_success_dialog_content));
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IPCamApplication.getTracker().onActivityStarted(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		IPCamApplication.getTracker().onActivityStopped(this);
	}

	/**
	 * With the reset panel open, back only closes the panel; otherwise the default back handling
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		if ((passwordResetPanel == null || !passwordResetPanel.isShowing())) {
			super.onBackPressed();
		} else {
			passwordResetPanel.hide();
		}
	}

	private LayoutInflater inflater;

	private LoginPagerAdapter pagerAdapter;

	/**
	 * The order of the adds fixes the page indices used everywhere else, and the login panel must
	 * be bound before the forgotten-password panel because the latter pre-fills its field from
	 * savedLoginWith.
	 */
	private void setupPager() {
		inflater = LayoutInflater.from(this);
		pages.add(createRegisterPanel());
		pages.add(createLoginPanel());
		pages.add(createForgotPasswordPanel());

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new LoginPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Replace the pager's scroller so page changes use a smoother interpolator
		try {
			Field mScroller = null;
			// Writes the pager's private scroller field by reflection; if the field is missing or
			// cannot be written, the caught exceptions are ignored and the pager keeps its stock
			// scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
			PagerScroller scroller = new PagerScroller(viewPager.getContext(), sInterpolator);
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Each panel is tagged with a page name, and the sign-up and forgotten-password panels are
	 * built the same way from their own layouts.
	 */
	private View createLoginPanel() {
		View loginPanel = inflater.inflate(R.layout.loginpanel_login, null);
		bindLoginPanel(loginPanel);
		loginPanel.setTag("Login");
		return loginPanel;
	}

	private View createRegisterPanel() {
		View resetPanel = inflater.inflate(R.layout.loginpanel_signup, null);
		bindSignUpPanel(resetPanel);
		resetPanel.setTag("Register");
		return resetPanel;
	}

	private View createForgotPasswordPanel() {
		View resetPanel = inflater.inflate(R.layout.loginpanel_setpass, null);
		bindForgotPanel(resetPanel);
		resetPanel.setTag("ForgetPassword");
		return resetPanel;
	}

	/**
	 * Wires the login page: navigation links, saved-credential loading, the auto-login checkbox,
	 * the login button's enable rules, the show-password toggle and the keyboard-driven logo
	 * hiding.
	 */
	private void bindLoginPanel(View view) {
		appLogo = (ImageView) view.findViewById(R.id.app_logo);
		appLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.signup_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSignUpPage();
			}
		});
		View resetView = view.findViewById(R.id.resetpw_view);
		resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showForgotPasswordPage();
			}
		});

		final PreferenceStore store = PreferenceStore.of(getApplicationContext(), "GeneralInfo");

		savedLoginWith = store.getString("com.loosafe17see.ali.LoginWith", "");
		// Defaults to true here, unlike the false default used in onCreate, so a missing key means
		// auto-login is on.
		autoLogin = store.getBoolean("AutoLogin", true);
		// With auto-login off, the saved password and token stay null and the login button sends
		// only what is typed.
		if (autoLogin) {
			savedPassword = store.getString("com.loosafe17see.ali.password", "");
			savedCloudToken = store.getString("com.loosafe17see.ali.cloudtoken", "");
		}

		// The checkbox writes its state straight back to preferences on every change, so the next
		// launch sees the new choice.
		if (!AppConfig.hideAutoLogin) {
			CheckBox autoLoginCheckBox = (CheckBox) view.findViewById(R.id.login_cb_auto_login);
			autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					autoLogin = isChecked;
					store.putBoolean("AutoLogin", isChecked).apply();
				}
			});
			autoLoginCheckBox.setVisibility(View.VISIBLE);
			autoLoginCheckBox.setChecked(autoLogin);
		}

		final Button loginBtn = (Button) view.findViewById(R.id.btn_login);
		loginBtn.setEnabled(!AppConfig.disableLoginButton);

		// Shared by both fields; whichever field changes, it enables login whenever the username
		// is non-empty and ignores the password.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				loginBtn.setEnabled(usernameEdit != null && !TextUtils.isEmpty(usernameEdit.getText()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};

		passwordEdit = (EditText) view.findViewById(R.id.et_password);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.setSelectAllOnFocus(true);
		passwordEdit.addTextChangedListener(watcher);
		// Fires only on real edits of the password field; nothing here sets its text, so saved
		// credentials survive until the user types.
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// A newly typed password replaces the saved credentials
				savedCloudToken = "";
				savedPassword = "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		final ImageView imageView = (ImageView) view.findViewById(R.id.login_iv_showpassword);
		final Drawable visibleDrawable = getResources().getDrawable(R.drawable.password_visible);
		final Drawable invisibleDrawable = getResources().getDrawable(R.drawable.password_invisible);
		imageView.setImageDrawable(invisibleDrawable);
		// Holds its own visibility state; each tap swaps the input type and icon, starting from
		// hidden.
		imageView.setOnClickListener(new View.OnClickListener() {

			boolean passwordVisible = false;

			@Override
			public void onClick(View v) {
				if (passwordVisible) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					imageView.setImageDrawable(invisibleDrawable);
					passwordVisible = false;
				} else {
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					imageView.setImageDrawable(visibleDrawable);
					passwordVisible = true;
				}

				// Changing the input type resets the cursor, so it is moved back to the end of the
				// text.
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
			}
		});

		loginExperienceBtn = (Button) view.findViewById(R.id.login_login_page_btn_experience_hemu);
		loginExperienceBtn.setVisibility(View.GONE);
		loginExperienceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		usernameEdit = (EditText) view.findViewById(R.id.et_username);
		usernameEdit.addTextChangedListener(watcher);
		// Account hints change the username hint; for the IPC device type the field takes a phone
		// number with no autocorrect, and the experience button appears only if both its flags
		// allow it.
		if (AppConfig.useAccountHints) {
			if (AppConfig.deviceType == DeviceType.IPC) {
				usernameEdit.setHint(R.string.login_phone_number);
				usernameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				if (AppConfig.showExperienceButton && experienceVideoEnabled) {
					loginExperienceBtn.setVisibility(View.VISIBLE);
				}
			} else {
				usernameEdit.setHint(R.string.register_email_phone);
			}
		}
		loginBtn.setBackgroundResource(R.drawable.statebg_btn_login);
		// Passes the saved cloud token along; since typing a password empties it, login() then
		// uses the typed password instead.
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				login(usernameEdit.getText().toString(), passwordEdit.getText().toString(), savedCloudToken);
			}
		});

		// Setting the saved name fires the username watchers, so the login button starts enabled
		// when a name was saved.
		usernameEdit.setText(savedLoginWith);
		usernameEdit.setSelection(usernameEdit.getText().toString().length());
		// A second check on the same field with the same rule as the shared watcher: enabled
		// whenever the text is non-empty.
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				loginBtn.setEnabled(s.toString().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		// The hint tells the user a saved password or token will be used if the field is left
		// empty.
		if (!TextUtils.isEmpty(savedCloudToken) || !TextUtils.isEmpty(savedPassword)) {
			passwordEdit.setHint(R.string.login_password_unchanged);
		} else {
			passwordEdit.setHint(R.string.login_password_text);
		}
		ResizedRelativeLayout resizeArea = (ResizedRelativeLayout) view.findViewById(R.id.resize_area);
		// Example: a height drop from 1200 to 700 is 500, over the 200 threshold, so the logo
		// hides; growing back by more than 200 shows it again, and smaller changes leave it as it
		// is.
		resizeArea.setOnResizeListener(new ResizedRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(final int width, final int height, final int oldWidth, final int oldHeight) {
				// Hide the logo while the soft keyboard takes up the screen
				if (oldHeight - height > 200) {
					appLogo.setVisibility(View.GONE);
				} else if (height - oldHeight > 200) {
					appLogo.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Wires the sign-up page: newsletter row, policy links, password fields, the sign-up button
	 * and, with account hints, the check-code flow that replaces the password fields.
	 */
	private void bindSignUpPanel(View view) {
		view.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoginPage();
			}
		});

		signupTipsView = view.findViewById(R.id.ll_signup_tips);
		newsletterView = view.findViewById(R.id.ll_book_newsletter);
		newsletterView.setVisibility(AppConfig.showNewsletter ? View.VISIBLE : View.GONE);
		signupCheckBox = (CheckBox) view.findViewById(R.id.signup_checkbox);
		newsletterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				signupCheckBox.setChecked(!signupCheckBox.isChecked());
			}
		});
		TextView newsLetter = (TextView) view.findViewById(R.id.signup_tv_newsletter);
		// The newsletter text is formatted with the device's country code.
		newsLetter.setText(getString(R.string.register_book_newsletter, DeviceUtils.getCountryCode(getApplicationContext())));
		View policy = view.findViewById(R.id.tv_register_policy);
		policy.setVisibility(View.VISIBLE);
		String policyString = getString(R.string.register_policy);
		SpannableString policyText = new SpannableString(policyString);
		// Finds the privacy-policy label inside the policy sentence and marks that range as a
		// colored link; example, a label of length 14 found at 20 gets spans over 20 to 34. A
		// label not found (-1) leaves the text unlinked, and the terms-of-service label is handled
		// the same way below.
		int start = policyString.indexOf(getString(R.string.login_privacy_policy));
		if (start != -1) {
			int end = start + getString(R.string.login_privacy_policy).length();
			policyText.setSpan(new UrlSpan(LoginActivity.this, "https://www.vendor.example/about-privacy-policy.html"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			policyText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		start = policyString.indexOf(getString(R.string.login_terms_of_service));
		if (start != -1) {
			int end = start + getString(R.string.login_terms_of_service).length();
			policyText.setSpan(new UrlSpan(LoginActivity.this, "https://www.vendor.example/about-terms-of-service.html"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			policyText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		policyTextView = (TextView) view.findViewById(R.id.tv_register_policy);
		policyTextView.setText(policyText);
		policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// The same view made visible above ends hidden here, even though its spans and link
		// movement are set.
		policyTextView.setVisibility(View.GONE);

		final EditText accountEdit = (EditText) view.findViewById(R.id.et_account);
		accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		// A local field that shadows the activity's passwordEdit; it belongs to the sign-up
		// layout, not the login one.
		final EditText passwordEdit = (EditText) view.findViewById(R.id.et_password);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.addTextChangedListener(new PasswordInputWatcher(this, passwordEdit));
		final EditText confirmEdit = (EditText) view.findViewById(R.id.et_confirm_password);
		confirmEdit.setTypeface(Typeface.DEFAULT);
		confirmEdit.addTextChangedListener(new PasswordInputWatcher(this, confirmEdit));

		final Button signupBtn = (Button) view.findViewById(R.id.btn_ok);
		signupBtn.setEnabled(!AppConfig.disableLoginButton);
		signupBtn.setBackgroundResource(R.drawable.statebg_btn_login);
		// Checks the account first; with account hints the password checks are skipped and the
		// typed check code is sent for verification in mode 1, otherwise the two passwords must
		// match before the account request is made.
		signupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(accountEdit.getText())) {
					showAlert(getResources().getString(R.string.common_uh_oh), R.string.register_email_phone_empty_warning);
					return;
				}

				if (AppConfig.useAccountHints) {
					// With the check-code sign-up, the code is verified first; the password panel follows.
					showProgress(R.string.login_loading_text);
					// Reads the code field by id from the whole activity, which finds the captcha
					// field of the sign-up page.
					CloudManager.fetchCloudState(accountEdit.getText().toString(),
							((EditText) findViewById(R.id.et_captcha)).getText().toString(), 1, new CaptchaRegisterCallback(LoginActivity.this));
					return;
				}

				if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
					showAlert(getResources().getString(R.string.common_uh_oh), getString(R.string.login_password_not_match_ed));
					return;
				}
				showProgress(R.string.login_loading_text);
				CloudManager.fetchAccountInfo(accountEdit.getText().toString(), passwordEdit.getText().toString(), 0,
						new RegisterResultCallback(LoginActivity.this));
			}
		});

		// Enables sign-up only when account, password and confirmation are all non-empty, and the
		// get-code button whenever the account is non-empty.
		TextWatcher signupWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				boolean enabled = TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())
						|| TextUtils.isEmpty(confirmEdit.getText());
				signupBtn.setEnabled(!enabled);
				// The get-code button exists only in check-code mode, where it is assigned further
				// down, so it may still be null here.
				if (captchaButton != null) {
					captchaButton.setEnabled(!TextUtils.isEmpty(accountEdit.getText()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};
		accountEdit.addTextChangedListener(signupWatcher);
		passwordEdit.addTextChangedListener(signupWatcher);
		confirmEdit.addTextChangedListener(signupWatcher);

		// The same 200 height threshold as the login page, here hiding the newsletter row and
		// restoring it only if newsletters are enabled.
		ResizedRelativeLayout resizeArea = (ResizedRelativeLayout) view.findViewById(R.id.signup_resize_area);
		resizeArea.setOnResizeListener(new ResizedRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(final int width, final int height, final int oldWidth, final int oldHeight) {
				if (oldHeight - height > 200) {
					newsletterView.setVisibility(View.GONE);
				} else if (height - oldHeight > 200) {
					newsletterView.setVisibility(AppConfig.showNewsletter ? View.VISIBLE : View.GONE);
				}
			}
		});

		signupExperienceBtn = (Button) view.findViewById(R.id.login_signup_page_btn_experience_hemu);
		signupExperienceBtn.setVisibility(View.GONE);
		signupExperienceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Check-code mode hides the password area and shows the code area, so the button reads
		// "next" and the password step comes after the code is verified.
		if (AppConfig.useAccountHints) {
			signupAccountEdit = accountEdit;
			TextView tv_tips = (TextView) view.findViewById(R.id.sign_up_tv_tips);
			tv_tips.setText(R.string.register_tips);
			if (AppConfig.deviceType == DeviceType.IPC) {
				accountEdit.setHint(R.string.login_phone_number);
				if (AppConfig.showExperienceButton && experienceVideoEnabled) {
					signupExperienceBtn.setVisibility(View.VISIBLE);
				}
			} else {
				accountEdit.setHint(R.string.register_email_phone);
			}
			signupBtn.setText(R.string.common_next);
			view.findViewById(R.id.ll_password_area).setVisibility(View.GONE);
			view.findViewById(R.id.ll_captcha_area).setVisibility(View.VISIBLE);
			final EditText captchaEdit = (EditText) view.findViewById(R.id.et_captcha);

			// Shares the sign-up button with signupWatcher; the watcher that fires last decides
			// its state, and here it needs both a code and an account.
			TextWatcher captchaWatcher = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					signupBtn.setEnabled(s.length() > 0 && !TextUtils.isEmpty(accountEdit.getText()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};
			captchaEdit.addTextChangedListener(captchaWatcher);

			captchaTextView = (TextView) view.findViewById(R.id.tv_get_captcha);
			captchaButton = view.findViewById(R.id.ll_get_captcha);
			captchaButton.setEnabled(false);
			// Drives the get-code label and button after a code is requested, with the same roles
			// as the reset panel's countdown.
			captchaCountdown = new CountdownHandler(null, captchaTextView, captchaButton);
			// Disables itself and shows a sending label before the request, so repeated taps
			// cannot send several codes; mode "Register" maps to check-code type 1 in
			// panelHandler.
			captchaButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(accountEdit.getText())) {
						captchaButton.setEnabled(false);
						captchaTextView.setText(getResources().getString(R.string.register_sending_captcha));
						panelHandler.onResendCheckCode(accountEdit.getText().toString(), "", "Register");
					} else {
						if (AppConfig.deviceType == DeviceType.IPC) {
							showAlert(getResources().getString(R.string.common_uh_oh), R.string.register_invalid_phone);
						} else {
							showAlert(getResources().getString(R.string.common_uh_oh), R.string.register_invalid_email);
						}
					}
				}
			});
		}
	}

	/**
	 * Wires the forgotten-password page: the account field enables the send button, and sending
	 * validates the account then asks for a reset code.
	 */
	private void bindForgotPanel(View view) {
		view.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoginPage();
			}
		});

		final Button sendBtn = (Button) view.findViewById(R.id.btn_send);
		forgetAccountEdit = (EditText) view.findViewById(R.id.et_account);
		forgetAccountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				sendBtn.setEnabled(s.toString().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// savedLoginWith is already loaded here because setupPager binds the login panel before
		// this one.
		forgetAccountEdit.setText(savedLoginWith);
		forgetAccountEdit.setSelection(forgetAccountEdit.getText().length());

		sendBtn.setBackgroundResource(R.drawable.statebg_btn_login);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				String account = forgetAccountEdit.getEditableText().toString();
				if (account.length() == 0) {
					String normalText = getString(R.string.register_email_phone_empty_warning);
					if (AppConfig.deviceType == DeviceType.IPC) {
						normalText = getString(R.string.register_phone_empty_warning);
					}

					showAlert(getResources().getString(R.string.common_uh_oh), normalText);
					return;
				}

				// For the IPC device type the account must be a phone number starting with "+", so
				// "13800000000" is rejected while "+8613800000000" goes through.
				if (AppConfig.deviceType == DeviceType.IPC && !account.startsWith("+")) {
					showAlert(getResources().getString(R.string.common_uh_oh), getString(R.string.register_invalid_phone));
					return;
				}
				showProgress(R.string.login_loading_text);
				// Requests a reset check code, type 2, the same value panelHandler uses for
				// non-register modes.
				CloudManager.requestCaptcha(account, "", 2, new CaptchaSendCallback(LoginActivity.this));
			}
		});

		if (AppConfig.useAccountHints) {
			TextView tv_tips = (TextView) view.findViewById(R.id.forget_pwd_tv_tips);
			tv_tips.setText(R.string.forget_password_message_tips);
			if (AppConfig.deviceType == DeviceType.IPC) {
				forgetAccountEdit.setHint(R.string.login_phone_number);
				forgetAccountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				forgetAccountEdit.setHint(R.string.register_email_phone);
			}
		}
	}

	/**
	 * Dismisses both tracked dialogs and unregisters the receiver only if onCreate registered it;
	 * showInfoDialog dialogs are not tracked here.
	 */
	@Override
	protected void onDestroy() {
		// Clean up dialogs and the receiver
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (receiverRegistered) {
			unregisterReceiver(statusBarReceiver);
			receiverRegistered = false;
		}

		super.onDestroy();
	}

	/**
	 * syncState after register lets the handler act on the current connectivity, not only on later
	 * changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		connectivityHandler.register();
		connectivityHandler.syncState();
		IPCamApplication.getTracker().onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		connectivityHandler.unregister();
		IPCamApplication.getTracker().onActivityPaused(this);
	}

	/**
	 * Returns true for every key it handles, including back, so the default key handling does not
	 * also run for them.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;

		if (keyHandler != null && keyHandler.handleKey(keyCode, event)) {
			// Do nothing. It's already handled.
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back button
			if (passwordResetPanel != null && passwordResetPanel.isShowing()) {
				passwordResetPanel.hide();
			} else {
				// Fills in any timestamp still at zero and sets status -999 before sending the
				// log, so an exit before any response still produces a complete entry.
				ELKLog eLKLog = ELKLogger.getInstance().getOrCreateLog(20004L);
				if (eLKLog.getClackTime() == 0) {
					eLKLog.addClackTime();
				}
				if (eLKLog.getAck() == 0) {
					eLKLog.addAckTime();
				}
				if (eLKLog.getResponse() == 0) {
					eLKLog.addResponseTime();
				}
				eLKLog.setStatusCode(-999);
				ELKLogger.getInstance().logEvent(eLKLog);
				IPCamApplication.onAppExit();
				CloudManager.logout();
				UpnsManager.logout();
				finish();
				// After finishing, the whole process is ended, not just this screen.
				System.exit(0);
			}
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Indices follow the page order from setupPager: 1 login, 2 forgotten password, 0 sign-up.
	 */
	public void showLoginPage() {
		viewPager.setCurrentItem(1, true);
		focusUsername();
	}

	public void showForgotPasswordPage() {
		viewPager.setCurrentItem(2, true);
	}

	public void showSignUpPage() {
		viewPager.setCurrentItem(0, true);
		focusAccountField(pages.get(0));
	}

	private void focusUsername() {
		usernameEdit.requestFocus();
		usernameEdit.setSelection(usernameEdit.getText().length());
	}

	private void focusAccountField(View resetPanel) {
		EditText accountField = (EditText) resetPanel.findViewById(R.id.et_account);
		if (accountField != null) {
			accountField.requestFocus();
			accountField.setSelection(accountField.getText().length());
		}
	}

	/**
	 * Opens a non-cancelable progress dialog, then logs in by cloud token when one is present and
	 * by password otherwise; LoginResultCallback handles the outcome.
	 */
	public void login(String username, String password, String cloudToken) {
		showProgress(R.string.login_loading_text, false, progressKeyListener);

		if (!TextUtils.isEmpty(cloudToken)) {
			CloudManager.login(username, "", cloudToken, new LoginResultCallback(this));
		} else {
			CloudManager.login(username, password, "", new LoginResultCallback(this));
		}
		// Requires the forgotten-password panel to be bound; the account name is copied there and
		// saved as the login account before the result is known.
		forgetAccountEdit.setText(username);
		PreferenceStore store = PreferenceStore.of(getApplicationContext(), "GeneralInfo");
		store.putString("com.loosafe17see.ali.LoginWith", username).apply();
	}

	/**
	 * Stores the account returned by a successful login: a different account (case-insensitive
	 * email compare) first wipes the previous user's data and resets several saved settings, then
	 * credentials, token and ids are written in one apply.
	 */
	final void saveAccountInfo(AccountInfo ass) {
		String loginUserName = "";
		PreferenceStore editor = null;

		if (ass == null)
			return;
		editor = PreferenceStore.of(this, "GeneralInfo");
		loginUserName = editor.getString("com.loosafe17see.ali.username", "");
		if (loginUserName.equalsIgnoreCase(ass.getEmail()) == false) {
			AccountDataCleaner.clear(this);
			UserPasswordUtils.clearToken(this);
			UpnsManager.clearUpnsDeviceId(this);
			editor.putLong("com.loosafe17see.ali.ConfigFileItemId", -100L);
			editor.putLong("com.loosafe17see.ali.ConfigFileVersion", 1L);
			editor.putBoolean("com.loosafe17see.ali.FirstLaunch", true);
			editor.putString("com.loosafe17see.ali.StorageDestination", "");
			editor.putBoolean("com.loosafe17see.ali.RecvNotification", true);
		}

		if (!AppConfig.useCloudStorage) {
			editor.putString("com.loosafe17see.ali.StorageDestination", "ArcSoftCloud");
		}

		// Credentials are only rewritten after a password login; a token login keeps whatever
		// password or short token was stored before.
		if (TextUtils.isEmpty(savedCloudToken)) {
			// Without plain-password storage, a non-empty short token replaces the stored
			// password, and only when there is no short token is the password kept.
			if (AppConfig.storePlainPassword) {
				editor.putString("com.loosafe17see.ali.password", ass.getPassword());
				editor.putString("com.loosafe17see.ali.shorttoken", ass.getShortToken());
			} else {
				if (!TextUtils.isEmpty(ass.getShortToken())) {
					editor.putString("com.loosafe17see.ali.shorttoken", ass.getShortToken());
					editor.remove("com.loosafe17see.ali.password");
				} else {
					editor.remove("com.loosafe17see.ali.shorttoken");
					editor.putString("com.loosafe17see.ali.password", ass.getPassword());
				}
			}
		}

		editor.putString("com.loosafe17see.ali.username", ass.getEmail());
		editor.putString("SmbPhoneNumber", ass.getPhoneNumber());
		editor.putString("com.loosafe17see.ali.cloudtoken", ass.getToken());
		editor.putString("com.loosafe17see.ali.unifiedID", ass.getUnifiedId());

		// One apply for all the edits above, so the values are written together.
		editor.apply();
		Logger.info("LoginActivity", "saveSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(ass.getToken()));
	}

	/**
	 * Forwards the source, start result (default 0) and event start time (default -1) from the
	 * launching intent to the main screen.
	 */
	final void launchMainActivity() {
		String source = getIntent().getStringExtra("com.loosafe17see.ali.src");
		int result = getIntent().getIntExtra("com.loosafe17see.ali.startresult", 0);
		long startTime = getIntent().getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);
		final Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.src", source);
		intent.putExtra("com.loosafe17see.ali.startresult", result);
		intent.putExtra("com.loosafe17see.ali.EventStartTime", startTime);
		// Tablets get the tablet main activity, phones the standard one.
		final Class<?> target = DeviceUtils.isTablet(this) ? com.arcsoft.ipcameratablet.DrawerMainActivity.class
				: DrawerMainActivity.class;
		intent.setClass(this, target);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so back from the main screen
		// does not return here.
		finish(); // Finish ourselves
	}

	public void showProgress(int message) {
		showProgress("", getString(message), false, null);
	}

	public void showProgress(int message, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
		showProgress("", getString(message), cancelable, keyListener);
	}

	/**
	 * A null key listener falls back to the one that swallows back; the dialog is created on first
	 * use and afterwards only updated and shown again.
	 */
	public void showProgress(String title, String message, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
		if (keyListener == null) {
			keyListener = defaultKeyListener;
		}

		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, title, message, true, cancelable);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		} else {
			progressDialog.setCancelable(cancelable);
			progressDialog.setMessage(message);
		}
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.show();
	}

	/**
	 * Dismisses without clearing the field, which lets showProgress reuse the dialog and lets
	 * shouldShowAlert check isShowing.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showAlert(String title, int messageId) {
		showAlert(title, getString(messageId), true, null);
	}

	public void showAlert(String title, String message) {
		showAlert(title, message, true, null);
	}

	/**
	 * Builds the dialog with title and OK button on first use; on reuse only the button,
	 * cancelability and message are replaced, so the title stays the one it was built with.
	 */
	public void showAlert(String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
		if (listener == null) {
			listener = defaultClickListener;
		}

		if (alertDialog == null) {
			alertDialog = CompatUtils.createDialogBuilder(this).setTitle(title)
					.setPositiveButton(getResources().getString(R.string.common_btn_ok), listener).create();
		} else {
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.common_btn_ok), listener);
		}
		alertDialog.setCancelable(cancelable);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	/**
	 * Always rebuilds the dialog so the given title is applied, unlike showAlert which may reuse
	 * an older one.
	 */
	final void showAlertWithTitle(String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (listener == null) {
			listener = defaultClickListener;
		}

		if (alertDialog == null) {
			alertDialog = CompatUtils.createDialogBuilder(this).setTitle(title)
					.setPositiveButton(getResources().getString(R.string.common_btn_ok), listener).create();
		}
		alertDialog.setCancelable(cancelable);
		alertDialog.setMessage(message);
		alertDialog.show();
	}

	final void showActivateAccountDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		alertDialog = CompatUtils.createDialogBuilder(this).setTitle(getResources().getString(R.string.common_hmm))
				.setMessage(R.string.login_active_account_ed).setCancelable(true)
				.setPositiveButton(getString(R.string.login_activate_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Sends the activation mail for whatever is in the login username field
						// when the button is tapped.
						CloudManager.sendActivateMail(usernameEdit.getText().toString(), null);
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	final void showDialog(String title, int message) {
		showInfoDialog(title, getString(message));
	}

	/**
	 * Builds a separate non-cancelable dialog that is not stored in alertDialog, so it does not
	 * replace or get replaced by the shared alert.
	 */
	final void showInfoDialog(String title, String info) {
		AlertDialog dialog = CompatUtils.createDialogBuilder(this).setTitle(title).setMessage(info)
				.setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/** Check codes: 1 for a new account, 2 to reset a password. */
	final PasswordPanelListener panelHandler = new PasswordPanelListener() {

		// Each action opens the progress dialog before its cloud request; the matching callback is
		// expected to hide it.
		@Override
		public void onRegister(String account, String password, String checkCode) {
			showProgress(R.string.login_loading_text);
			CloudManager.fetchAccountInfoByToken(account, password, checkCode, 0, new RegisterResultCallback(LoginActivity.this));
		}

		@Override
		public void onResetPassword(String account, String password, String checkCode) {
			showProgress(R.string.login_loading_text);
			CloudManager.resetPassword(account, password, checkCode, new PasswordChangeCallback(LoginActivity.this));
		}

		// Any mode other than "Register", compared case-insensitively, asks for a reset code (type
		// 2).
		@Override
		public void onResendCheckCode(String account, String password, String mode) {
			showProgress(R.string.login_loading_text);
			CloudManager.requestCaptcha(account, password, "Register".equalsIgnoreCase(mode) ? 1 : 2,
					new CaptchaSendCallback(LoginActivity.this));
		}
	};

	final ConnectivityDialogCallback connectivityCallback = new ConnectivityDialogCallback() {

		// Connectivity alerts are held back while a progress dialog is on screen.
		@Override
		public boolean shouldShowAlert() {
			// Do not show the dialog if one is already displayed
			return progressDialog == null || !progressDialog.isShowing();
		}

		// Repeats the onCreate auto-login check when the network returns, unless the account was
		// just deleted.
		@Override
		public void onNetworkAvailable() {
			if (!accountDeleted && autoLogin) {
				if (!TextUtils.isEmpty(savedLoginWith) && (!TextUtils.isEmpty(savedPassword) || !TextUtils.isEmpty(savedCloudToken))) {
					login(savedLoginWith, savedPassword, savedCloudToken);
				}
			}
		}
	};

	/**
	 * Set in onCreate, reset in bindLoginPanel and updated by the auto-login checkbox; read by
	 * onNetworkAvailable.
	 */
	boolean autoLogin = false;

	private boolean receiverRegistered = false;

	private boolean accountDeleted = false;

	/**
	 * While the progress dialog shows, only search and volume keys pass through and every other
	 * key, back included, is swallowed; when it is not showing, all keys are swallowed.
	 */
	final DialogInterface.OnKeyListener progressKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
			if (progressDialog != null && progressDialog.isShowing()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					return false;
				default:
					return true;
				}
			}
			return true;
		}
	};

	/**
	 * Undoes the fullscreen flag set in onCreate by forcing the window out of fullscreen when the
	 * status-bar broadcast arrives.
	 */
	private final BroadcastReceiver statusBarReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.loosafe17see.ali.showStatusBar".equals(intent.getAction())) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}

	};

	/**
	 * Finishes a login posted as a message: the progress dialog is hidden first, then an
	 * AccountInfo payload is saved and opens the main screen, and any other payload shows the
	 * unknown-error alert.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			hideProgress();
			if (msg.obj instanceof AccountInfo) {
				saveAccountInfo((AccountInfo) msg.obj);
				launchMainActivity();
			} else {
				showAlertWithTitle(getString(R.string.common_uh_oh), getString(R.string.login_unknown_error_ed), true, null);
			}
		}
	};
}
