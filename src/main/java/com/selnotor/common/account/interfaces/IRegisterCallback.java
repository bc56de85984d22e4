/*
 * Declares a single no-argument success hook for the registration flow.
 */
package com.selnotor.common.account.interfaces;

/**
 * 注册回调
 */
public interface IRegisterCallback {
    void registerSuccess();
}
