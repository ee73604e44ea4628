/*
 * Listens for the app's ClientAvailable broadcast and tells the drawer list's adapter that its
 * data changed, so the drawer rows are rebuilt.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * ClientAvailable (a newer app version exists): the drawer redraws, so About shows its mark.
 */
class ClientAvailableReceiver extends BroadcastReceiver {

    final DrawerMainActivity activity;

    ClientAvailableReceiver(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched ignoring case; other actions are ignored, and so is this one while
        // drawerListView is still null.
        if ("com.loosafe17see.ali.ClientAvailable".equalsIgnoreCase(intent.getAction())
                && this.activity.drawerListView != null) {
            ((BaseAdapter) this.activity.drawerListView.getAdapter()).notifyDataSetChanged();
        }
    }
}
