/*
 * A screen's message callbacks: show loaded data, show an error converted to ResponseThrowable, or
 * show a string resource.
 */
package app.view;

import android.support.annotation.StringRes;

import com.selnotor.common.network.exception.ExceptionHandle;

public interface MessageView {

    void showData(Object data);

    void showErrorMessage(ExceptionHandle.ResponseThrowable throwable);

    void showMessageRes(@StringRes int resource);

}
