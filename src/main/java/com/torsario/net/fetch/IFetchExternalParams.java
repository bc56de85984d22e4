package com.torsario.net.fetch;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Values the network layer pulls from the host application, such as client credentials, hosts, the
 * Android context and extra OkHttp interceptors.
 */
public interface IFetchExternalParams {
    /**
     * 开发环境 debug  还是release正式打包环境
     *
     * @return
     */
    boolean isRelease();

    /**
     * Invoked when the token is invalid.
     */
    void tokenInValid();

    /**
     * The clientId in the request parameters (client_id)
     *
     * @return
     */
    String clientId();

    /**
     * The clientSecret in the request parameters (client_secret)
     *
     * @return
     */
    String clientSecret();

    /**
     * The clientSource (client_source)
     *
     * @return
     */
    String clientSource();

    /**
     * Host of the user center service
     *
     * @return
     */
    String userCenterHost();

    String mockHost();
    String appVersion();
    /**
     * Android Context supplied by the host application.
     */
    Context getContext();
    /**
     * Additional OkHttp interceptors
     *
     * @return
     */
    List<Interceptor> interceptors();

    /**
     * 业务一级域名
     * @return
     */
    String getBussinessApi();

    /**
     * 支付环境（包含正式环境和沙箱测试环境）
     */
    String getPayApi();
}
