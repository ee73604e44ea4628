/*
 * Relays network connectivity changes to LoginActivity's connectivity callback and, while offline,
 * shows a no-connection dialog when that callback asks for it. register and unregister add it to
 * and remove it from NetworkUtil. syncState pushes the current state through the same path. The
 * dialog is built on first use and then reused; unregister dismisses it and drops it.
 */
package com.arcsoft.closeli.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.network.ResultCallback;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class ConnectivityDialogHandler implements ResultCallback {
    /**
     * Created lazily by showNoConnectionDialog; a connected result dismisses it but keeps it for
     * reuse.
     */
    private AlertDialog dialog;
    final LoginActivity activity;

    class FinishActivityListener implements DialogInterface.OnClickListener {
        FinishActivityListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Tapping OK on the no-connection dialog closes the whole login activity.
            ConnectivityDialogHandler.this.activity.finish();
        }
    }

    ConnectivityDialogHandler(LoginActivity activity) {
        this.activity = activity;
    }

    public void register() {
        NetworkUtil.addCallback(this);
    }

    public void unregister() {
        NetworkUtil.removeCallback(this);
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public void syncState() {
        onResult(NetworkUtil.isConnected());
    }

    @Override
    public void onResult(boolean connected) {
        if (connected) {
            this.activity.connectivityCallback.onNetworkAvailable();
            if (this.dialog != null) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        if (this.activity.connectivityCallback.shouldShowAlert()) {
            showNoConnectionDialog();
        }
    }

    final void showNoConnectionDialog() {
        if (this.dialog == null) {
            this.dialog = CompatUtils.createDialogBuilder(this.activity).setTitle(this.activity.getString(R.string.common_cant_connect)).setMessage(this.activity.getString(R.string.common_wifi_3g_invalid, DeviceUtils.getNetworkType(this.activity.getApplicationContext()))).setPositiveButton(this.activity.getString(R.string.common_btn_ok), new FinishActivityListener()).create();
            // Cancelable, so the back key closes the dialog without finishing the activity.
            this.dialog.setCancelable(true);
        }
        this.dialog.show();
    }
}
