/*
 * Takes messages sent from the page script over the bridge and turns them into navigation on the
 * owning fragment. Each message is a JSON object whose action field picks the step: push a page,
 * close the page, or clear the web view history and then load a new page. The type and url fields
 * go to the fragment's loader.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class JsMessageHandler
        extends DefaultHandler {
    final HelpFeedbackFragment owner;

    JsMessageHandler(HelpFeedbackFragment paramHelpFeedbackFragment) {
        this.owner = paramHelpFeedbackFragment;
    }

    @Override
    public void handler(String data, CallBackFunction jsCallBack) {
        super.handler(data, jsCallBack);
        Logger.info("JSBridgeWebView", String.format("MessageHandler receive data = [%s]", new Object[]{data}));
        try {
            // Null or empty data is skipped. Text that is not valid JSON is caught below and only
            // printed, so a malformed message changes nothing on the page.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // optString returns an empty string for missing keys, so absent fields reach
                // loadRequest as empty.
                String str1 = jsonObject.optString("action");
                String str2 = jsonObject.optString("url");
                String target = jsonObject.optString("type");
                if ("pushPage".equalsIgnoreCase(str1)) {
                    this.owner.loadRequest(target, str2);
                } else if ("closePage".equalsIgnoreCase(str1)) {
                    this.owner.isBackHandled();
                } else if ("newPage".equalsIgnoreCase(str1)) {
                    // History is cleared before the load, so pages shown before this message drop
                    // out of the back list; pushPage keeps them.
                    this.owner.webView.clearHistory();
                    this.owner.loadRequest(target, str2);
                } else {
                    Logger.info("JSBridgeWebView", String.format("action is error = [%s]", new Object[]{str1}));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
