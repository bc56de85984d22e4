package com.selnotor.common.account.interfaces;

import com.selnotor.common.account.net.reponse.ResponseLogin;

/**
 * 刷新TOKEN回调
 */
public interface IRefreshTokenCallback {
    /**
     * TOKEN刷新成功
     *
     * @param mModel TOKEN模型类
     */
    void refreshSuccess(ResponseLogin mModel);
}
