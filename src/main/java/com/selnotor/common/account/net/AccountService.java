/*
 * Holds the process-wide account setup. init checks the external parameters, builds the Basic
 * authorization value from the client id and secret, and creates the network service from the
 * supplied environment. It then passes the same parameters to the token interceptor. init must run
 * before BASE_TOKEN, mINetWorkService or getBaseUrl are used, since all of them read state that
 * init sets.
 */
package com.selnotor.common.account.net;

import com.selnotor.common.account.interfaces.IAccountExternalParams;
import com.selnotor.common.account.utils.BaseTokenUtils;
import com.selnotor.common.network.NetworkEnv;

public class AccountService {
    public static String BASE_TOKEN;

    private static IAccountExternalParams mIAccountExternalParams = null;

    public static INetWorkService mINetWorkService;


    public static void init(IAccountExternalParams accountExternalParams) {
        if (accountExternalParams == null) {
            throw new NullPointerException("IAccountExternalParams can't null");
        }
        mIAccountExternalParams = accountExternalParams;
        // For id "a" and secret "b" this is "Basic " followed by the Base64 of "a:b", with line
        // breaks removed.
        BASE_TOKEN = String.format("Basic %s", BaseTokenUtils.getBase64(String.format("%s:%s", accountExternalParams.clientId(), accountExternalParams.clientSecret())));
        NetworkEnv xgRest = accountExternalParams.getXGRest();
        mINetWorkService = xgRest.create(INetWorkService.class);

        CommonTokenInterceptor.setIAccountExternalParams(accountExternalParams);
    }

    public static String getBaseUrl() {
        return mIAccountExternalParams.baseHost();
    }
}
