/*
 * Static helper that reads screen size from a Context's display metrics.
 */
package com.xg.utils.util;

import android.content.Context;

public class DeviceUtil {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
