/*
 * Declares a single no-argument success hook for unbinding a third-party account.
 */
package com.selnotor.common.account.interfaces;

/**
 * 解绑回调
 */

public interface IUnBindCallback {
    void unBindSuccess();
}
