/*
 * Receives the ClientAvailable broadcast while AboutFragment's view has it registered and passes
 * the offered version, URL, URL type, checksum and force flag to showUpdate.
 */
package com.arcsoft.closeli.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {

    final AboutFragment fragment;

    UpdateReceiver(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to false for the force flag, 0 for the URL type and null for
        // the strings.
        if ("com.loosafe17see.ali.ClientAvailable".equals(intent.getAction())) {
            boolean forceUpdate = intent.getBooleanExtra("com.loosafe17see.ali.ForceUpdateApp", false);
            String newVersion = intent.getStringExtra("com.loosafe17see.ali.ClientNewVersion");
            String url = intent.getStringExtra("com.loosafe17see.ali.ClientUrl");
            int urlType = intent.getIntExtra("com.loosafe17see.ali.ClientUrlType", 0);
            String checksum = intent.getStringExtra("com.loosafe17see.ali.ClientChecksum");
            fragment.showUpdate(newVersion, url, urlType, checksum, forceUpdate);
        }
    }

}
