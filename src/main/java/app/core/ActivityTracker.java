/*
 * Holds the application and follows activities through lifecycle callbacks that init registers.
 * Activities join the list on create and leave it on destroy, and create, start and resume each
 * mark the activity as current. init must run before getContext, which otherwise throws.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Holds strong references in creation order until onActivityDestroyed removes each one.
     */
    public static List<Activity> activities = new LinkedList<>();
    /**
     * Weak, so the tracker does not keep the last activity alive; get() can return null once it is
     * collected.
     */
    public static WeakReference<Activity> currentActivity;

    private static ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    public static void init(@NonNull Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static Context getContext() {
        // Throws instead of returning null when init has not been called.
        if (application == null) {
            throw new NullPointerException("you may not init CoreUtils first");
        }
        return application.getApplicationContext();
    }

    private static void setCurrentActivity(Activity activity) {
        // Wraps the activity again only when it differs from the current one, so repeated start
        // and resume calls for the same activity keep the existing reference.
        if (currentActivity == null || !activity.equals(currentActivity.get())) {
            currentActivity = new WeakReference<>(activity);
        }
    }
}
