/*
 * Serves the help and feedback web page through the bridge web view. It logs each page start and
 * finish, and on a load error it makes the owning fragment show its error page. When the help and
 * feedback root address finishes loading, it puts the drawer icon back in the toolbar.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.arcsoft.closeli.iot.IOTDomainManager;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.loosafe17see.ali.R;

class JsBridgeWebViewClient
        extends BridgeWebViewClient {
    final HelpFeedbackFragment owner;

    JsBridgeWebViewClient(HelpFeedbackFragment paramHelpFeedbackFragment, BridgeWebView bridgeWebView) {
        super(bridgeWebView);
        this.owner = paramHelpFeedbackFragment;
    }

    @Override
    public void onReceivedError(WebView paramWebView, int errorCode, String param1String1, String param1String2) {
        Logger.info("JSBridgeWebView", String.format("onReceivedError failingUrl = [%s], errorCode = [%s]", new Object[]{param1String2, Integer.valueOf(errorCode)}));
        // A load error switches to the fragment's error page, and the base class is not called for
        // it. The start and finish overrides, in contrast, still pass through to the bridge base
        // class.
        this.owner.loadErrorPage();
    }

    @Override
    public void onPageStarted(WebView paramWebView, String url, Bitmap paramBitmap) {
        Logger.info("JSBridgeWebView", String.format("onPageStarted url = [%s]", new Object[]{url}));
        super.onPageStarted(paramWebView, url, paramBitmap);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String url) {
        Logger.info("JSBridgeWebView", String.format("onPageFinished url = [%s]", new Object[]{url}));
        // Case is ignored, so the root address matches in any letter case. Any other address
        // leaves the toolbar icon as it is.
        if (IOTDomainManager.URL_HELP_FEEDBACK.equalsIgnoreCase(url)) {
            ((DrawerMainActivity)this.owner.activity).setNavigationIcon(R.drawable.home_drawer);
        }
        super.onPageFinished(paramWebView, url);
    }
}
