/*
 * Keeps one process-wide HelperSP, created lazily from CoreUtils.getAppContext() under a lock,
 * wrapped around the app's default SharedPreferences. Typed get/put pairs write asynchronously
 * with apply(), and getters return fixed defaults ("" for strings, -1 for numbers) when a key is
 * absent. The password is stored as AesCrypto ciphertext and decrypted when read. The
 * Context-taking overloads read either the file named by PREFERENCE_NAME or a file chosen by
 * setPrefFileName, which falls back to the default preferences until a name is set.
 */
package com.torsario.net.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.xg.utils.util.CoreUtils;

import app.storage2.AesCrypto;

public class HelperSP {
    /**
     * Public and non-final, so it can be reassigned. Only the Context-taking long overloads read
     * it.
     */
    public static String PREFERENCE_NAME = "PreferenceUtil";
    private static final String URS_ID = "urs_id";
    private static final String URS_KEY = "urs_key";
    private static final String USER_USERID = "user_userid";
    private static final String USER_NAME = "user_name";

    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_PWD = "user_pwd";


    private Context mContext;

    private static HelperSP instance = null;
    /**
     * Every getInstance call takes this lock, not only the first one.
     */
    private static Object mLock = new Object();

    private SharedPreferences mSharedPreferences = null;

    private String mSprefname = null;

    private HelperSP(Context context) {
        this.mContext = context;
        // Every accessor that takes no Context reads and writes this default preferences file.
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static HelperSP getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new HelperSP(CoreUtils.getAppContext());
            }

            return instance;
        }
    }

    /**
     * The URS id and key are stored exactly as given, unlike the password.
     */
    public void putURSId(String str){
        this.mSharedPreferences.edit().putString(URS_ID,str).apply();
    }
    public String getURSId(){
        return this.mSharedPreferences.getString(URS_ID,"");
    }
    public void putURSKey(String str){
        this.mSharedPreferences.edit().putString(URS_KEY,str).apply();
    }
    public String getURSKey(){
        return this.mSharedPreferences.getString(URS_KEY,"");
    }

    public void putUserAccount(String str) {
        this.mSharedPreferences.edit().putString(USER_ACCOUNT, str).apply();
    }

    public void putUserPwd(String str) {
        // Stores the AesCrypto ciphertext instead of the given text, and getUserPwd reverses this.
        this.mSharedPreferences.edit().putString(USER_PWD, AesCrypto.INSTANCE.encrypt(str)).apply();
    }

    public String getUserUserId() {
        return this.mSharedPreferences.getString(USER_USERID,"");
    }

    public void putUserUserId(String str) {
        this.mSharedPreferences.edit().putString(USER_USERID, str).apply();
    }

    public String getUserAccount() {
        return this.mSharedPreferences.getString(USER_ACCOUNT, "");
    }

    public String getUserPwd() {
        String stored = this.mSharedPreferences.getString(USER_PWD, "");
        // An absent or empty value returns "" without attempting decryption.
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        // Line breaks in the decrypted text are stripped before returning, so "ab\ncd" yields
        // "abcd".
        String pwd = AesCrypto.INSTANCE.decrypt(stored);
        // A value that does not decrypt (plaintext written earlier) is returned as stored.
        return TextUtils.isEmpty(pwd) ? stored : pwd.replaceAll("\n", "");
    }



    public String getUserName() {
        return this.mSharedPreferences.getString(USER_NAME, "");
    }

    /**
     * The key is supplied by the caller and shares the namespace with the fixed keys above, so
     * passing "user_name" would overwrite the stored user name.
     */
    public void putSelectIdentify(String key, String str) {
        this.mSharedPreferences.edit().putString(key, str).apply();
    }

    public String getSelectIdentify(String key) {
        return this.mSharedPreferences.getString(key, "");
    }

    public void putUserName(String str) {
        this.mSharedPreferences.edit().putString(USER_NAME, str).apply();
    }


    public void putFloat(String key, float value) {
        this.mSharedPreferences.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        // A stored -1.0F cannot be told apart from a missing key. getInt and getLong without a
        // default behave the same way with -1.
        return this.mSharedPreferences.getFloat(key, -1.0F);
    }

    public void putInt(String key, int value) {
        this.mSharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return this.mSharedPreferences.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return this.mSharedPreferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        this.mSharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return this.mSharedPreferences.getLong(key, -1L);
    }

    public void putString(String key, String value) {
        this.mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return this.mSharedPreferences.getString(key, "");
    }

    /**
     * Reads the PREFERENCE_NAME file, so values written with putLong(String, long) to the default
     * preferences are not seen here.
     */
    public long getLong(Context ctx, String key, long defaultValue) {
        SharedPreferences preference = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getLong(key, defaultValue);
    }

    /**
     * Uses commit(), which writes synchronously and reports success, unlike the apply()-based
     * setters.
     */
    public boolean putLong(Context ctx, String key, long value) {
        SharedPreferences preference = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Which file this reads depends on whether setPrefFileName has been given a non-empty name.
     */
    public String getString(Context ctx, String key, String defaultValue) {

        return getSharedPreferences(ctx).getString(key, defaultValue);
    }

    public void putString(Context ctx, String key, String value) {
        getSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        this.mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * When no name is set (null or empty), ctx is ignored and the default preferences are
     * returned. Otherwise the named private file is opened from ctx on each call.
     */
    public SharedPreferences getSharedPreferences(Context ctx) {
        return TextUtils.isEmpty(this.mSprefname) ? this.mSharedPreferences : ctx.getSharedPreferences(this.mSprefname, Context.MODE_PRIVATE);
    }


    /**
     * Affects only the Context-taking getString/putString overloads. Passing null or "" sends them
     * back to the default preferences.
     */
    public void setPrefFileName(String prefName) {

        this.mSprefname = prefName;
    }
}
