package com.xg.core.rxjava;

import com.selnotor.common.network.exception.ExceptionHandle;
import com.xg.utils.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a request made outside a presenter: subclasses take onNext; a failure is logged as
 * ExceptionHandle makes it.
 */
public abstract class XgSubscriberNoMvp<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Failures are only logged, as code and message; subclasses override this to react.
        ExceptionHandle.ResponseThrowable error = ExceptionHandle.handleException(e);
        LogUtil.e("XgSubscriberNoMvp", error.code + " " + error.errorMessage);
    }

    @Override
    public void onComplete() {
    }
}
