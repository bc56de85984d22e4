/*
 * Stores version numbers, the active bundle slot, the account and the phone in the app's default
 * SharedPreferences, each under a PreferenceKey name. Getters fall back to an empty string, except
 * the bundle slot, which defaults to "last". Setters write synchronously with commit and return
 * whether the write succeeded.
 */
package app.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config.ConfigFacade;
import app.util.ObjectUtils;

public class VersionPreferences {

    /**
     * This is loaded once when the class first loads, so the application context must already be
     * available to ConfigFacade by then.
     */
    private static final SharedPreferences preferences;

    static {
        preferences = PreferenceManager.getDefaultSharedPreferences(ConfigFacade.getApplicationContext());
    }

    private static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getBaseVersion() {
        // An empty string means no base version has been saved.
        return getPreferences().getString(PreferenceKey.BASE_VERSION_KEY.name(), "");
    }

    public static Boolean setBaseVersion(String baseVersion) {
        if (baseVersion == null) return false;
        // Null is rejected with false before any edit; commit blocks until written and returns its
        // success.
        return getPreferences().edit().putString(PreferenceKey.BASE_VERSION_KEY.name(), baseVersion).commit();
    }

    public static String getIndexVersion() {
        return getPreferences().getString(PreferenceKey.INDEX_VERSION_KEY.name(), "");
    }

    public static boolean setIndexVersion(String indexVersion) {
        if (indexVersion == null) return false;
        // Same null rule as setBaseVersion, but this returns a primitive boolean where
        // setBaseVersion returns a boxed Boolean.
        return getPreferences().edit().putString(PreferenceKey.INDEX_VERSION_KEY.name(), indexVersion).commit();
    }

    public static String getLastVersion() {
        return getPreferences().getString(PreferenceKey.LAST_VERSION_KEY.name(), "");
    }

    public static boolean setLastVersion(String lastVersion) {
        if (lastVersion == null) return false;
        return getPreferences().edit().putString(PreferenceKey.LAST_VERSION_KEY.name(), lastVersion).commit();
    }

    public static String getLoadBundlePath() {
        // Defaults to "last" when unset; UpdateChecker treats only "last" and "index" as slot
        // names.
        return getPreferences().getString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), "last");
    }

    public static boolean setLoadBundlePath(String path) {
        // Unlike the other setters, this goes through ObjectUtils.isNotEmpty instead of a plain
        // null check.
        if (!ObjectUtils.isNotEmpty(path)) return false;
        return getPreferences().edit().putString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), path).commit();
    }

    /**
     * Null is refused; an empty string clears the stored account (unBindAccount).
     */
    public static boolean setAccount(String account) {
        if (account == null) return false;
        return getPreferences().edit().putString(PreferenceKey.ACCOUNT_KEY.name(), account).commit();
    }

    public static String getAccount() {
        // Empty when no account is bound; UpdateLogger sends this value as appUserID.
        return getPreferences().getString(PreferenceKey.ACCOUNT_KEY.name(), "");
    }

    /**
     * As with the account, an empty phone number clears the stored one.
     */
    public static boolean setPhone(String phone) {
        if (phone == null) return false;
        return getPreferences().edit().putString(PreferenceKey.PHONE_KEY.name(), phone).commit();
    }

    public static String getPhone() {
        // Empty when unset; UpdateLogger sends this value as phone.
        return getPreferences().getString(PreferenceKey.PHONE_KEY.name(), "");
    }
}
