/*
 * Click listener that only hides the soft keyboard from whichever view currently has focus in the
 * panel's activity.
 */
package com.arcsoft.closeli.ui.login;

import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;

class HideKeyboardClickListener implements View.OnClickListener {
    final PasswordResetPanel panel;

    HideKeyboardClickListener(PasswordResetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        DeviceUtils.hideSoftInput(panel.appContext, panel.activity.getCurrentFocus());
    }
}
