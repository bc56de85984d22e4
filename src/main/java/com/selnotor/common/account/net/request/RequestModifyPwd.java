/*
 * Body for the password change POST; note the constructor takes the new password before the old
 * one.
 */
package com.selnotor.common.account.net.request;

public class RequestModifyPwd {
    public String newPassword;
    public String oldPassword;

    public RequestModifyPwd(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }
}
