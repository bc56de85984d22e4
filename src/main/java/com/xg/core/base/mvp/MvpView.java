/*
 * Contract between presenters and their screens. XgSubscriber calls showWaiting and stopWaiting
 * around a request, and calls onExceptionHandle with the ResponseThrowable that ExceptionHandle
 * produced. Most overloads come in pairs: one taking string resource ids, one taking literal text.
 */
package com.xg.core.base.mvp;

import android.view.View;

import com.selnotor.common.network.exception.ExceptionHandle;

/**
 * What a presenter may ask of its screen: toasts, dialogs, waiting, error and empty states.
 */
public interface MvpView {
    void showDialog(int iconRes, int titleRes, int messageRes, int postiveRes, int negativeRes, View.OnClickListener postiveListener, View.OnClickListener negativeListener);

    void showErrorView();

    void showErrorView(ExceptionHandle.ResponseThrowable error);

    void showErrorView(String message, int iconRes);

    void showErrorView(View errorView);

    void showPageInprossView();

    void showEmptyView();

    void showEmptyView(int iconRes, String message);

    void showEmptyView(int iconRes, int message);

    void showMsg(int titleRes, int msgRes);

    void showToast(CharSequence message);

    void showToast(int msgRes);

    void showToast(int titleRes, int msgRes);

    void showToast(CharSequence title, int msgRes);

    /**
     * Receives only failures that a subscriber's onFailed passed on. error.code holds the server's
     * code, the HTTP status, or an ExceptionHandle constant.
     */
    void onExceptionHandle(ExceptionHandle.ResponseThrowable error);

    void showWaiting();

    void showWaiting(boolean cancelable);

    void showWaiting(int titleRes);

    void showWaiting(int titleRes, boolean cancelable);

    void showWaiting(String title);

    void showWaiting(String title, boolean cancelable);

    void stopWaiting();
}
