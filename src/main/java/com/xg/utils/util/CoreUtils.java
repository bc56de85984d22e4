package com.xg.utils.util;

import android.content.Context;

import app.core.ActivityTracker;

/**
 * The application context, as ActivityTracker keeps it.
 */
public class CoreUtils {
    /**
     * Works only once NavigationApplication.onCreate has called ActivityTracker.init.
     */
    public static Context getAppContext() {
        return ActivityTracker.getContext();
    }
}
