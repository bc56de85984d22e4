/*
 * Base RxJava observer that reflects a request's lifecycle on its views. On subscribe it shows
 * loading or a retry status, and on completion it hides loading. Errors are converted by
 * ExceptionHandle and passed to the MessageView and the RequestView. Subclasses choose through
 * shouldRetry which errors the request view shows. When the ViewHolder is null or empty, the
 * request view is never touched.
 */
package app.rx;

import com.selnotor.common.network.exception.ExceptionHandle;
import app.presenter.RequestView;
import app.presenter.ViewHolder;
import app.view.MessageView;

import io.reactivex.Observer;

import io.reactivex.annotations.NonNull;

public abstract class RequestObserver<T> implements Observer<T> {

    private ViewHolder viewHolder;
    private MessageView view;

    /**
     * When false, subscribing and completing leave the loading state alone; errors still reach
     * both views.
     */
    private boolean enabled = true;

    public RequestObserver(ViewHolder viewHolder, MessageView view, boolean enabled) {//只用去掉loading的时候,去掉第二个啊参数,只加载一般loading的时候将boolean设置为false
        this.viewHolder = viewHolder;
        this.enabled = enabled;
        this.view = view;
    }

    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
        if (!isViewAttached() || !enabled) return;

        // getRetryCount returns 0 unless a subclass overrides it, so showLoading is the default.
        if (getRetryCount() != 0) {
            viewHolder.get().showStatus(getRetryCount());
        } else {
            viewHolder.get().showLoading();
        }
    }

    public int getRetryCount() {
        return 0;
    }

    @Override
    public void onError(Throwable e) {
        if (null != view) {
            view.showErrorMessage(ExceptionHandle.handleException(e));
        }
        if (!isViewAttached() || viewHolder.get() == null) return;
        RequestView view = viewHolder.get();

        // Loading is hidden on error even when enabled is false.
        view.hideLoading();
        ExceptionHandle.ResponseThrowable apiError = ExceptionHandle.handleException(e);

        // reported to the view once: when shouldRetry asks for it, and always for these error codes
        if (shouldRetry(apiError)) {
            view.showError(apiError);
        } else if (20500 == apiError.code || 20600 == apiError.code || ExceptionHandle.UNKNOWN == apiError.code || ExceptionHandle.NETWORK_ERROR == apiError.code) {
            view.showError(apiError);
        }

    }

    public abstract boolean shouldRetry(ExceptionHandle.ResponseThrowable apiError);


    @Override
    public void onComplete() {
        if (!isViewAttached() || !enabled) return;
        viewHolder.get().hideLoading();
    }

    private boolean isViewAttached() {
        return viewHolder != null && viewHolder.hasValue();
    }
}
