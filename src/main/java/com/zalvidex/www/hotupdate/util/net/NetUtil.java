/*
 * Reports the device's HTTP proxy host and port, and whether both are set. On API 14 and later,
 * both values come from the http.proxyHost and http.proxyPort system properties and the context is
 * ignored. On older releases they come from android.net.Proxy, which needs a non-null context.
 * isWifiProxy combines the two getters and treats an empty or null host, or a port of -1, as no
 * proxy.
 */
package com.zalvidex.www.hotupdate.util.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

/**
 * 获取代理数据类
 */

public class NetUtil {
    /**
     * 获取host，android 4.0以上也可以使用
     *
     * @param context 上下文，仅在4.0以下使用
     * @return 代理host
     */
    public static String getProxyHost(Context context) {
        String proxyHost = "";
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (IS_ICS_OR_LATER) {
            // Returns null rather than an empty string when the property is unset; isWifiProxy
            // treats both as no proxy.
            proxyHost = System.getProperty("http.proxyHost");
        } else {
            if (context == null) {
                proxyHost = "";
            } else {
                proxyHost = Proxy.getHost(context);
            }
        }
        return proxyHost;
    }

    /**
     * 获取port，android 4.0以上也可以使用
     *
     * @param context 上下文，仅在4.0以下使用
     * @return 代理port，无代理时为-1
     */
    public static int getProxyPort(Context context) {
        int proxyPort = -1;
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (IS_ICS_OR_LATER) {
            String port = System.getProperty("http.proxyPort");
            // An unset property maps to -1, the no-proxy value; a non-numeric value makes parseInt
            // throw NumberFormatException.
            if (port == null) port = "-1";
            proxyPort = Integer.parseInt(port);
        } else {
            if (context == null) {
                proxyPort = -1;
            } else {
                proxyPort = Proxy.getPort(context);
            }
        }
        return proxyPort;
    }

    /**
     * 是否设置了代理
     *
     * @return true 存在代理host和port
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = NetUtil.getProxyHost(context);
        int proxyPort = NetUtil.getProxyPort(context);
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }
}
