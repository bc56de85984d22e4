package com.xg.core.base.mvp;

/**
 * Holds the attached view; getMvpView is null once detached.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {
    private V mvpView;

    @Override
    public void attachView(V mView) {
        mvpView = mView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    /**
     * Null before attach and after detach; check it after asynchronous work.
     */
    public V getMvpView() {
        return mvpView;
    }
}
