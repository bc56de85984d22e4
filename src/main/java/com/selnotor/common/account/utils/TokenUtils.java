/*
 * Stores and reads the login state through HelperSP. Access and refresh tokens and the password
 * are kept encrypted with AesCrypto, while the account and login type are stored as given.
 * CommonTokenInterceptor reads the bearer token and stored credentials from here, and saves a new
 * access token here after a re-login. The token keys are the interceptor's constants, so renaming
 * either side loses stored values.
 */
package com.selnotor.common.account.utils;

import android.text.TextUtils;

import com.selnotor.common.account.net.AccountService;
import com.selnotor.common.account.net.CommonTokenInterceptor;

import app.storage2.AesCrypto;

public class TokenUtils {

    /**
     * These keys differ from HelperSP's user_account and user_pwd, so the two sets of accessors
     * keep separate copies.
     */
    private static final String ACCOUNT = "account";

    private static final String PWD = "pwd";

    private static final String LOGIN_TYPE = "login_type";

    /**
     * The prefix is lowercase "bearer" and a space, followed by the decrypted stored token.
     */
    public static String getBearerToken() {
        return String.format("bearer %s", getAccessToken());
    }

    public static String getBearerToken(String token) {
        return String.format("bearer %s", token);
    }

    public static String getBaseToken() {
        return AccountService.BASE_TOKEN;
    }

    public static String getAccessToken() {
        String encryptToken = HelperSP.getInstance().getString(CommonTokenInterceptor.ACCESS_TOKEN);
        String token = AesCrypto.INSTANCE.decrypt(encryptToken);
        // Unlike decryptPwd, an empty decryption yields "" rather than the stored string; newlines
        // are removed from the token.
        return TextUtils.isEmpty(token) ? "" : token.replaceAll("\n", "");
    }

    public static String getRefreshToken() {
        String encryptRefreshToken = HelperSP.getInstance().getString(CommonTokenInterceptor.REFRESH_TOKEN);
        String refreshToken = AesCrypto.INSTANCE.decrypt(encryptRefreshToken);
        return TextUtils.isEmpty(refreshToken) ? "" : refreshToken.replaceAll("\n", "");
    }

    public static void putAccessToken(String token) {
        HelperSP.getInstance().putString(CommonTokenInterceptor.ACCESS_TOKEN, AesCrypto.INSTANCE.encrypt(token));
    }

    public static void putRefreshToken(String refreshToken) {
        HelperSP.getInstance().putString(CommonTokenInterceptor.REFRESH_TOKEN, AesCrypto.INSTANCE.encrypt(refreshToken));
    }

    public static void putToken(String token, String refreshToken) {
        HelperSP.getInstance().putString(CommonTokenInterceptor.ACCESS_TOKEN, AesCrypto.INSTANCE.encrypt(token));
        HelperSP.getInstance().putString(CommonTokenInterceptor.REFRESH_TOKEN, AesCrypto.INSTANCE.encrypt(refreshToken));
    }

    /**
     * Clears the tokens, account and password by writing empty strings; LOGIN_TYPE stays in place.
     */
    public static void exitLogin() {
        HelperSP.getInstance().putString(CommonTokenInterceptor.ACCESS_TOKEN, "");
        HelperSP.getInstance().putString(CommonTokenInterceptor.REFRESH_TOKEN, "");
        HelperSP.getInstance().putString(ACCOUNT, "");
        HelperSP.getInstance().putString(PWD, "");
    }

    public static void putAccount(String account) {
        HelperSP.getInstance().putString(ACCOUNT, account);
    }

    public static void putPwd(String pwd) {
        HelperSP.getInstance().putString(PWD, AesCrypto.INSTANCE.encrypt(pwd));
    }

    public static String getLoginAccount() {
        return HelperSP.getInstance().getString(ACCOUNT);
    }

    public static String getLoginPwd() {
        return decryptPwd(HelperSP.getInstance().getString(PWD));
    }

    /**
     * Falls back to the stored text when decryption yields empty, as HelperSP.getUserPwd does.
     */
    private static String decryptPwd(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        String pwd = AesCrypto.INSTANCE.decrypt(stored);
        return TextUtils.isEmpty(pwd) ? stored : pwd.replaceAll("\n", "");
    }

    public static String getLoginType() {
        return HelperSP.getInstance().getString(LOGIN_TYPE);
    }

    /**
     * Saves the three values the interceptor's re-login request reads; the password is stored
     * encrypted, so read it back through getLoginPwd.
     */
    public static void putLoginElements(String account, String loginPwd, String loginType) {
        HelperSP.getInstance().putString(ACCOUNT, account);
        HelperSP.getInstance().putString(PWD, AesCrypto.INSTANCE.encrypt(loginPwd));
        HelperSP.getInstance().putString(LOGIN_TYPE, loginType);
    }
}
