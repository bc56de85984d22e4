/*
 * Body for the user name check POST; the constructor takes type before username.
 */
package com.selnotor.common.account.net.request;

public class RequestVerifyUserName {
    public String type;
    public String username;

    public RequestVerifyUserName(String type, String username) {
        this.type = type;
        this.username = username;
    }
}
