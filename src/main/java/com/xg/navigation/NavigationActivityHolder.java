/*
 * Singleton lookup of the NavigationActivity in front. It prefers the activity behind
 * ActivityTracker's reference when that one is a NavigationActivity, and otherwise falls back to
 * NavigationActivity.currentActivity.
 */
package com.xg.navigation;

import android.app.Activity;

import app.core.ActivityTracker;

/**
 * The NavigationActivity currently shown, as app/core/ActivityTracker tracks it.
 */
public class NavigationActivityHolder {

    private static final NavigationActivityHolder INSTANCE = new NavigationActivityHolder();

    public static NavigationActivityHolder getInstance() {
        return INSTANCE;
    }

    public NavigationActivity getActivity() {
        Activity activity = ActivityTracker.currentActivity != null ? ActivityTracker.currentActivity.get() : null;
        return activity instanceof NavigationActivity ? (NavigationActivity) activity : NavigationActivity.currentActivity;
    }

    public boolean isActivityInvalid() {
        NavigationActivity activity = getActivity();
        // A missing or finishing activity both count as invalid, so callers can skip work on a
        // screen that is going away.
        return activity == null || activity.isFinishing();
    }
}
