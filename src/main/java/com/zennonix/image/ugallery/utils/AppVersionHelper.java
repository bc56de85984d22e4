/*
 * Reads the app's own version code from PackageManager, using the wrapped context's package name,
 * and returns 0 when the package info cannot be obtained.
 */
package com.zennonix.image.ugallery.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class AppVersionHelper {


    private static Object sLock = new Integer(1);

    private static String TAG="HTImagePicker_Context";

    /**
     * Keeps instances from being built without a context, which getPackageInfo needs.
     */
    private AppVersionHelper() {
    }

    Context context;

    public AppVersionHelper(Context context) {
        this.context = context;
    }

    public int getVersionCode(){
        PackageInfo packageInfo=getPackageInfo();
        if(packageInfo!=null){
            return packageInfo.versionCode;
        }else {
            return 0;
        }
    }

    private PackageInfo getPackageInfo() {
        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            // Flags 0 request only basic package info, which includes versionCode.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Failures are logged and yield null, which getVersionCode turns into 0.
            Log.e(TAG, e.toString());
        }
        return pi;
    }
}
