/*
 * Lazily created singleton around the app's default SharedPreferences, opened with the context
 * ActivityTracker supplies. It offers typed getters and setters for caller-chosen keys, plus named
 * user fields; the user password is encrypted with AesCrypto on write and decrypted on read.
 * Writes use apply, which returns before the disk write finishes, except the Context overload of
 * putLong, which uses its own named file and commits synchronously. The key-only getters return ""
 * for missing strings and -1 for missing numbers.
 */
package com.selnotor.common.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.ActivityTracker;
import app.storage2.AesCrypto;

public class HelperSP {

    public static String PREFERENCE_NAME = "PreferenceUtil";

    private static HelperSP instance = null;

    /**
     * Guards lazy creation so that concurrent first calls build a single instance.
     */
    private static Object mLock = new Object();

    private SharedPreferences mSharedPreferences = null;

    private Context mContext;

    /**
     * Name of an alternate preference file; while it is empty or null, getSharedPreferences falls
     * back to the default preferences.
     */
    private String mSprefname = null;

    private static final String URS_ID = "urs_id";
    private static final String URS_KEY = "urs_key";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_PWD = "user_pwd";
    private static final String USER_NAME = "user_name";
    private static final String USER_USERID = "user_userid";

    private HelperSP(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The context taken from ActivityTracker on the first call is kept for the life of the
     * instance.
     */
    public static HelperSP getInstance() {
        synchronized (mLock) {
            if (null == instance) {
                instance = new HelperSP(ActivityTracker.getContext());
            }
            return instance;
        }
    }

    public void putURSId(String ursid) {
        mSharedPreferences.edit().putString(URS_ID, ursid).apply();
    }

    public String getURSId() {
        return mSharedPreferences.getString(URS_ID, "");
    }

    public void putURSKey(String ursKey) {
        mSharedPreferences.edit().putString(URS_KEY, ursKey).apply();
    }

    public String getURSKey() {
        return mSharedPreferences.getString(URS_KEY, "");
    }

    public void putUserAccount(String userAccount) {
        mSharedPreferences.edit().putString(USER_ACCOUNT, userAccount).apply();
    }

    public void putUserPwd(String pwd) {
        // Stores AesCrypto's output rather than the given text; getUserPwd reverses it.
        mSharedPreferences.edit().putString(USER_PWD, AesCrypto.INSTANCE.encrypt(pwd)).apply();
    }

    public String getUserUserId() {
        return mSharedPreferences.getString(USER_USERID, "");
    }

    public void putUserUserId(String UserId) {
        mSharedPreferences.edit().putString(USER_USERID, UserId).apply();
    }

    public String getUserAccount() {
        return mSharedPreferences.getString(USER_ACCOUNT, "");
    }

    /**
     * Returns "" when nothing is stored. If decrypt returns empty, the stored string itself is
     * returned; otherwise newlines are stripped from the decrypted text.
     */
    public String getUserPwd() {
        String stored = mSharedPreferences.getString(USER_PWD, "");
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        String pwd = AesCrypto.INSTANCE.decrypt(stored);
        return TextUtils.isEmpty(pwd) ? stored : pwd.replaceAll("\n", "");
    }

    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, "");
    }

    /**
     * Behaves like putString with a caller-chosen key.
     */
    public void putSelectIdentify(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getSelectIdentify(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void putUserName(String userName) {
        mSharedPreferences.edit().putString(USER_NAME, userName).apply();
    }

    public void putFloat(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * -1f doubles as the missing-key value, so a stored -1 cannot be told apart from an absent
     * key.
     */
    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, -1f);
    }

    public void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, -1);
    }

    public void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, -1);
    }

    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Reads the fixed PREFERENCE_NAME file, not the default preferences used by the key-only
     * getLong, so values written through one overload are not seen by the other.
     */
    public long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, unlike the apply-based
     * setters.
     */
    public boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Goes through getSharedPreferences, so it reads the file named by setPrefFileName once one is
     * set.
     */
    public String getString(Context context, String prefKey, String defaultValue) {
        return getSharedPreferences(context).getString(prefKey, defaultValue);
    }

    public void putString(Context context, String prefKey, String value) {
        getSharedPreferences(context).edit().putString(prefKey, value).apply();
    }

    public boolean getBoolean(String prefKey, boolean defaultValue) {
        return mSharedPreferences.getBoolean(prefKey, defaultValue);
    }

    public void putBoolean(String prefKey, boolean value) {
        mSharedPreferences.edit().putBoolean(prefKey, value).apply();
    }

    /**
     * While no file name is set, the given context is ignored and the default preferences are
     * used.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = TextUtils.isEmpty(mSprefname) ? mSharedPreferences : context.getSharedPreferences(
                mSprefname, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * Affects only the Context-taking getString and putString; all other accessors keep using the
     * default preferences.
     */
    public void setPrefFileName(String spname) {
        mSprefname = spname;
    }
}
