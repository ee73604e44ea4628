package com.arcsoft.closeli.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.loosafe17see.ali.R;

/**
 * Drives the resend countdown, one tick per second: the reset panel's, or the sign-up page's "Get
 * code" (its text and its button), which has no panel. Only messages with what == 0 are handled.
 */
class CountdownHandler extends Handler {
    final PasswordResetPanel panel;
    final TextView signupText;
    final View signupButton;
    int signupRemaining;

    CountdownHandler(PasswordResetPanel panel) {
        this(panel, null, null);
    }

    CountdownHandler(PasswordResetPanel panel, TextView signupText, View signupButton) {
        this.panel = panel;
        this.signupText = signupText;
        this.signupButton = signupButton;
    }

    /** Sign-up's countdown, shown from seconds; 0 (a refused send) gives the button back at once, reading "Get code" as before any send. */
    void startSignup(int seconds) {
        signupRemaining = seconds + 1;
        signupButton.setEnabled(false);
        removeMessages(0);
        if (seconds > 0) {
            sendEmptyMessage(0);
        } else {
            signupButton.setEnabled(true);
            signupText.setText(R.string.login_get_code);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // The chain ends here once the panel is hidden, because no further message is posted.
        if (panel != null && !panel.isShowing()) {
            return;
        }

        TextView button = panel != null ? panel.checkCodeButton : signupText;
        int remaining = panel != null ? --panel.countdownRemaining : --signupRemaining;
        if (remaining > 0) {
            final String resendString = String.format("%s" + button.getContext().getString(R.string.login_resend_captcha) + "(%ss)" + "%s",
                    "<u>", remaining, "</u>");
            button.setText(Html.fromHtml(resendString));
            sendEmptyMessageDelayed(0, 1000);
        } else {
            // At zero the button is enabled and the seconds suffix is dropped.
            (panel != null ? button : signupButton).setEnabled(true);
            button.setText(Html.fromHtml("<u>" + button.getContext().getString(R.string.login_resend_captcha) + "</u>"));
        }
    }
}
