package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.closeli.utils.PreferenceStore;

/**
 * "Rate now" of the rate-app prompt: opens the app's store page, and a timestamp of 0 stops the
 * prompt for good.
 */
class RateNowClickListener implements DialogInterface.OnClickListener {

    final DrawerMainActivity activity;
    final PreferenceStore prefs;

    RateNowClickListener(DrawerMainActivity drawerMainActivity, PreferenceStore prefs) {
        this.activity = drawerMainActivity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse("market://details?id=" + this.activity.getApplicationContext().getPackageName());
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        this.prefs.putLong("RateTimestamp", 0L).commit();
    }
}
