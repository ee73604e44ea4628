/*
 * Logs out when the logout entry is tapped, but only while the account page is current; taps on
 * any other page are ignored.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.fragment.AccountFragment;

class LogoutClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    LogoutClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.accountFragment != null && (this.activity.currentFragment instanceof AccountFragment)) {
            this.activity.accountFragment.confirmLogout();
        }
    }
}
