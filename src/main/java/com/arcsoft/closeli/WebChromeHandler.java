/*
 * Sets the drawer activity's toolbar title from each title the help and feedback page reports.
 * While online, an empty title is taken as a failed page and the fragment's error page is shown
 * instead.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.arcsoft.closeli.network.NetworkUtil;

class WebChromeHandler extends WebChromeClient {
    final HelpFeedbackFragment owner;

    WebChromeHandler(HelpFeedbackFragment paramHelpFeedbackFragment) {
        this.owner = paramHelpFeedbackFragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String param1String1, String param1String2, JsResult result) {
        return super.onJsAlert(view, param1String1, param1String2, result);
    }

    @Override
    public void onReceivedTitle(WebView param1WebView, String title) {
        super.onReceivedTitle(param1WebView, title);
        Logger.info("JSBridgeWebView", String.format("onReceivedTitle title = [%s]", new Object[]{title}));
        // Titles are acted on only when the network is available; offline, neither the toolbar nor
        // the page changes here.
        if (NetworkUtil.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(title)) {
                ((DrawerMainActivity) this.owner.activity).setToolbarTitle(title);
            } else {
                this.owner.loadErrorPage();
            }
        }
    }
}
