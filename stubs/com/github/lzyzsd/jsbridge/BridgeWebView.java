/*
 * Part of a small working replacement for the JsBridge library (com.github.lzyzsd:jsbridge, served
 * from JitPack only, which the build cannot reach).
 *
 * A WebView whose pages talk to native code through window.WebViewJavascriptBridge:
 * send(data, callback) and callHandler(name, data, callback) hand the data to the default
 * handler on the main thread, and the handler's CallBackFunction answers the page's callback.
 * init(handler) and registerHandler(name, handler) are accepted so pages written for the
 * library run. The bridge is installed when a page finishes loading (BridgeWebViewClient) and
 * the page is told by a "WebViewJavascriptBridgeReady" event. Transport is a JavaScript
 * interface instead of the library's URL scheme.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "__JsBridgeNative";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "function post(msg,cb){if(cb){var id='cb_'+(++seq)+'_'+new Date().getTime();"
            + "callbacks[id]=cb;msg.callbackId=id;}" + NATIVE_NAME + ".postMessage(JSON.stringify(msg));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){},"
            + "registerHandler:function(name,h){},"
            + "send:function(data,cb){post({data:data},cb);},"
            + "callHandler:function(name,data,cb){post({handlerName:name,data:data},cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}}"
            + "};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeEnd(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Called by the page (on the WebView's JavaScript thread) with one message. */
    private final class NativeEnd {
        @JavascriptInterface
        public void postMessage(String json) {
            final String data;
            final String callbackId;
            try {
                JSONObject msg = new JSONObject(json);
                data = msg.optString("data", null);
                callbackId = msg.optString("callbackId", null);
            } catch (JSONException e) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = defaultHandler;
                    if (handler != null) {
                        handler.handler(data, new Response(callbackId));
                    }
                }
            });
        }
    }

    /** Answers one page callback; a message sent without a callback is answered by nobody. */
    private final class Response implements CallBackFunction {
        private final String callbackId;

        Response(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(final String data) {
            if (callbackId == null) {
                return;
            }
            final JSONObject msg = new JSONObject();
            try {
                msg.put("responseId", callbackId);
                msg.put("responseData", data);
            } catch (JSONException e) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                            + JSONObject.quote(msg.toString()) + ");", null);
                }
            });
        }
    }
}
