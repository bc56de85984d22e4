package app.account.model;

import android.support.annotation.NonNull;

import com.selnotor.common.network.NetworkEnv;

/**
 * @brief 账号信息
 */
public interface AccountInfo {
    /**
     * @brief 获取某个登录过账号的用户ID
     *
     * @return 某个登录过账号的用户ID
     */
    @NonNull
    String getUserId();

    /**
     * @brief 获取某个登录过账号的 Token
     *
     * @return 某个登录过账号的 Token
     */
    @NonNull
    String getToken();

    /**
     * @brief 获取某个登录过账号的刷新 Refresh Token
     *
     * @return 某个登录过账号的刷新 Refresh Token
     */
    @NonNull
    String getRefreshToken();

    /**
     * @brief 获取某个登录过账号的手机号
     *
     * @return 某个登录过账号的手机号
     */
    @NonNull
    String getPhone();

    /**
     * @brief 获取某个登录过账号的登录类型
     *
     * @return 某个登录过账号的登录类型
     */
    @NonNull
    String getLoginType();

    /**
     * @brief 获取某个登录过账号的网络环境
     *
     * @return 某个登录过账号的网络环境
     */
    @NonNull
    NetworkEnv getNetworkEnv();

    /**
     * @brief 获取某个登录过账号的昵称
     *
     * @return 某个登录过账号昵称
     */
    @NonNull
    String getNickname();
}
