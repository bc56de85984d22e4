/*
 * Body for the unbind POST; the constructor sets phone, type and verifyCode in that order.
 */
package com.selnotor.common.account.net.request;

/**
 * Described: 解绑三方请求参数
 *
 */

public class RequestUnBind {
    public String phone;
    public String type; //第三方类型
    public String verifyCode;

    public RequestUnBind(String phone, String type, String verifyCode) {
        this.phone = phone;
        this.type = type;
        this.verifyCode = verifyCode;
    }
}
