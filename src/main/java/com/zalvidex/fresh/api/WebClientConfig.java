package com.zalvidex.fresh.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

import jsbridge.WebMessage;

/** The web page screen's settings: cookies, cache, defaults and the app's headers. */
public class WebClientConfig {
    /** Third-party cookies are taken as well as the page's own. */
    public static final boolean COOKIE = true;
    /** Every load goes to the network. */
    public static final int CACHE = WebSettings.LOAD_NO_CACHE;
    /** Text encoding of pages that name none. */
    public static final String DEFAULT = "UTF-8";

    /** The app's headers: the version name, as the app's network calls send it. */
    public static Map<String, String> create(Context context) {
        Map<String, String> headers = new HashMap<>();
        try {
            // The package manager may give a null versionName, which is then stored as the
            // header's value.
            headers.put("versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // When this fails, the map is returned without the header instead of failing the load.
            e.printStackTrace();
        }
        return headers;
    }

    /** Called with the share config the page sends. */
    public interface ShareCallback {
        /**
         * Receives the page's raw data string together with the message it came in.
         */
        void onShare(String data, WebMessage message);
    }
}
