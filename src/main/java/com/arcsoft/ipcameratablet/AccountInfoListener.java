/*
 * Routes a login result code from the cloud account to the page, either to its password-change
 * handling or to a delayed message on its main handler.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.LoginCallback;
import com.v2.clsdk.model.AccountInfo;

class AccountInfoListener implements LoginCallback {
    final MainTabletPage page;

    AccountInfoListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onLoginResult(int code, AccountInfo info) {
        // Any code but 205, 201 or 211 reschedules message 11 at 5000 ms; removing it first leaves
        // only one copy pending.
        if(code == 205
                || code == 201
                || code == 211) {
            page.processPasswordChange();
        } else if(code == 103) {
            page.mainHandler.removeMessages(11);
            page.mainHandler.sendEmptyMessageDelayed(11, 5000);
        } else {
            page.mainHandler.removeMessages(11);
            page.mainHandler.sendEmptyMessageDelayed(11, 5000);
            Logger.log("MainTabletPage", "Please check the account info");
        }
    }
}
