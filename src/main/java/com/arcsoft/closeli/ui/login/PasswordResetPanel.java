/*
 * Shows and hides an overlay for entering a verification code and a password in "Register" or
 * "ForgetPassword" mode, and owns the resend countdown. show fills the overlay's views and wires
 * click listeners that keep a reference back to the panel. Those listeners read its package
 * fields: mode, captcha, passwordAreaVisible, listener and checkCodeButton. In reset mode show
 * then starts the countdown, which CountdownHandler ticks down through countdownRemaining. hide
 * cancels pending ticks and clears the shown and password-area flags, so the next show rebuilds
 * the panel. show must run before startCountdown, because startCountdown uses checkCodeButton,
 * which only show assigns.
 */
package com.arcsoft.closeli.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PasswordInputWatcher;
import com.loosafe17see.ali.R;

public class PasswordResetPanel {

    // 重新发送验证码的倒计时时间
    private static int countdownSeconds = 60;

    // view
    private final View rootView;
    TextView checkCodeButton;

    // listner & utils
    final PasswordPanelListener listener;
    private PasswordInputWatcher newPasswordWatcher;
    private PasswordInputWatcher confirmPasswordWatcher;
    /**
     * Built with this panel, so its ticks count countdownRemaining down on checkCodeButton and
     * stop as soon as isShowing turns false.
     */
    private final Handler handler = new CountdownHandler(this);

    // activity & app
    final Activity activity;
    final Context appContext;

    // state
    private boolean panelShown = false;
    private String account;
    String mode;
    String captcha;
    /**
     * Seconds left before the resend button is enabled again; it is reset from countdownSeconds
     * and decremented once per tick by the handler.
     */
    int countdownRemaining;

    // 密码输入区域是否已经显示了，点“重新发送验证码”后，要判断是不是现在显示着
    boolean passwordAreaVisible = false;

    public PasswordResetPanel(Activity act, View rootView, PasswordPanelListener listener) {
        countdownRemaining = countdownSeconds;
        appContext = act.getApplicationContext();
        activity = act;
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Does nothing while the panel is already shown. The second argument is stored in captcha and
     * first written into the code field and, through showPasswordArea, into both password fields.
     * Both known modes then clear the password fields, and reset mode also clears the code field.
     */
    public void show(String accountEmail, String passwordOrCheckcode, String mode) {

        if (isShowing()) {
            return;
        }

        panelShown = true;
        this.mode = mode;
        account = accountEmail;
        captcha = passwordOrCheckcode;

        rootView.setVisibility(View.VISIBLE);
        rootView.setOnClickListener(new HideKeyboardClickListener(this));

        rootView.findViewById(R.id.login_tv_cancel).setOnClickListener(new CancelClickListener(this));

        final EditText captchaEditText = ((EditText) rootView.findViewById(R.id.login_et_captcha));
        captchaEditText.setText(captcha);

        final EditText newPasswordEditText = ((EditText) rootView.findViewById(R.id.login_et_new_password));
        // The previous watcher is removed before a new one is added, so repeated show calls don't
        // stack watchers on the same field.
        newPasswordEditText.removeTextChangedListener(newPasswordWatcher);
        newPasswordWatcher = new PasswordInputWatcher(activity, newPasswordEditText);
        newPasswordEditText.addTextChangedListener(newPasswordWatcher);

        final EditText confirmPasswordEditText = ((EditText) rootView.findViewById(R.id.login_et_confirm_password));
        confirmPasswordEditText.removeTextChangedListener(confirmPasswordWatcher);
        confirmPasswordWatcher = new PasswordInputWatcher(activity, confirmPasswordEditText);
        confirmPasswordEditText.addTextChangedListener(confirmPasswordWatcher);

        final TextView doneButton = (TextView) rootView.findViewById(R.id.login_tv_done);
        doneButton.setOnClickListener(new DoneClickListener(this, captchaEditText, newPasswordEditText, confirmPasswordEditText, accountEmail));

        checkCodeButton = (TextView) rootView.findViewById(R.id.login_tv_obtain_check_code);
        // The button starts disabled and is labelled with whatever countdownRemaining holds at
        // this point; with 60 it reads the resend text followed by "(60s)", underlined.
        checkCodeButton.setEnabled(false);
        String resendString = String.format("%s" + appContext.getString(R.string.login_resend_captcha) + "(%ss)" + "%s",
                "<u>", countdownRemaining, "</u>");// 显示下划线
        checkCodeButton.setText(Html.fromHtml(resendString));
        checkCodeButton.setOnClickListener(new ResendClickListener(this, newPasswordEditText, confirmPasswordEditText, accountEmail));

        if ("Register".equalsIgnoreCase(mode)) {

            // 显示密码输入区域
            showPasswordArea();

            final String message = appContext.getString(R.string.register_enter_check_code_message, accountEmail);

            captchaEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

            ((TextView) rootView.findViewById(R.id.login_tv_title)).setText(R.string.register_enter_password_title);
            // Register mode hides the code field and, further down, the resend button, and it
            // starts no countdown.
            captchaEditText.setVisibility(View.GONE);

            ((TextView) rootView.findViewById(R.id.login_et_new_password)).setText(null);
            ((TextView) rootView.findViewById(R.id.login_et_confirm_password)).setText(null);

            doneButton.setText(R.string.register_text);

            ((TextView) rootView.findViewById(R.id.login_tv_message)).setText(R.string.register_enter_password_tips);

            // Writing the static value here also sets the length of any later reset-mode countdown
            // that isn't extended.
            countdownSeconds = 60;
            checkCodeButton.setVisibility(View.GONE);

        } else if ("ForgetPassword".equalsIgnoreCase(mode)) {

            // 显示密码输入区域
            showPasswordArea();

            captchaEditText.setVisibility(View.VISIBLE);
            captchaEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            final String message = appContext.getString(R.string.forget_password_check_code_message, accountEmail);

            ((TextView) rootView.findViewById(R.id.login_tv_title)).setText(R.string.forget_password_set_new_password);

            ((TextView) rootView.findViewById(R.id.login_et_captcha)).setText(null);
            ((TextView) rootView.findViewById(R.id.login_et_new_password)).setText(null);
            ((TextView) rootView.findViewById(R.id.login_et_confirm_password)).setText(null);

            final TextView messageTextView = (TextView) rootView.findViewById(R.id.login_tv_message);

            SpannableString spannableString = new SpannableString(message);
            // Only the first occurrence of the account in the message is coloured; if the
            // formatted message doesn't contain it, no span is set.
            int start = message.indexOf(accountEmail);
            if (start != -1) {
                int colorEnd = start + accountEmail.length();
                spannableString.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.clr_black)),
                        start, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            messageTextView.setText(spannableString);
            // LinkMovementMethod lets any link spans in the message respond to taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            doneButton.setText(R.string.common_done);
            checkCodeButton.setVisibility(View.VISIBLE);
            // With the extended flag the countdown becomes 180 seconds; without it the static
            // value stays as it was, which is 60 unless an earlier panel changed it.
            if (AppConfig.extendedCaptchaCountdown) {
                countdownSeconds = 180;
            }
            startCountdown();

        }
    }

    public void hide() {
        // Passing null removes every pending tick and callback, so no countdown keeps running on a
        // hidden panel.
        handler.removeCallbacksAndMessages(null);
        // 隐藏软键盘
        DeviceUtils.hideSoftInput(appContext, activity.getCurrentFocus());
        rootView.setVisibility(View.GONE);
        rootView.findViewById(R.id.login_ll_password_area).setVisibility(View.GONE);
        panelShown = false;
        // Cleared together with the area's visibility, so the next show call runs showPasswordArea
        // again.
        passwordAreaVisible = false; // 标记为未显示
    }

    /**
     * 显示密码输入区域
     */
    public void showPasswordArea() {

        // 已经显示了就不用再显示了
        if (passwordAreaVisible) {
            return;
        } else {
            // The flag is set before the views change, so a second call returns early without
            // overwriting what the user has typed.
            passwordAreaVisible = true;
        }

        rootView.findViewById(R.id.login_ll_password_area).setVisibility(View.VISIBLE);

        final EditText newPasswordEditText = ((EditText) rootView.findViewById(R.id.login_et_new_password));
        // Both password fields are pre-filled with the value given to show; show then clears them
        // in both known modes.
        newPasswordEditText.setText(captcha);
        final EditText confirmPasswordEditText = ((EditText) rootView.findViewById(R.id.login_et_confirm_password));
        confirmPasswordEditText.setText(captcha);
        // Register mode gets plain password hints, and every other mode gets new-password hints.
        if ("Register".equalsIgnoreCase(mode)) {
            newPasswordEditText.setHint(R.string.login_password_text);
            confirmPasswordEditText.setHint(R.string.copy_link_confirm_password);
        } else {
            newPasswordEditText.setHint(R.string.change_pw_new_pw);
            confirmPasswordEditText.setHint(R.string.change_pw_confirm_new_pw);
        }
    }

    public boolean isShowing() {
        return panelShown;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Takes the current countdownSeconds and sends the first tick at once; the handler decrements
     * before drawing, so 60 shows 59 first and enables the button when it reaches 0. Pending ticks
     * are removed first so a restarted countdown doesn't tick twice a second.
     */
    public void startCountdown() {
        countdownRemaining = countdownSeconds;
        checkCodeButton.setEnabled(false);
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

}
