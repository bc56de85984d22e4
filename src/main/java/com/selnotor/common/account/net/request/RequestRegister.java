/*
 * Registration body; the constructor sets all four fields in declared order, with verifyCode last.
 */
package com.selnotor.common.account.net.request;

public class RequestRegister {
    public String password;
    public String type;
    public String username;
    // 只有在使用用户名和手机号注册时使用
    public String verifyCode;

    public RequestRegister(String password, String type, String username, String verifyCode) {
        this.password = password;
        this.type = type;
        this.username = username;
        this.verifyCode = verifyCode;
    }
}
