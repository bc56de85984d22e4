/*
 * Body for the bind-check POST, holding phone and type as set by the constructor.
 */
package com.selnotor.common.account.net.request;

/**
 * Described: 检查三方账号是否绑定 参数
 *
 */

public class RequestCheckBind {
    public String phone;
    public String type;

    public RequestCheckBind(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
