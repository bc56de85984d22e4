package app.view;

import android.support.annotation.StringRes;

import app.error.ErrorHandler;

public interface MessageView {

    void showData(Object data);

    void showErrorMessage(ErrorHandler.ApiError throwable);

    void showMessageRes(@StringRes int resource);

}
