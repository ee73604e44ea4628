/*
 * Shows the help and feedback page in a JS-bridge web view, opening it with a POST whose form body
 * carries the app name, a fixed version string, product key, OS level and session token.
 * setupWebView configures storage and caching, installs the bridge handler and clients with this
 * fragment, and posts the first request. The back key walks the web history until the start page
 * or the error page is shown, then detaches the fragment. loadRequest replays POST requests with
 * the same body, moving any query into it. The web view is destroyed with the fragment.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.fragment.BaseFragment;
import com.arcsoft.closeli.fragment.FragmentListener;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.loosafe17see.ali.R;

public class HelpFeedbackFragment extends BaseFragment {

    BridgeWebView webView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, which is why the lint warning is suppressed.
        View rootView = inflater.inflate(R.layout.activity_js_bridge_webview, null);
        webView = (BridgeWebView) rootView.findViewById(R.id.js_webview_bwv_content);
        setupWebView();
        return rootView;
    }

    @Override
    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                // On the start page or the error page, back closes the fragment instead of
                // stepping further back in the history.
                if ("file:///android_asset/network_error.html".equalsIgnoreCase(webView.getUrl())
                        || IOTDomainManager.URL_HELP_FEEDBACK.equalsIgnoreCase(webView.getUrl())) {
                    detachListener((FragmentListener) getActivity(), true);
                } else {
                    webView.goBack();
                }
            } else {
                detachListener((FragmentListener) getActivity(), true);
            }
            return true;
        } else {
            // Any key other than back is passed to the base class's dispatch.
            return super.dispatchKeyEvent(keyCode, event);
        }
    }

    @Override
    public boolean isBackHandled() {
        // Unlike onKeyEvent, this path always closes the fragment, whatever history the web view
        // holds.
        detachListener((FragmentListener) getActivity(), true);
        return true;
    }

    private void setupWebView() {
        webView.clearHistory();
        WebSettings set = webView.getSettings();
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);
        // Before KitKat the database path is set to the app's databases directory. From KitKat on,
        // the cache mode uses any cached copy, even a stale one, before the network.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setDefaultHandler(new JsMessageHandler(this));
        webView.setWebViewClient(new JsBridgeWebViewClient(this, webView));
        webView.setWebChromeClient(new WebChromeHandler(this));
        // The first load is a POST with no extra query fields.
        webView.postUrl(IOTDomainManager.URL_HELP_FEEDBACK, buildPostData((String) null));
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    private byte[] buildPostData(final String queryString) {
        StringBuilder buffer = new StringBuilder();
        // Fields are joined with '&' and the optional query is appended last, for example
        // "appName=X&...&osVersion=19&token=T&a=1".
        buffer.append(String.format("appName=%s&", getAppName(activity)));
        buffer.append(String.format("appVersion=%s&", "1.2.1013.626"));
        buffer.append(String.format("productKey=%s&", AppConfig.FeatureFlags.getProductKey()));
        buffer.append(String.format("osVersion=%s&", Build.VERSION.SDK_INT));
        String token = CloudManager.getSessionToken();
        buffer.append(String.format("token=%s", token));
        if (!TextUtils.isEmpty(queryString)) {
            buffer.append(String.format("&%s", queryString));
        }

        // the session token is masked in the log
        Logger.debug("JSBridgeWebView", String.format("generatePostData post data = [%s]",
                buffer.toString().replace("token=" + token, "token=***")));
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        return buffer.toString().getBytes();
    }

    final void loadErrorPage() {
        webView.loadUrl("file:///android_asset/network_error.html");
    }

    /**
     * Resolves the application label resource; returns null if the package lookup fails.
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            final int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    final void loadRequest(final String method, final String url) {
        // For a POST, the query is moved from the URL into the body: "/p?a=1" is posted to "/p"
        // with "a=1" after the token. Methods other than post and get load nothing, but the
        // navigation icon is still set. The host activity must be a DrawerMainActivity.
        if ("post".equalsIgnoreCase(method)) {
            final String queryString = Uri.parse(url).getEncodedQuery();
            if (!TextUtils.isEmpty(queryString)) {
                final String finalUrl = url.replace("?" + queryString, "");
                webView.postUrl(finalUrl, buildPostData(queryString));
            } else {
                webView.postUrl(url, buildPostData((String) null));
            }
        } else if ("get".equalsIgnoreCase(method)) {
            webView.loadUrl(url);
        }
        ((DrawerMainActivity) activity).setNavigationIcon(R.drawable.add_iot_device_back);
    }

    @Override
    public Object getTitle() {
        return R.string.left_drawer_help_feedback;
    }

    @Override
    public String getPageName() {
        return "helpAndFeedback";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the web view releases it once the fragment itself is gone.
        if (webView != null) {
            webView.destroy();
        }
    }

}
