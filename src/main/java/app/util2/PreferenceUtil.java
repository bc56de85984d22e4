/*
 * Lazily creates one wrapper for the whole process around the default SharedPreferences and
 * exposes typed get and put calls on it. The instance is built on the first getInstance call from
 * ActivityTracker.getContext(), so that context must be available by then. Writes use apply, so a
 * new value can be read at once while the disk write happens in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.ActivityTracker;

public class PreferenceUtil {

    static public String                       TAG      = "PreferenceUtil";
    /** @brief 全局变量的类实例 单例 */
    private static PreferenceUtil              instance = null;
    private static Object                      lock     = new Object();
    /** @brief 应用上下文 */
    private Context                            context;
    /** @brief 偏好参数集 */
    private SharedPreferences                  prefs    = null;
    private String token = null;


    /**
     * @brief 构造函数
     *            通过应用上下文来实例化
     */
    private PreferenceUtil(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceUtil getInstance() {
        synchronized(lock) {
            if (null == instance) {
                // The instance is created inside the lock, so concurrent first calls cannot build
                // two instances.
                instance = new PreferenceUtil(ActivityTracker.getContext());
            }

            return instance;
        }
    }

    // 保存key-value
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

}
