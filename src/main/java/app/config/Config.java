/*
 * Holds application settings in one static map keyed by ConfigKey, reached through a lazily
 * created singleton with chainable setters. The host, app id and version setters reject empty
 * strings with NullPointerException. Reads through getValue fail until markConfigReady has been
 * called, and after that they still fail for any key never set. The required order is to set
 * values, mark the config ready, and only then read.
 */
package app.config;

import app.util.ObjectUtils;

import java.util.HashMap;

public class Config {

    /**
     * Static, so every reader shares it.
     */
    private static final HashMap<Object, Object> values = new HashMap<Object, Object>();

    /**
     * Seeds the defaults: not ready, debug on, encryption off.
     */
    private Config() {
        values.put(ConfigKey.CONFIG_READY, false);
        values.put(ConfigKey.IS_DEBUG, true);
        values.put(ConfigKey.ENCRYPTED, false);
    }

    /**
     * The holder class delays creating the instance, and with it the seeding of defaults, until
     * getInstance is first called.
     */
    private static class InstanceHolder {
        private static final Config instance = new Config();
    }

    static Config getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the live map, so writes through it skip the setters' checks. ConfigFacade.init
     * relies on this to store the context before the config is ready.
     */
    final HashMap<Object, Object> getValues() {
        return values;
    }

    public final void markConfigReady() {
        values.put(ConfigKey.CONFIG_READY, true);
    }

    private void checkConfigReady() {
        if (!((Boolean)values.get(ConfigKey.CONFIG_READY))) {
            throw new RuntimeException("Configuration is not ready, call configure");
        }
    }

    final <T> T getValue(Object key) {
        checkConfigReady();
        if (values.get(key) == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        }
        // Unchecked cast: the caller's expected type is not verified here, so a mismatch shows up
        // as a ClassCastException where the result is used.
        return (T) values.get(key);
    }

    public final Config setApiHost(String host) {
        if (ObjectUtils.isEmpty(host)) {
            throw new NullPointerException("init host is null");
        }
        values.put(ConfigKey.API_HOST, host);
        return this;
    }

    public final Config setAppId(String appId) {
        if (ObjectUtils.isEmpty(appId)) {
            throw new NullPointerException("init appId is null");
        }
        values.put(ConfigKey.APP_ID, appId);
        return this;
    }

    public final Config setDebug(boolean debug) {
        System.out.println("设置是否为debug: " + debug);
        values.put(ConfigKey.IS_DEBUG, debug);
        return this;
    }

    public final Config setEncrypted(boolean encrypted) {
        values.put(ConfigKey.ENCRYPTED, encrypted);
        return this;
    }

    public final Config setInitBundleVersion(String initBundleVersion) {
        if (ObjectUtils.isEmpty(initBundleVersion)) {
            throw new NullPointerException("init bundle version is null");
        }
        values.put(ConfigKey.INIT_BUNDLE_VERSION, initBundleVersion);
        return this;
    }

    public final Config setInitApkVersion(String initApkVersion) {
        if (ObjectUtils.isEmpty(initApkVersion)) {
            throw new NullPointerException("init apk version is null");
        }
        values.put(ConfigKey.INIT_APK_VERSION, initApkVersion);
        return this;
    }

}
