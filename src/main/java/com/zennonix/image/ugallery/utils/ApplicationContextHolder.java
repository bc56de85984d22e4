/*
 * Lazily obtains the process's Application by reflectively calling
 * ActivityThread.currentActivityThread and its getApplication, caching the result in a static
 * field. Double-checked locking keeps threads from running the reflection concurrently.
 */
package com.zennonix.image.ugallery.utils;

import android.content.Context;

public class ApplicationContextHolder {
    private static Context context;

    public static Context getContext() {
        // The second check inside the lock skips the lookup if another thread finished it while
        // this one waited.
        if (context == null) {
            synchronized (ApplicationContextHolder.class) {
                if (context == null) {
                    try {
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
                        context = (Context) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
                    } catch (Exception e) {
                        // On failure the field stays null, so this call returns null and the next
                        // call tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
        return context;
    }
}
