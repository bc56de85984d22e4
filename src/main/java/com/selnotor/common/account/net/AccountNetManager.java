/*
 * Holds process-wide account networking state built from one AccountInfo: init rejects null,
 * derives the client Basic header, creates the service from the supplied network environment and
 * passes the same config to the token interceptor. Until init runs, the public fields stay null
 * and getBaseUrl throws NullPointerException.
 */
package com.selnotor.common.account.net;

import app.account.model.AccountInfo;
import app.util2.Base64Util;

/**
 * Described: 网络请求管理类
 *
 */

public class AccountNetManager {

    public static INetWorkService accountService;

    public static String authorizationHeader;

    private static AccountInfo externalParams;

    public static void init(AccountInfo params){
        if (params == null){
            throw new NullPointerException("IAccountExternalParams can't null");
        }

        externalParams = params;
        // Basic header built from "clientId:clientSecret", Base64-encoded, e.g. "a:b" gives "Basic
        // YTpi".
        authorizationHeader = String.format("Basic %s", Base64Util.encode(String.format("%s:%s", externalParams.getClientId(), externalParams.getClientSecret())));
        // Calling init again replaces both public statics and the interceptor's config.
        accountService = params.getNetworkEnv().create(INetWorkService.class);
        AccountTokenInterceptor.setConfig(externalParams);
    }

    public static String getBaseUrl(){
        return externalParams.getBaseUrl();
    }
}
