/*
 * Body for the payment reset credential POST; constructor order is password, phone, verifyCode.
 */
package com.selnotor.common.account.net.request;

public class RequestResetCredential {
    public String password;
    public String phone;
    public String verifyCode;

    public RequestResetCredential(String password, String phone, String verifyCode) {
        this.password = password;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
