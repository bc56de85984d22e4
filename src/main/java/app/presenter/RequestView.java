package app.presenter;

import app.error.ErrorHandler;

public interface RequestView {

    void showError(ErrorHandler.ApiError apiError);

    void showStatus(int trying);

    void showLoading();

    void hideLoading();

}
