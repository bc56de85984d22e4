/*
 * Declares a single no-argument success hook for binding a third-party account.
 */
package com.selnotor.common.account.interfaces;

/**
 * 绑定三方回调
 */

public interface IBindThirdCallback {
    void bindThirdSuccess();
}
