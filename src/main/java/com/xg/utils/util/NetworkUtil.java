/*
 * Answers connectivity questions by reading the active network from the system
 * ConnectivityManager.
 */
package com.xg.utils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 判断网络是否是wifi
     * <p>需要加入权限{@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>}</p>
     *
     * @param context 上下文
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isWiFi(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which both methods report as false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Only TYPE_WIFI returns true; a connected mobile or other network type falls through
            // to false.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取当前网络是否连接
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Unlike isWiFi, any connected network type counts, so mobile data also gives true.
        return networkInfo != null && networkInfo.isConnected();
    }
}
