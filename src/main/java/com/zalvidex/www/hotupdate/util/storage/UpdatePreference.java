/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the hot-update
 * state: the base, index and last bundle versions, which bundle slot to load, first-launch flags,
 * and account and phone strings. Each key is the name() of a PreferenceKey constant, so renaming a
 * constant orphans its stored value. Getters return a fixed default when a key is absent. Setters
 * write with commit(), which blocks until the write finishes and returns whether it succeeded.
 */
package com.zalvidex.www.hotupdate.util.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

/**
 * description:存储preference 统一管理
 */

public class UpdatePreference {
    /**
     * Built once, when the class is first loaded, so Update.getApplicationContext() must already
     * be usable at that moment; every accessor shares this single instance.
     */
    private static final SharedPreferences PREFERENCES
            = PreferenceManager.getDefaultSharedPreferences(Update.getApplicationContext());

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    /**
     * @return "" or stored base version
     */
    public static String getBaseVersion() {
       return getAppPreference()
               .getString(PreferenceKey.BASE_VERSION_KEY.name(),"");
    }

    public static Boolean setBaseVersion(String version) {
        // A null version short-circuits to false without touching storage, so a stored version is
        // never null and the getter yields either a stored string or the empty default.
        return version != null
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.BASE_VERSION_KEY.name(),version)
                .commit();
    }

    /**
     *
     * @return "" or stored index version
     */
    public static String getIndexVersion() {
        return getAppPreference()
                .getString(PreferenceKey.INDEX_VERSION_KEY.name(), "");
    }

    public static boolean setIndexVersion(String version) {
        return version != null
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.INDEX_VERSION_KEY.name(), version)
                .commit();
    }

    public static String getLastVersion() {
        return getAppPreference()
                .getString(PreferenceKey.LAST_VERSION_KEY.name(), "");
    }

    public static boolean setLastVersion(String version) {
        return version != null
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.LAST_VERSION_KEY.name(), version)
                .commit();
    }

    /**
     * 获取当前加载本地化bundle包的路径标识，默认last
     * @return "index" 或 "last" 等路径标识
     */
    public static String getLoadBundlePath() {
        // Defaults to "last" when nothing has been stored. UpdateUtil switches on this value and
        // falls back to the built-in bundle version for anything other than "index" or "last".
        return getAppPreference()
                .getString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), "last");
    }

    /**
     * 设置当前加载本地化bundle包的路径标识
     * @param loadBundlePath 路径标识
     * @return true 设置成功
     */
    public static boolean setLoadBundlePath(String loadBundlePath) {
        // Unlike the version setters, this also rejects strings that StringEmptyUtil.isNotEmpty
        // considers empty, so the slot name cannot be cleared through this method.
        return StringEmptyUtil.isNotEmpty(loadBundlePath)
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), loadBundlePath)
                .commit();
    }

    /**
     * 获取是否初次进入app
     * @return true 初次进入app
     */
    public static boolean getIsFirstTime(){
        // An absent key reads as false, so a fresh install reports false here until
        // setFirstTime(true) is committed.
        return getAppPreference()
                .getBoolean(PreferenceKey.IS_FIRST_KEY.name(), false);
    }

    /**
     * 设置是否初次进入app
     * @return true 设置成功
     */
    public static boolean setFirstTime(Boolean isFirstTime){
        return getAppPreference()
                .edit()
                .putBoolean(PreferenceKey.IS_FIRST_KEY.name(),isFirstTime)
                .commit();
    }

    /**
     * 获取是否是第一次进入首页，
     * @return true为默认，即需要首页初始化
     */
    public static boolean getFirstTimeOk(){
        // Defaults to true, the opposite of getIsFirstTime, so it reports that home-page
        // initialisation is needed until false is committed.
        return getAppPreference()
                .getBoolean(PreferenceKey.IS_FIRST_OK_KEY.name(), true);
    }

    /**
     * 设置是否第一次进入首页
     * @return return true 设置成功
     */
    public static boolean setFirstTimeOk(Boolean isOK){
        return getAppPreference()
                .edit()
                .putBoolean(PreferenceKey.IS_FIRST_OK_KEY.name(), isOK)
                .commit();
    }

    /**
     * 存储account
     * @param account 账号
     * @return 是否存储成功
     */
    public static boolean setAccount(String account){
        // Empty or null accounts are refused and return false, which leaves any previously stored
        // account in place; setPhone follows the same rule.
        return StringEmptyUtil.isNotEmpty(account)
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.ACCOUNT_KEY.name(),account)
                .commit();
    }

    /**
     * 获取account
     * @return ""或者有效account
     */
    public static String getAccount(){
        return getAppPreference().getString(PreferenceKey.ACCOUNT_KEY.name(),"");
    }

    /**
     * 保存手机号码
     * @param phone 手机号码
     * @return 是否存储成功
     */
    public static boolean setPhone(String phone){
        return StringEmptyUtil.isNotEmpty(phone)
                && getAppPreference()
                .edit()
                .putString(PreferenceKey.PHONE_KEY.name(),phone)
                .commit();
    }

    /**
     * 获取手机号码
     * @return ""或者有效手机号码
     */
    public static String getPhone(){
        return getAppPreference().getString(PreferenceKey.PHONE_KEY.name(),"");
    }

}
