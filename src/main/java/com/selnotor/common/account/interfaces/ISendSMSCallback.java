/*
 * Declares a single no-argument success hook for sending an SMS code.
 */
package com.selnotor.common.account.interfaces;

/**
 * 发送短信接口回调
 */

public interface ISendSMSCallback {
    void sendSuccess();

}
