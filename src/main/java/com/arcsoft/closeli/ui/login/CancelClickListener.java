package com.arcsoft.closeli.ui.login;

import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;

/** "Cancel" on the check-code panel: the keyboard goes away and the panel closes. */
class CancelClickListener implements View.OnClickListener {
    final PasswordResetPanel panel;

    CancelClickListener(PasswordResetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.hideSoftInput(panel.appContext, panel.activity.getCurrentFocus());
        panel.hide();
    }
}
