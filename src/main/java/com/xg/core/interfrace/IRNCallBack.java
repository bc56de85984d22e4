/*
 * Callback contract for a result: a success payload, a ResponseThrowable on failure, or a string
 * resource id for an error message.
 */
package com.xg.core.interfrace;

import android.support.annotation.StringRes;

import com.selnotor.common.network.exception.ExceptionHandle;

public interface IRNCallBack {
    /**
     * 成功的回调函数
     */
    void onSuccess(Object object);

    /**
     * 请求错误
     */
    void onFailed(ExceptionHandle.ResponseThrowable throwable);

    /**
     * 错误提示文案
     */
    void onErrorString(@StringRes int resourceId);
}
