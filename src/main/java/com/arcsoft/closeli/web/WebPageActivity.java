/*
 * Shows one web page with JavaScript on, under a tappable title that closes the screen. Subclasses
 * give the address by overriding any one of getPageUrl, getUrl or getBuyUrl, since each asks the
 * next and the last gives null, and give the title through getPageTitle. Back walks the page
 * history before leaving.
 */
package com.arcsoft.closeli.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;

/**
 * A screen showing one web page under a title; tapping the title or Back (on the first page)
 * closes it. Subclasses give the address, under one of three names (getPageUrl, getUrl or
 * getBuyUrl, each asking the next), and the title.
 */
public class WebPageActivity extends BaseSettingActivity {
    private WebView webView;

    public String getPageUrl() {
        return getUrl();
    }

    public String getUrl() {
        return getBuyUrl();
    }

    public String getBuyUrl() {
        return null;
    }

    public String getPageTitle() {
        return "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getPageUrl();
        // No address closes the screen before any view is made, leaving webView null, which is why
        // onBackPressed and onDestroy check it.
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(getPageTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);
        webView = new WebView(this);
        // With a WebViewClient set, links open inside this view instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Frees the WebView's resources once the screen is gone.
            webView.destroy();
        }
    }
}
