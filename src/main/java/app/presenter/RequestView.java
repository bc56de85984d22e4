/*
 * Callbacks a request drives on its screen: loading shown and hidden, a retry count, and errors as
 * ResponseThrowable.
 */
package app.presenter;

import com.selnotor.common.network.exception.ExceptionHandle;

public interface RequestView {

    void showError(ExceptionHandle.ResponseThrowable apiError);

    void showStatus(int retryCount);

    void showLoading();

    void hideLoading();

}
