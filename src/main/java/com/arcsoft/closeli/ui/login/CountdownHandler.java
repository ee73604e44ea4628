package com.arcsoft.closeli.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.loosafe17see.ali.R;

/**
 * Drives the resend countdown, one tick per second. Only messages with what == 0 are handled.
 */
class CountdownHandler extends Handler {
    final PasswordResetPanel panel;

    CountdownHandler(PasswordResetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // The chain ends here once the panel is hidden, because no further message is posted.
        if (!panel.isShowing()) {
            return;
        }

        --panel.countdownRemaining;
        if (panel.countdownRemaining > 0) {
            final String resendString = String.format("%s" + panel.appContext.getString(R.string.login_resend_captcha) + "(%ss)" + "%s",
                    "<u>", panel.countdownRemaining, "</u>");
            panel.checkCodeButton.setText(Html.fromHtml(resendString));
            sendEmptyMessageDelayed(0, 1000);
        } else {
            // At zero the button is enabled and the seconds suffix is dropped.
            panel.checkCodeButton.setEnabled(true);
            panel.checkCodeButton.setText(Html.fromHtml("<u>" + panel.appContext.getString(R.string.login_resend_captcha) + "</u>"));
        }
    }
}
