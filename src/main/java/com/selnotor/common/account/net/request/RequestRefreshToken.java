/*
 * Gson writes the single field under the key refreshToken when renewing a token.
 */
package com.selnotor.common.account.net.request;

/**
 * Described: 刷新token的参数
 *
 */

public class RequestRefreshToken {

    public String refreshToken;

    public RequestRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
