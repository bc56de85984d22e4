package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.ActivityTracker;

/**
 * SharedPreferencesUtil
 */

public class PreferenceUtil {
    public static String TAG = "PreferenceUtil";
    private static PreferenceUtil instance = null;
    private static Object lock = new Object();
    private SharedPreferences prefs = null;
    private String lastKey = null;
    private Context context = null;

    /**
     * Uses the default preferences file of the given context.
     */
    private PreferenceUtil(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Lazily creates one instance under the lock using the application context, so it throws until
     * ActivityTracker.init has run.
     */
    public static PreferenceUtil getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PreferenceUtil(ActivityTracker.getContext());
            }
            return instance;
        }
    }

    public void putInt2(String key, int value) {
        // apply writes in the background and gives no success result.
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
