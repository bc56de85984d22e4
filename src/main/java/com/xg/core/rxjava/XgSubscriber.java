package com.xg.core.rxjava;

import com.selnotor.common.network.exception.ExceptionHandle;
import com.xg.core.base.mvp.BasePresenter;
import com.xg.core.interfrace.IRNCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a presenter's request: shows the waiting dialog (getDialogMessage) while it runs when
 * asked to, and hands a failure, as ExceptionHandle made it, to onFailed; when that returns true the
 * failure goes on to the view (onExceptionHandle) or, without one, to the IRNCallBack.
 */
public abstract class XgSubscriber<T> implements Observer<T> {
    private final BasePresenter presenter;
    private final IRNCallBack callBack;
    private final boolean isShow;

    public XgSubscriber(BasePresenter presenter, IRNCallBack callBack, boolean isShow) {
        this.presenter = presenter;
        this.callBack = callBack;
        this.isShow = isShow;
    }

    public XgSubscriber(BasePresenter presenter, boolean isShow) {
        this(presenter, null, isShow);
    }

    /**
     * Always called with the mapped failure; returning true also hands it to the view or the
     * callback.
     */
    public abstract boolean onFailed(ExceptionHandle.ResponseThrowable responseThrowable);

    /** The waiting dialog's text (a string resource), 0 for none. */
    public int getDialogMessage() {
        return 0;
    }

    private boolean viewAttached() {
        return presenter != null && presenter.getMvpView() != null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShow && viewAttached()) {
            // Read twice while showing, so getDialogMessage must return the same value each time.
            if (getDialogMessage() != 0) {
                presenter.getMvpView().showWaiting(getDialogMessage());
            } else {
                presenter.getMvpView().showWaiting();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Waiting stops before onFailed, so onFailed runs with the dialog already closed.
        if (isShow && viewAttached()) {
            presenter.getMvpView().stopWaiting();
        }
        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
        if (onFailed(responseThrowable)) {
            // An attached view takes precedence over the callback; with neither, the failure ends
            // at onFailed.
            if (viewAttached()) {
                presenter.getMvpView().onExceptionHandle(responseThrowable);
            } else if (callBack != null) {
                callBack.onFailed(responseThrowable);
            }
        }
    }

    @Override
    public void onComplete() {
        // RxJava sends no onComplete after onError, so onError stops the waiting itself.
        if (isShow && viewAttached()) {
            presenter.getMvpView().stopWaiting();
        }
    }
}
