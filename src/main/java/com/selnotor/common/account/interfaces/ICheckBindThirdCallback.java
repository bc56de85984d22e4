/*
 * Declares one success hook that receives the boolean result of a bind-status check.
 */
package com.selnotor.common.account.interfaces;

/**
 * 检测三方是否绑定
 */
public interface ICheckBindThirdCallback {
    void checkBindThirdSuccess(boolean isBind);
}
