/*
 * Reacts to each navigation in the purchase WebView by acting on the owning activity, whose
 * purchaseWebView, purchaseUrl and refreshView fields it reads and writes directly. Each URL goes
 * through the checks in order and the first match wins: a weixin URL becomes a pay request,
 * success or failure markers either reload purchaseUrl or call fetchCameraInfo, and an alipays:
 * URL goes to another app. Page start and finish show and hide the same loading overlay that
 * fetchCameraInfo shows, so a page that finishes during polling hides it.
 */
package com.arcsoft.closeli.purchase;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.arcsoft.closeli.Logger;
import com.arcsoft.social.wechat.ShareSdkHelper;
import com.loosafe17see.ali.R;

/**
 * Routes purchase-page navigation. Payment results start polling or reload the start page. It
 * always returns true, so every URL is handled here.
 */
class PurchaseWebViewClient extends WebViewClient{

    /**
     * initViews assigns refreshView and purchaseWebView before it attaches this client, so both
     * are set when navigation callbacks run.
     */
    final HemuDVRPlanPurchaseActivity activity;

    PurchaseWebViewClient(HemuDVRPlanPurchaseActivity ac){
        this.activity = ac;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL containing weixin is split on '&' and sent as a pay request instead of being
        // loaded.
        if (url.contains("weixin")) {
            // Without the app, only an alert appears and the WebView stays on its current page.
            if (!ShareSdkHelper.getInstance(activity).isWeixinInstalled()) {
                activity.showAlert(activity.getResources().getString(R.string.dvr_plan_weixin_not_install_et));
            } else {
                // For example, a=1&b=2 becomes the array [a=1, b=2]. The pieces are passed to the
                // pay request as they are.
                String[] wxUrls = url.split("&");
                ShareSdkHelper.getInstance(activity).sendPayRequest(wxUrls);
            }
        }else if (url.contains("appPaySuccess")) {
            // Unlike stat=ok, appPaySuccess only reloads the start page and starts no polling.
            activity.purchaseWebView.loadUrl(activity.purchaseUrl);
        }else if (url
                .startsWith("https://tradeexprod.alipay.com")
                && url.contains("isQrPay=false")
                || (url.contains("result") && url
                .contains("stat=false"))) {
            // && binds tighter than ||, so this matches either an isQrPay=false page on that host
            // or any URL that contains both result and stat=false.
            activity.purchaseWebView.loadUrl(activity.purchaseUrl);
        } else if (url
                .startsWith("https://tradeexprod.alipay.com")
                && url.contains("isQrPay=true")
                || (url.contains("result") && url
                .contains("stat=ok"))) {
            // The same precedence applies: either a host URL with isQrPay=true, or a URL with both
            // result and stat=ok.
            activity.fetchCameraInfo();
        } else if (url.startsWith("alipays:")) {
            // If no installed app handles the alipays scheme, the exception is printed and nothing
            // else happens.
            try {
                Intent i = new Intent(
                        android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        else{
            Logger.log(HemuDVRPlanPurchaseActivity.logTag, "loadUrl:" + url);
            // Ordinary links load in the same WebView. The refresh button shows only for URLs
            // containing errorAlert.
            if(url.contains("errorAlert")) {
                activity.refreshView.setVisibility(View.VISIBLE);
            }else {
                activity.refreshView.setVisibility(View.GONE);
            }
            // Because the method returns true, the WebView does not load the URL by itself, so it
            // is loaded here.
            activity.purchaseWebView.loadUrl(url);

            if (url
                    .startsWith("https://tradeexprod.alipay.com")
                    && url.contains("isQrPay=false")
                    || (url.contains("result") && url
                    .contains("stat=false"))) {
                activity.purchaseWebView.loadUrl(activity.purchaseUrl);
            } else if (url
                    .startsWith("https://tradeexprod.alipay.com")
                    && url.contains("isQrPay=true")
                    || (url.contains("result") && url
                    .contains("stat=ok"))) {
                activity.fetchCameraInfo();
            } else if (url
                    .startsWith("https://pay.vendor.example/paymentCompleted")
                    || url.startsWith("https://pay.stg.vendor.example/paymentCompleted")) {
                // After a completed payment the start page reloads while polling runs in the
                // background.
                activity.fetchCameraInfo();
                activity.purchaseWebView.loadUrl(activity.purchaseUrl);
            } else if (url
                    .startsWith("https://pay.vendor.example/paymentFailure")
                    || url.startsWith("https://pay.stg.vendor.example/paymentFailure")) {
                // The start page load begins right after the failure page load above and replaces
                // it.
                activity.purchaseWebView.loadUrl(activity.purchaseUrl);
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        Logger.log(HemuDVRPlanPurchaseActivity.logTag, "onReceivedSslError:" + error.toString());


        // The base handler cancels the load, so pages with certificate errors do not open.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This hides the overlay on every page finish, including the error text that
        // onReceivedError loads.
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Any load error replaces the page with the retry text, loaded with no base URL.
        view.loadDataWithBaseURL(null, activity.getString(R.string.common_network_try_again),"text/html", "UTF-8", null);
    }
}
