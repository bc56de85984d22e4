package app.account.model;

import android.support.annotation.NonNull;

import com.selnotor.common.network.NetworkEnv;

/**
 * @brief 账号请求的对外参数
 */
public interface AccountInfo {
    /**
     * @brief 获取应用的版本号
     *
     * @return 应用的版本号
     */
    @NonNull
    String getAppVersion();

    /**
     * @brief 获取账号服务的地址
     *
     * @return 账号服务的地址
     */
    @NonNull
    String getBaseUrl();

    /**
     * @brief 获取登录、注册的 client_id
     *
     * @return 登录、注册的 client_id
     */
    @NonNull
    String getClientId();

    /**
     * @brief 获取登录、注册的 client_secret
     *
     * @return 登录、注册的 client_secret
     */
    @NonNull
    String getClientSecret();

    /**
     * @brief 获取设备标识 client_sn
     *
     * @return 设备标识 client_sn
     */
    @NonNull
    String getClientSn();

    /**
     * @brief 获取账号请求使用的 NetworkEnv
     *
     * @return 账号请求使用的 NetworkEnv
     */
    @NonNull
    NetworkEnv getNetworkEnv();

    /**
     * @brief 获取登录、注册的来源 client_source
     *
     * @return 登录、注册的来源 client_source
     */
    @NonNull
    String getClientSource();
}
