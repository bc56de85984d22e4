/*
 * Reads the HTTP proxy host and port and classifies the active connection as a NetworkType for
 * AppDeviceModule. On API 14 and later the proxy values come from the JVM properties
 * http.proxyHost and http.proxyPort; older releases ask android.net.Proxy using the context.
 * getNetworkType sets Wi-Fi and non-mobile types directly. It hands mobile connections to
 * getNetworkTypeFromSubtype, which sorts telephony subtypes into 4G, 3G or 2G and falls back on
 * the subtype name.
 */
package com.zalvidex.fresh.appDevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class NetworkUtil {
    /**
     * 获取代理服务器host
     * 区分android4.0以上与4.0一下
     */
    static String getProxyHost(Context context) {
        // On API 14 and later the result is whatever System.getProperty returns, which is null
        // when the property is unset, not this empty default.
        String proxyHostStr = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHostStr = System.getProperty("http.proxyHost");
        } else {
            // Only the pre-14 branch reads the context, so only that branch checks it for null.
            if (null == context) {
                return "";
            } else {
                proxyHostStr = Proxy.getHost(context);
            }
        }
        return proxyHostStr;
    }

    /**
     * 获取代理服务器端口port
     */
    @SuppressWarnings("string")
    static int getProxyPort(Context context) {
        int proxyPort = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String port = System.getProperty("http.proxyPort");
            // A missing property becomes -1, the same value used when no proxy is known: a set
            // value of "8080" gives 8080, and an unset one gives -1.
            proxyPort = Integer.parseInt((port != null ? port : "-1"));
        } else {
            if (null == context) {
                return -1;
            } else {
                proxyPort = Proxy.getPort(context);
            }
        }
        return proxyPort;
    }

    /**
     * get network type
     */
    public static NetworkType getNetworkType(Context context) {
        // Starts as NETWORK_NO and keeps that value when there is no ConnectivityManager, when the
        // lookup throws, or when no available network is active.
        NetworkType networkType = NetworkType.NETWORK_NO;
        NetworkInfo networkInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            networkInfo = null;
        } else {
            // An exception here is logged and leaves networkInfo null, so the result stays
            // NETWORK_NO.
            try {
                networkInfo = cm.getActiveNetworkInfo();

            } catch (Exception e) {
                Log.e("NetworkType", "getNetworkType: ",e);
            }
        }


        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkType.NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile data is graded by its radio subtype, and the subtype name goes along for
                // the fallback in the default case.
                int subType = networkInfo.getSubtype();
                String subName = networkInfo.getSubtypeName();
                networkType = getNetworkTypeFromSubtype(subType, subName);
            } else {
                // Any other connection type, such as Ethernet or Bluetooth, counts as unknown
                // rather than as no network.
                networkType = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return networkType;
    }
    private static NetworkType getNetworkTypeFromSubtype(int networkSubtype, String subName) {
        NetworkType networkType = NetworkType.NETWORK_UNKNOWN;
        switch (networkSubtype) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                networkType = NetworkType.NETWORK_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = NetworkType.NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                networkType = NetworkType.NETWORK_2G;
                break;
            default:
                // Any subtype not listed, such as NETWORK_TYPE_NR, is judged by its name: "wcdma"
                // in any letter case gives NETWORK_3G, and any other or empty name gives
                // NETWORK_UNKNOWN.
                if(!TextUtils.isEmpty(subName) && (subName.equalsIgnoreCase("TD-SCDMA") ||
                        subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000"))){
                    networkType = NetworkType.NETWORK_3G;
                } else{
                    networkType = NetworkType.NETWORK_UNKNOWN;
                }
        }
        return networkType;
    }

}
