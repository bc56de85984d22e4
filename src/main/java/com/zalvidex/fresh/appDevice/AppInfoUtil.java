package com.zalvidex.fresh.appDevice;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's name and version name, from its package manager entry.
 */
public class AppInfoUtil {

    public static String getAppName(Context context) {
        // The manifest label, which is read in the current locale when it is a string resource.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** "" when the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            // A package without a versionName gives null here, not "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
