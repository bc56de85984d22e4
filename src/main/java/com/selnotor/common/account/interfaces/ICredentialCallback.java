package com.selnotor.common.account.interfaces;

/**
 * 获取凭证接口回调
 */

public interface ICredentialCallback {

    /**
     * 成功获取到 clientLogin 登录凭证
     *
     * @param clientLogin 服务端返回的 clientLogin 登录凭证
     */
    void getCredentialSuccess(String clientLogin);

}
