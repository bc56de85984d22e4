/*
 * Body for the third-party bind POST; the constructor sets all four public fields, which the
 * service's converter writes into the request.
 */
package com.selnotor.common.account.net.request;

/**
 * Described: 第三方绑定请求参数
 *
 */

public class RequestBindThird {
    public String openId;// 第三方的唯一标识
    public String phone;
    public String type; //第三方类型
    public String verifyCode;

    public RequestBindThird(String openId, String phone, String type, String verifyCode) {
        this.openId = openId;
        this.phone = phone;
        this.type = type;
        this.verifyCode = verifyCode;
    }
}
