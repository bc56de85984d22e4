/*
 * Body for the password recovery POST; the constructor takes password, phone and verifyCode in
 * field order.
 */
package com.selnotor.common.account.net.request;

public class RequestFindPwd {
    public String password;
    public String phone;
    public String verifyCode;

    public RequestFindPwd(String password, String phone, String verifyCode) {
        this.password = password;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
