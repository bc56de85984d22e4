/*
 * Reads the device's HTTP proxy host and port and reports whether both are set. On API 14 and
 * later they come from JVM system properties; before that they come from the deprecated
 * android.net.Proxy calls.
 */
package app.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

/**
 * @Description: 用于检测代理信息
 */
public class ProxySettings {

    @SuppressWarnings("deprecation")
    public static String getProxyHost(Context context) {
        final boolean is_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        return (is_ICS) ? System.getProperty("http.proxyHost") : (context == null) ? "" : Proxy.getHost(context);
    }

    @SuppressWarnings("deprecation")
    public static int getProxyPort(Context context) {
        final boolean is_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        // A missing http.proxyPort property is read as "-1"; before API 14 a null context also
        // gives -1.
        return (is_ICS) ? Integer.parseInt(System.getProperty("http.proxyPort") == null ? "-1" : System.getProperty("http.proxyPort")) : (context == null) ? -1 : Proxy.getPort(context);
    }

    public static boolean isProxySet(Context context) {
        String host = ProxySettings.getProxyHost(context);
        int port = ProxySettings.getProxyPort(context);
        // Both parts are needed: an empty host or a port of -1 means no proxy.
        return !TextUtils.isEmpty(host) && port != -1;
    }
}
