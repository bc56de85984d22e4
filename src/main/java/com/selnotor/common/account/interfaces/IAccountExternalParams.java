package com.selnotor.common.account.interfaces;

import android.support.annotation.NonNull;

import com.selnotor.common.network.NetworkEnv;

/**
 * 账户对外传入参数
 */
public interface IAccountExternalParams {

    /**
     * 获取业务服务应用的域名
     *
     * @return 业务服务应用的域名
     */
    @NonNull
    String baseHost();

    /**
     * Version string of the host application; like every value here, it is declared non-null.
     */
    @NonNull
    String appVersion();

    /**
     * 获取登录注册的 AppId
     *
     * @return AppId
     */
    @NonNull
    String clientId();

    /**
     * 获取登录、注册的 AppSecret
     *
     * @return
     */
    @NonNull
    String clientSecret();

    /**
     * 获取登录、注册的来源
     *
     * @return
     */
    @NonNull
    String clientSource();

    /**
     * 传入 XG 框架提供的 NetworkEnv 对象
     *
     * @return 返回 NetworkEnv 对象
     */
    @NonNull
    NetworkEnv getXGRest();


}
