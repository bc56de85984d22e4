/*
 * Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push, not served; a cloud service):
 * the answer to a register call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
