/*
 * Binds a phone number to the cloud account in two steps. The user first enters a number and
 * requests an SMS captcha through CloudManager. The UI then switches to a captcha area with a
 * 60-second resend countdown driven by a self-rescheduling Handler. Finally the number and captcha
 * go to CloudManager.bindPhone. Both requests take callback objects built from this activity, and
 * one progress dialog and one alert dialog are reused across calls.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

public class BindPhoneActivity extends BaseSettingActivity {
    EditText phoneEdit;
    EditText captchaEdit;
    TextView obtainCodeView;
    private AlertDialog dialog;
    private ProgressDialog progressDialog = null;
    /**
     * Seconds left before a new captcha may be requested; startCountdown resets it to 60.
     */
    int countdown = 60;
    // Counts down once per second until the captcha can be requested again.
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    if (isCaptchaShowing()) {
                        --countdown;
                        if (countdown > 0) {
                            // The format wraps the text in underline tags, so a countdown of 59
                            // renders the resend string followed by "(59s)", underlined.
                            obtainCodeView.setText(Html.fromHtml(String.format("%s" +getString(R.string.login_resend_captcha) + "(%ss)%s",
                                    "<u>", countdown, "</u>")));
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            obtainCodeView.setEnabled(true);
                            obtainCodeView.setText(Html.fromHtml("<u>" + getString(R.string.login_resend_captcha) + "</u>"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and other devices to sensor landscape.
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.bind_phone);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.bind_phone_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DeviceUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
                finish();
            }
        });

        findViewById(R.id.bind_phone_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both inputs are trimmed so that blank-only input counts as empty in bindPhone.
                final String phoneNumber = phoneEdit.getText().toString().trim();
                final String captcha = captchaEdit.getText().toString().trim();

                bindPhone(phoneNumber, captcha);
            }
        });

        findViewById(R.id.bind_phone_btn_obtain_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String phoneNumber = phoneEdit.getText().toString().trim();
                requestCaptcha(phoneNumber);
            }
        });

        phoneEdit = (EditText)findViewById(R.id.bind_phone_et_phone_number);
        phoneEdit.setText(null);
        captchaEdit = (EditText)findViewById(R.id.bind_phone_et_captcha);
        obtainCodeView = (TextView) findViewById(R.id.bind_phone_tv_obtain_check_code);
        // The resend label starts disabled and shows the full 60 seconds; only the countdown
        // reaching 0 enables it.
        obtainCodeView.setEnabled(false);
        obtainCodeView.setText(Html.fromHtml(String.format("%s" + getString(R.string.login_resend_captcha) + "(%ss)%s", "<u>", countdown, "</u>")));
        obtainCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String phoneNumber = phoneEdit.getText().toString();
                requestCaptcha(phoneNumber);
            }
        });
    }

    /**
     * An empty number shows a toast and returns before any progress dialog or request, so nothing
     * needs dismissing.
     */
    final void requestCaptcha(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.login_phone_number_empty_et);
            return;
        }

        DeviceUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        showProgress(getString(R.string.common_connecting_msg));
        CloudManager.requestCaptcha(phoneNumber, null, 3, new RequestCaptchaCallback(this));
    }

    /**
     * The phone number is checked before the captcha, so an empty number is reported first when
     * both are empty.
     */
    private void bindPhone(String phoneNumber, final String captcha) {
        if (TextUtils.isEmpty(phoneNumber)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.login_phone_number_empty_et);
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.login_captcha_empty_et);
            return;
        }

        DeviceUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        showProgress(getString(R.string.common_connecting_msg));
        CloudManager.bindPhone(phoneNumber, captcha, new BindPhoneCallback(this));
    }

    /**
     * Switches from the phone area to the captcha area, clears any old captcha and restarts the
     * countdown.
     */
    final void showCaptchaInput(final String phoneNumber) {
        final View viewPhone = findViewById(R.id.bind_phone_ll_enter_phone_area);
        viewPhone.setVisibility(View.GONE);
        final View viewCaptcha = findViewById(R.id.bind_phone_ll_enter_checkcode_area);
        viewCaptcha.setVisibility(View.VISIBLE);
        final View viewDone = findViewById(R.id.bind_phone_tv_done);
        viewDone.setVisibility(View.VISIBLE);
        captchaEdit.setText(null);

        startCountdown();
        final String message = getString(R.string.register_enter_check_code_message, phoneNumber);
        final TextView textView = (TextView)findViewById(R.id.bind_phone_tv_message);
        final SpannableString ss = new SpannableString(message);
        // The number is coloured only if the formatted message contains it. With index 10 and an
        // 11-digit number, the span covers characters 10 to 21.
        final int index =  message.indexOf(phoneNumber);
        if (index != -1) {
            int end = index + phoneNumber.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_black)), index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Used by the countdown handler to decide whether to keep ticking.
     */
    final boolean isCaptchaShowing() {
        final View view = findViewById(R.id.bind_phone_ll_enter_checkcode_area);
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Pending ticks are removed before the first new one is sent, so a restart never runs two
     * chains that would count down twice as fast.
     */
    public void startCountdown() {
        countdown = 60;
        obtainCodeView.setEnabled(false);
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * A single dialog is created on first use; later calls update its message and show it again.
     */
    public void showProgress(final String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true, false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * The reference is kept after dismissing, so the next showProgress reuses the same dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showMessage(final String caption, final int message) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (dialog == dialog) {
                    dialog.dismiss();
                }
            }
        };

        // The alert is built once with the first caption as its title. Later calls only replace
        // the OK listener and the message, so the title stays as first set.
        if (dialog == null){
            dialog = CompatUtils.createDialogBuilder(this)
                    .setTitle(caption)
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok), listener)
                    .create();
        } else {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.common_btn_ok), listener);
        }

        dialog.setCancelable(true);
        dialog.setMessage(getString(message));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
