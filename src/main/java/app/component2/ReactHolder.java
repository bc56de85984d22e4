/*
 * Holds a lazily created, process-wide singleton that supplies the main component name, read from
 * shared preferences under the key main_component_name on first use and then kept in memory.
 */
package app.component2;

import android.text.TextUtils;

import com.xg.navigation.NavigationApplication;

import app.icon.SharedPrefsUtil;

public class ReactHolder {

    private static ReactHolder instance;
    private  String mainComponentName;
    private ReactHolder() {};
    public static ReactHolder getInstance() {
        if (instance == null) {
            synchronized (ReactHolder.class) {
                if (instance == null) {
                    instance = new ReactHolder();
                }
            }
        }
        return instance;
    }

    public  String getMainComponentName() {
        if (TextUtils.isEmpty(mainComponentName)){
            // A null or empty result leaves the field empty, so the next call reads preferences
            // again.
            mainComponentName = SharedPrefsUtil.getString(NavigationApplication.instance,"main_component_name");
        }
        return mainComponentName;
    }
}
