/*
 * Declares a single no-argument success hook for the find-password flow.
 */
package com.selnotor.common.account.interfaces;

/**
 * 找回密码回调
 */
public interface IFindPwdCallback {
    void findPwdSuccess();
}
