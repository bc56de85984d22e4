/*
 * Contract for a presenter that binds to and releases an MvpView.
 */
package com.xg.core.base.mvp;

public interface Presenter<V extends MvpView> {
  /**
   * 关联View
   */
  void attachView(V mView);

  void detachView();
}
