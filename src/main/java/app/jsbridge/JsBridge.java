/*
 * Bridges JavaScript running in a WebView to native code. Page scripts call invokeHandler through
 * the JavascriptInterface. It first checks that the current page has the same origin as the
 * filter's URL and that the filter's schemes include a fixed entry. It then replies with user
 * info, opens the login page, passes share requests to the share callback, or forwards any other
 * handler to React Native as an event. Replies and pushes return to the page as javascript: URLs
 * loaded on the UI thread, so the caller must keep setPageUrl current for the check to pass.
 */
package app.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.zalvidex.fresh.api.JumpCallback;
import com.zalvidex.fresh.api.SchemaFilter;
import com.zalvidex.fresh.api.WebClientConfig;

import app.icon.NavigationUtil;
import app.json2.JsonUtils;
import app.util2.TokenUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jsbridge.WebMessage;

public class JsBridge {

    private WebView webView;
    private JumpCallback jumpCallback;
    private SchemaFilter schemaFilter;
    private WebClientConfig.ShareCallback shareCallback;
    // The page now shown: set on the UI thread as each page starts, read on the bridge's thread.
    private volatile String pageUrl;

    public JsBridge(WebView webView, JumpCallback jumpCallback, SchemaFilter schemaFilter, WebClientConfig.ShareCallback shareCallback) {
        this.webView = webView;
        this.jumpCallback = jumpCallback;
        this.schemaFilter = schemaFilter;
        this.shareCallback = shareCallback;
    }

    /**
     * Called on the WebView's JavaScript bridge thread, not the UI thread; calls with an empty
     * handler name are dropped.
     */
    @JavascriptInterface
    public void invokeHandler(final String handlerName, final String data, final String callbackId) {
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }

        if (!isWhitelisted()) {
            // When the check fails, only getUserInfo gets a reply, the failure map, so the page's
            // callback still runs; other handlers are dropped without an answer.
            if (handlerName.equals("getUserInfo")) {
                sendCallback(callbackId, buildAuthFailure());
            }
            return;
        }

        switch (handlerName) {
            case "getUserInfo":
                sendCallback(callbackId, buildUserInfo());
                return;
            case "login":
                NavigationUtil.openJsPage("auth/LoginPage");
                return;
            // getCoupon is accepted and then does nothing.
            case "getCoupon":
                return;
            case "share":
                // The screen's views change, so the share config is handed over on the UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        shareCallback.onShare(data, new WebMessage(handlerName, data, callbackId));
                    }
                });
                return;
            default:
                // Any other handler name is sent to React Native with its data and callback id,
                // and no reply goes to the page here.
                sendEvent(handlerName, data, callbackId);
        }
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    private void sendEvent(String eventName, String param, String callBackId) {
        // The React side receives a body of the form {params: {event, params, callbackId},
        // callBackID}, where callBackID comes from jumpCallback and not from the page.
        ReactApplicationContext reactApplicationContext = NavigationApplication.instance.getReactContext();
        WritableMap body = Arguments.createMap();

        WritableMap params = Arguments.createMap();
        params.putString("event", eventName);
        params.putString("params", param);
        params.putString("callbackId", callBackId);
        body.putMap("params", params);
        body.putString("callBackID", jumpCallback.getCallBackId());
        NativeNavigationEmitter.sendEvent(reactApplicationContext, body);
    }

    private boolean isWhitelisted() {
        boolean result = false;

        // The check fails when the filter has no schemes, the page URL has not been set, the
        // filter has no URL, or the two origins differ.
        String[] list = schemaFilter.getSchemas();
        // The schemes are given to the opened page's origin; a page of another origin it goes on to gets none.
        if (null == list || list.length <= 0 || null == pageUrl || null == schemaFilter.getUrl()
                || !origin(pageUrl).equals(origin(schemaFilter.getUrl()))) {
            return result;
        }

        list = schemaFilter.getSchemas();
        for (String item : list) {
            // The check passes as soon as any listed scheme equals this exact string.
            if ("sjyx".equals(item)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return (uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort()).toLowerCase(Locale.ROOT);
    }

    private void sendCallback(String callbackId, Object data) {
        // Builds a javascript: URL that calls the page's XGJSBridge.invokeCallbackHandler with the
        // callback id and the data serialised by Gson.
        final String url = String.format("javascript:XGJSBridge.invokeCallbackHandler('%s','%s')", callbackId, JsonUtils.toJson(data));
        // loadUrl must run on the UI thread; from any other thread the call is handed to the
        // Activity, which requires the WebView's context to be an Activity or the cast throws.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView.loadUrl(url);
        } else {
            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Pushes a userInfoChange event with the current account and token, but only when the page
     * passes the same origin and scheme check.
     */
    public void notifyUserInfoChange() {
        if (isWhitelisted()) {
            sendSubscribe("userInfoChange", buildUserInfo());
        }
    }

    private void sendSubscribe(String eventName, Object data) {
        final String url = String.format("javascript:XGJSBridge.subscribeHandler('%s','%s')", eventName, JsonUtils.toJson(data));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView.loadUrl(url);
        } else {
            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    private Object buildUserInfo() {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("phone", TokenUtil.getAccount());
        userInfo.put("access_token", TokenUtil.getToken());

        // The message key is null on success, whereas the failure reply carries text there.
        userInfo.put("message", null);
        return userInfo;
    }

    private Object buildAuthFailure() {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("phone", "");
        userInfo.put("access_token", "");
        userInfo.put("message", "校验失败");
        return userInfo;
    }
}
