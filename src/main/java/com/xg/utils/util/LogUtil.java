/*
 * Static shortcut that writes error-level lines to Android's Log.
 */
package com.xg.utils.util;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
