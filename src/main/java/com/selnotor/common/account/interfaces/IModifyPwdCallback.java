/*
 * Declares a single no-argument success hook for the password change flow.
 */
package com.selnotor.common.account.interfaces;

/**
 * 修改密码回调
 */
public interface IModifyPwdCallback {
    void modifyPwdSuccess();
}
