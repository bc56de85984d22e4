/*
 * Gson writes these fields by name in the re-login body; constructor order is password, type,
 * username.
 */
package com.selnotor.common.account.net.request;

public class RequestLogin {
    public String password;
    public String type;
    public String username;

    public RequestLogin(String password, String type, String username) {
        this.password = password;
        this.type = type;
        this.username = username;
    }
}
