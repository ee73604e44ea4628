/*
 * Logs in to the P2P service with the unified id, account, password and token of the cloud
 * account, then may broadcast that login completed.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.p2p.LoginP2pResult;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;

class LoginRetryTask extends BaseAsyncTask {
    final MainTabletPage page;

    LoginRetryTask(MainTabletPage page) {
        this.page = page;
    }

    protected LoginP2pResult loginAccount(Void... params) {
        // Only whether a token is present is logged, never the token itself
        Logger.log("MainTabletPage", "MainPhonePage : CloudManager.getInstance().getAccountInfo().getToken() != null: " + (CloudManager.getInstance().getAccountInfo().getToken() != null));
        // The account info is read afresh for each argument. The result goes to onPostExecute,
        // which passes it to sendLoginCompletedBroadcast.
        return P2pManager.getInstance().login(
                CloudManager.getInstance().getAccountInfo().getUnifiedId(),
                CloudManager.getInstance().getAccountInfo().getAccount(),
                CloudManager.getInstance().getAccountInfo().getPassword(),
                CloudManager.getInstance().getAccountInfo().getToken());
    }

    protected void sendLoginCompletedBroadcast(LoginP2pResult result) {
        // A broadcast is sent only for a non-null result with code -20 that does not need relogin.
        // Its result-code extra is therefore always -20 and its ignore-result extra always false.
        // Every other result sends nothing.
        if (result != null && result.getCode() == -20 && !result.isNeedsRelogin()) {
            Intent intent = new Intent("com.loosafe17see.ali.logincompleted");
            intent.putExtra("com.loosafe17see.ali.resultcode", result.getCode());
            intent.putExtra("com.loosafe17see.ali.ignoreresult", result.isNeedsRelogin());
            page.activity.sendBroadcast(intent);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loginAccount(((Void[]) objects));
    }

    @Override
    protected void onPostExecute(Object result) {
        sendLoginCompletedBroadcast((LoginP2pResult) result);
    }
}
