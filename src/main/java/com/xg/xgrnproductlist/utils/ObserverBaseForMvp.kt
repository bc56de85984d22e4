/*
 * Adapts ResponseBase replies to MVP presenters: XgSubscriber, given the presenter and a
 * loading-dialog flag, handles the subscriber side, while onNext splits each reply into onSuccess
 * with its payload or onFailed with a mapped error.
 */
package com.xg.xgrnproductlist.utils

import com.xg.core.base.mvp.BasePresenter
import com.xg.core.rxjava.XgSubscriber
import com.xg.xgrnproductlist.constants.Constants
import com.xg.xgrnproductlist.net.response.ResponseBase
import com.selnotor.common.network.exception.ApiException
import com.selnotor.common.network.exception.ExceptionHandle
import io.reactivex.Observer

/**
 * mvp的基类
 *
 */
abstract class ObserverBaseForMvp<T> constructor(basePresenter: BasePresenter<*>, pShowLoadingDialog: Boolean = true) :
    XgSubscriber<ResponseBase<T>>(basePresenter, pShowLoadingDialog), Observer<ResponseBase<T>> {

    override fun onNext(t: ResponseBase<T>) {
        // SUCCESS is converted with toString() so it can be compared as text with resultCode.
        if (Constants.SUCCESS.toString() != t.resultCode) {
            // The server's resultCode and resultDesc are wrapped so ExceptionHandle can map them
            // like a network error.
            onFailed(ExceptionHandle.handleException(ApiException(t.resultCode, t.resultDesc)))
        } else {
            onSuccess(t.resultData)
        }
    }

    abstract fun onSuccess(t: T?)

}
