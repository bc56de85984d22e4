/*
 * Turns a location result into callbacks: onNext checks the result and calls locationSuccess with
 * the area code and city, or routes failures through onError, which calls locationError and then
 * locationComplete.
 */
package com.xg.xgrnproductlist.utils

import com.xinguangnet.xglocation.bean.MapLocationBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 定位通用回调
 */
abstract class ObserverLocation : Observer<MapLocationBean> {
    companion object {
        const val ERROR_MSG = "location error"
    }


    override fun onComplete() {
        locationComplete()
    }


    override fun onError(e: Throwable) {
        locationError(e)
        locationComplete()
    }

    override fun onSubscribe(d: Disposable) {
        locationBefore(d)
    }

    /**
     * A resultCode of 0 means the lookup ran; a non-zero code is split by permissions: with both
     * app and GPS permission granted it is an ordinary error, otherwise locationDeviceError gets
     * the description and both flags.
     */
    override fun onNext(t: MapLocationBean) {
        if (t.resultCode == 0) {
            if (t.resultData.adcode.isNullOrEmpty()) {
                onError(NullPointerException("city code is null"))
            } else if (t.resultData.errorCode == 0) {
                locationSuccess(t.resultData.adcode, t.resultData.city)
                // Called here so subclasses get locationComplete after a success, just as onError
                // gives it after a failure.
                onComplete()
            } else {
                onError(IllegalStateException(t.resultData?.errorMsg ?: ERROR_MSG))
            }
        } else {
            if (t.resultData.isAppPermission && t.resultData.isGpsPermission) {
                onError(
                    IllegalStateException(t.resultDesc ?: ERROR_MSG)
                )
            } else
                locationDeviceError(
                    t.resultDesc ?: ERROR_MSG,
                    t.resultData.isAppPermission,
                    t.resultData.isGpsPermission
                )
        }
    }

    open fun locationBefore(d: Disposable) {

    }

    abstract fun locationSuccess(areaCode: String, areaName: String)
    abstract fun locationError(e: Throwable)
    open fun locationComplete() {

    }

    open fun locationDeviceError(desc: String, appEnable: Boolean, locationEnable: Boolean) {
        onError(
            IllegalStateException(
                desc
            )
        )
    }
}
