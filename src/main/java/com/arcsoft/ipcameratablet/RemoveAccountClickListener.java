/*
 * Deletes the account when the remove entry is tapped, but only while the account page is current.
 * The account fragment handles the deletion itself.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.fragment.AccountFragment;

class RemoveAccountClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    RemoveAccountClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.accountFragment != null && (this.activity.currentFragment instanceof AccountFragment)) {
            this.activity.accountFragment.deleteAccount();
        }
    }
}
