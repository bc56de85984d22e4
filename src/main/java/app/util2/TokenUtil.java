/*
 * Stores and reads the login session in PreferenceUtil. The access token, refresh token and
 * password are AES-encrypted under the keys token, refresh_token and pwd, while account and
 * login_type are stored as plain strings. The token and password readers decrypt the stored value
 * and turn a null or empty result into an empty string. saveLoginInfo posts an AccountChangedEvent
 * on the default EventBus after its writes, and clearSession blanks four keys.
 */
package app.util2;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import app.event.AccountChangedEvent;
import app.storage2.AesCrypto;

public class TokenUtil {
    static public String getAuthHeader() {
        // With no saved token this yields "bearer " followed by an empty token.
        return String.format("bearer %s", getToken());
    }

    static public String buildAuthHeader(String token) {
        return String.format("bearer %s", token);
    }

    /**
     * @ brief 获取登录用户的 Token
     */
    static public String getToken() {
        String token = AesCrypto.INSTANCE.decrypt(PreferenceUtil.getInstance().getString("token"));
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        // Removes any line breaks left in the decrypted text before it is placed in a header.
        return token.replaceAll("\n", "");
    }

    /**
     * @ brief 获取登录用户的 Refresh Token
     */
    static public String getRefreshToken() {
        String token = AesCrypto.INSTANCE.decrypt(PreferenceUtil.getInstance().getString("refresh_token"));
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        return token.replaceAll("\n", "");

    }

    static public void saveToken(String token) {
        PreferenceUtil.getInstance().putString("token", AesCrypto.INSTANCE.encrypt(token));
    }

    static public void saveRefreshToken (String token) {
        PreferenceUtil.getInstance().putString("refresh_token", AesCrypto.INSTANCE.encrypt(token));
    }

    /**
     * @brief 清除当前登录用户的登录数据
     */
    static public void clearSession() {
        // login_type is not cleared here, so getLoginType still returns the last type after
        // clearSession.
        PreferenceUtil.getInstance().putString("token", "");
        PreferenceUtil.getInstance().putString("refresh_token", "");
        PreferenceUtil.getInstance().putString("account", "");
        PreferenceUtil.getInstance().putString("pwd", "");
    }

    static public void savePassword(String pwd) {
        PreferenceUtil.getInstance().putString("pwd", AesCrypto.INSTANCE.encrypt(pwd));
    }

    static public String getAccount() {
        // The account is stored unencrypted, unlike the password, so it is returned as read.
        return PreferenceUtil.getInstance().getString("account");
    }

    static public String getPassword() {
        String pwd = AesCrypto.INSTANCE.decrypt(PreferenceUtil.getInstance().getString("pwd"));
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }

        return pwd;
    }

    static public String getLoginType() {
        return PreferenceUtil.getInstance().getString("login_type");
    }

    static public void saveLoginInfo(String account, String pwd, String type){
        PreferenceUtil.getInstance().putString("account", account);
        PreferenceUtil.getInstance().putString("pwd", AesCrypto.INSTANCE.encrypt(pwd));
        PreferenceUtil.getInstance().putString("login_type", type);

        // The event is posted after all three writes. Because apply updates the in-memory values
        // at once, subscribers already see the new account.
        EventBus.getDefault().post(new AccountChangedEvent());
    }
}
