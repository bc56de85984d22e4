/*
 * Keys under which Config stores each setting in its value map.
 */
package app.config;

public enum ConfigKey {
    API_HOST,
    APP_ID,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    IS_DEBUG,
    INIT_BUNDLE_VERSION,
    INIT_APK_VERSION,
    ENCRYPTED
}
