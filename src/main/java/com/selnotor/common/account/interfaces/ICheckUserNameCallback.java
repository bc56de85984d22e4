/*
 * Declares one success hook that receives the boolean outcome of a username check.
 */
package com.selnotor.common.account.interfaces;

/**
 * 检测用户名回调
 */

public interface ICheckUserNameCallback {
    void checkUserNameSuccess(boolean isUserName);
}
