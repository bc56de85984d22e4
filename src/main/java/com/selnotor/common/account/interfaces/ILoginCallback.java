/*
 * Declares one success hook that receives the parsed ResponseLogin model after login.
 */
package com.selnotor.common.account.interfaces;

import com.selnotor.common.account.net.reponse.ResponseLogin;

/**
 * 登录回调
 */
public interface ILoginCallback {
    void loginSuccess(ResponseLogin mModel);
}
