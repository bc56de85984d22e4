/*
 * Returns the current process's name by matching its pid against the running app processes, or an
 * empty string when none matches. The context comes from ApplicationContextHolder, so callers need
 * not pass one.
 */
package com.zennonix.image.ugallery.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
    public static String getCurrentProcessName() {
        Context context = ApplicationContextHolder.getContext();
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Stops at the first entry whose pid equals this process's pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        return processName;
    }
}
