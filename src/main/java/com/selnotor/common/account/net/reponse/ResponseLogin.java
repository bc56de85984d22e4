package com.selnotor.common.account.net.reponse;

/**
 * Field names match the JSON keys exactly, so they stay snake_case.
 */
public class ResponseLogin {

    /**
     * access_token : <access token>
     * token_type : bearer
     * refresh_token : <refresh token>
     * expires_in : 5399
     * scope : app
     */

    public String access_token;
    public String token_type;
    public String refresh_token;
    /**
     * Lifetime in seconds, e.g. 5399 is about 90 minutes.
     */
    public int expires_in;
    public String scope;

}
