/*
 * Static entry points over the Config singleton. init stores the app-wide context, taken from the
 * given context's getApplicationContext, and returns the config for chained setup. get reads any
 * key with the ready and non-null checks of Config.getValue.
 */
package app.config;

import android.content.Context;

public final class ConfigFacade {
    public static Config init(Context applicationContext) {
        if (applicationContext == null) {
            throw new NullPointerException("init context is null");
        }
        Config.getInstance().getValues().put(ConfigKey.APPLICATION_CONTEXT, applicationContext.getApplicationContext());
        return Config.getInstance();
    }

    public static Config getConfig() {
        return Config.getInstance();
    }

    public static <T> T get(Object key) {
        return ConfigFacade.getConfig().getValue(key);
    }

    public static Context getApplicationContext() {
        return get(ConfigKey.APPLICATION_CONTEXT);
    }
}
