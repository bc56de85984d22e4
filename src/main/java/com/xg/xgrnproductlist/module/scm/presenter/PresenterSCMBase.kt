/*
 * Drives the store screen's network calls: finding the shop for an area, resolving a product's
 * SKUs, adding to the cart and fetching the cart count. Each call goes through the REST service on
 * the default schedulers, and results go to the attached view. getShopListInArea takes the first
 * shop returned, reports its name and, when the shop has an id, starts a sorted list refresh.
 * getProductSkuInfo adds a lone in-stock SKU straight to the cart and otherwise hands SKU choice
 * to a React Native dialog; both cart paths end in updateCountInCart. Cart failures go through
 * dealErrorCode, which maps known codes to a toast plus a list refresh.
 */
package com.xg.xgrnproductlist.module.scm.presenter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.xg.core.rxjava.XgSchedulerApplier
import com.xg.core.utils.UiUtil
import com.xg.navigation.JSCallBack
import com.xg.navigation.util.NavigationUtil
import com.xg.utils.util.CoreUtils
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.constants.HelperEnum
import com.xg.xgrnproductlist.module.ec.presenter.PresenterEcProductListBase
import com.xg.xgrnproductlist.module.scm.interfaces.IUISCMHomePage
import com.xg.xgrnproductlist.net.request.RequestAddCart
import com.xg.xgrnproductlist.net.request.RequestBase
import com.xg.xgrnproductlist.net.request.RequestSkuInfo
import com.xg.xgrnproductlist.net.response.ResponseShopInArea
import com.xg.xgrnproductlist.net.response.entity.EntityCountInCart
import com.xg.xgrnproductlist.net.response.entity.EntitySkuInfo
import com.xg.xgrnproductlist.service.ApiService
import com.xg.xgrnproductlist.utils.ObserverBaseForMvp
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.torsario.net.FetchService
import com.selnotor.common.network.exception.ApiException
import com.selnotor.common.network.exception.ExceptionHandle

class PresenterSCMBase : PresenterEcProductListBase<IUISCMHomePage>() {


    /**
     * sortType and sortOrder default to sales, descending. They are only forwarded to refresh once
     * a shop id is found, because the area request itself does not carry them.
     */
    fun getShopListInArea(
        areaCode: String,
        sortType: String = HelperEnum.SortType.SALES.name,
        sortOrder: String = HelperEnum.SortOrder.DESC.name
    ) {
        FetchService.getXgRest()
            .create(ApiService::class.java)
            .getShopListInArea(RequestBase(), areaCode)
            .compose(XgSchedulerApplier.DefaultSchedulers())
            .subscribe(object : ObserverBaseForMvp<ResponseShopInArea>(this, true) {
                override fun onSuccess(t: ResponseShopInArea?) {
                    // Only the first shop is used. A null response or an empty list leaves
                    // entityShop null, so updateShopName receives nulls and the unsupported view
                    // is shown.
                    val entityShop = t?.shopList?.firstOrNull()
                    mvpView?.updateShopName(entityShop?.shopName, entityShop?.shopId)
                    if (entityShop?.shopId.isNullOrEmpty()) {
                        mvpView?.showNonSupportView()
                    } else {
                        entityShop?.shopId?.let {
                            // The shop id and the chosen sort go to the base refresh; the other
                            // arguments are passed as null and false.
                            refresh(null, null, null, it, sortType, sortOrder, false)
                        }
                    }
                }

                override fun onFailed(exception: ExceptionHandle.ResponseThrowable?): Boolean {
                    return true
                }
            })
    }


    /**
     * 获取sku信息，如果只有一个sku，且有库存，直接加入购物车
     */
    fun getProductSkuInfo(spuId: String, shopId: String) {
        val requestSkuInfo = RequestSkuInfo(spuId, shopId)

        FetchService.getXgRest()
            .create(ApiService::class.java)
            .getSkuInfo(requestSkuInfo)
            .compose(XgSchedulerApplier.DefaultSchedulers())
            .subscribe(object : ObserverBaseForMvp<EntitySkuInfo>(this, true) {
                override fun onSuccess(t: EntitySkuInfo?) {
                    // An empty SKU list is reported as code 1008 by calling this observer's own
                    // onFailed, so it reaches dealErrorCode the same way a server error does.
                    if (t?.skuList?.size == 0) {
                        onFailed(
                            ExceptionHandle.handleException(
                                ApiException(
                                    1008.toString(),
                                    null
                                )
                            )
                        )
                        return
                    }
                    val skuList = t?.skuList
                    // Exactly one SKU is the only case that goes straight to the cart. Any other
                    // list opens the selection dialog with the response's shop and spu ids, using
                    // empty strings when they are null.
                    if (skuList != null && 1 == skuList.size) {
                        val skuInfo = skuList.first()
                        val skuId = skuInfo?.skuId
                        if (skuId.isNullOrEmpty() || (skuInfo.quantity ?: 0) < 1) {
                            var code = 1008.toString()
                            var msg: String? = null

                            // Worked case: a quantity of 0 switches the code to 1305 with the
                            // sold-out text, and dealErrorCode has its own branch for that code. A
                            // missing skuId with stock, or a negative quantity, keeps code 1008
                            // with no message.
                            if ((skuInfo.quantity ?: 0) == 0) {
                                code = "1305"
                                msg = CoreUtils.getAppContext().getString(R.string.pl_cart_sale_out)
                            }
                            onFailed(
                                ExceptionHandle.handleException(
                                    ApiException(
                                        code,
                                        msg
                                    )
                                )
                            )

                            return
                        } else {
                            // The shopId here is the caller's, not the one in the response.
                            addCart(skuId, shopId)
                        }
                    } else {
                        showSkuDialog(t?.shopId ?: "", t?.spuId ?: "")
                    }
                }

                override fun onFailed(exception: ExceptionHandle.ResponseThrowable?): Boolean {
                    dealErrorCode(exception)
                    return false
                }

            })

    }

    /**
     * 需要选择规格，前往RN选择
     * 传入店铺信息和商品信息，由RN弹出选择规格对话框
     */
    private fun showSkuDialog(shopId: String, spuId: String) {
        // The alert bundle names the React Native page SelectSKUAndroid. It nests the shop and spu
        // ids, plus a confirmCallBack entry whose callBackID points at the JSCallBack registered
        // below, before the alert is raised.
        val bundle = Arguments.createMap()
        val alertId = NavigationUtil.generateAlertId()
        bundle.putString("alertId", alertId)
        bundle.putString("alertPath", "SelectSKUAndroid")
        val paramBundle = Arguments.createMap()
        paramBundle.putString("shopId", shopId)
        paramBundle.putString("spuId", spuId)
        val callbackId = NavigationUtil.generateJsCallBackId()
        val callback = object : JSCallBack {
            override fun apply(it: ReadableMap) {
                // Only an explicit confirm of true shows the success toast and refreshes the cart
                // count. Any reply, confirmed or not, removes the alert by its id.
                if (it.hasKey("confirm") && it.getBoolean("confirm")) {
                    UiUtil.showToast(
                        CoreUtils.getAppContext().getString(R.string.pl_add_cart_success),
                        R.drawable.pl_toast_right
                    )
                    updateCountInCart()
                }
                UtilsBusiness.removeAlert(alertId)
            }
        }
        val bundleCallback = Arguments.createMap()
        bundleCallback.putString("callBackID", callbackId)
        bundleCallback.putString("valueType", "function")
        paramBundle.putMap("confirmCallBack", bundleCallback)
        NavigationUtil.registerJsCallBack(callbackId, callback)
        bundle.putMap("params", paramBundle)
        bundle.putString("level", "PageLevel")
        UtilsBusiness.alert(bundle)
    }

    /**
     * 添加到购物车
     */
    fun addCart(skuId: String, shopId: String, skuNumber: Int = 1) {
        // skuNumber defaults to one item.
        val requestAddCart = RequestAddCart(skuId, skuNumber, shopId)

        FetchService.getXgRest()
            .create(ApiService::class.java)
            .addCart(requestAddCart)
            .compose(XgSchedulerApplier.DefaultSchedulers())
            .subscribe(object : ObserverBaseForMvp<Any>(this, true) {
                override fun onSuccess(t: Any?) {

                    UiUtil.showToast(
                        CoreUtils.getAppContext().getString(R.string.pl_add_cart_success),
                        R.drawable.pl_toast_right
                    )

                    // After a successful add, JS is told to refresh its cart, and then the native
                    // cart count is fetched again.
                    UtilsBusiness.synchronousStateToJS(null, "RefreshShoppingCart")

                    updateCountInCart()
                }

                override fun onFailed(exception: ExceptionHandle.ResponseThrowable?): Boolean {
                    dealErrorCode(exception)
                    return false
                }
            })
    }

    private fun dealErrorCode(exception: ExceptionHandle.ResponseThrowable?) {
        // Codes 1304 to 1307 each show their own string and then ask the view to refresh. Every
        // other code shows the server message followed by the code in parentheses.
        when (exception?.code) {
            1304 -> {
                mvpView?.showToast(R.string.pl_cart_nostorage)
                mvpView?.refresh()
            }
            1305 -> {
                mvpView?.showToast(R.string.pl_cart_sale_out)
                mvpView?.refresh()
            }
            1306 -> {
                mvpView?.showToast(R.string.pl_cart_no_product)
                mvpView?.refresh()
            }
            1307 -> {
                mvpView?.showToast(R.string.pl_cart_delete_product)
                mvpView?.refresh()
            }
            else -> mvpView?.showToast("${exception?.errorMessage}(${exception?.code})")
        }
    }

    /**
     * A null response or a null count is shown as 0; a failure toasts the message with its code.
     */
    fun updateCountInCart() {
        FetchService.getXgRest()
            .create(ApiService::class.java)
            .countInCart()
            .compose(XgSchedulerApplier.DefaultSchedulers())
            .subscribe(object : ObserverBaseForMvp<EntityCountInCart>(this, false) {
                override fun onSuccess(t: EntityCountInCart?) {
                    mvpView?.updateCountInCart(t?.count ?: 0)
                }

                override fun onFailed(exception: ExceptionHandle.ResponseThrowable?): Boolean {
                    mvpView?.showToast("${exception?.errorMessage}(${exception?.code})")
                    return false
                }
            })
    }

}
