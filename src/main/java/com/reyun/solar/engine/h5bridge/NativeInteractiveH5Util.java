package com.reyun.solar.engine.h5bridge;

import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

public class NativeInteractiveH5Util {

    private static volatile WebView webView;

    /**
     * The app hands in the WebView whose page is told of data changes; null stops it.
     */
    public static void setWebView(WebView view) {
        webView = view;
    }

    /**
     * Calls the page's notifyJsDataChange(key, value) on the WebView's thread.
     */
    public static void notifyJsDataChange(String key, String value) {
        final WebView view = webView;
        if (view == null) {
            return;
        }
        final String script = "notifyJsDataChange(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")";
        new Handler(view.getWebViewLooper()).post(() -> view.evaluateJavascript(script, null));
    }
}
