/*
 * Keys for VersionPreferences; each constant's name() is the stored key, so renaming one orphans
 * its saved value.
 */
package app.storage;

public enum PreferenceKey {

    BASE_VERSION_KEY,
    INDEX_VERSION_KEY,
    LAST_VERSION_KEY,
    LOAD_BUNDLE_PATH_KEY, // 指定加载的jsbundle在last路径下还是在index路径下
    IS_FIRST_KEY, // 是否第一次启动
    IS_FIRST_OK_KEY, // 第一次启动流程是否顺利

    // 用户账号
    ACCOUNT_KEY,
    // 用户手机号
    PHONE_KEY;

}
