/*
 * Loads products page by page for a view and keeps a running list of every product shown since the
 * last refresh. refresh resets the page counter to 1 and loadMore advances it, and both pass the
 * filters on to getDataList. getDataList builds either a global search or an in-shop query and
 * subscribes on the default schedulers. The response goes to getDataSuccess, which stops the
 * matching indicator, replaces or extends the list, and opens or closes load-more by comparing the
 * list size with the server's total.
 */
package com.xg.xgrnproductlist.module.ec.presenter

import com.xg.core.base.mvp.BasePresenter
import com.xg.core.rxjava.XgSchedulerApplier
import com.xg.xgrnproductlist.constants.Constants
import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.module.ec.interfaces.IPEcProduct
import com.xg.xgrnproductlist.net.request.RequestGlobalSearch
import com.xg.xgrnproductlist.net.request.RequestSpusInShop
import com.xg.xgrnproductlist.net.response.ResponsePagedBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.service.ApiService
import com.xg.xgrnproductlist.utils.ObserverBaseForMvp
import com.torsario.net.FetchService
import com.selnotor.common.network.exception.ExceptionHandle

open class PresenterEcProductListBase<V : IUIListBase<in EntityProduct>> : BasePresenter<V>(), IPEcProduct {
    /**
     * Rows asked for per page; the same value is sent in both kinds of query.
     */
    private val mPageSize = 20
    /**
     * 1-based page number read by getDataList when it builds the next request.
     */
    private var pageNo: Int = 1
    /**
     * Every product received since the last refresh; its size is compared with the server total to
     * decide whether more pages remain.
     */
    private var products: MutableList<EntityProduct> = ArrayList()

    override fun stopLoad(refresh: Boolean) {
        if (refresh) {
            mvpView?.stopRefresh()
        } else {
            mvpView?.stopLoadMore()
        }
    }

    /**
     * Example: 40 loaded of 55 total opens load-more, while 55 of 55 or 0 of 0 closes it.
     */
    override fun changeLoadMore(nowSize: Int, totalSize: Int) {
        if (nowSize < totalSize) {
            mvpView?.openLoadMore()
        } else {
            mvpView?.closeLoadMore()
        }
    }

    override fun refresh(
        keyWord: String?,
        categoryId: String?,
        shopType: String?,
        shopId: String?,
        sortType: String,
        sortOrder: String,
        isOverall: Boolean,
        areaCode: String?
    ) {
        // The page must be back at 1 before getDataList reads pageNo to build the request.
        pageNo = 1
        mvpView?.openRefresh()
        mvpView?.openLoadMore() //重置加载更多的UI状态,
        // true makes the result replace products, and stopRefresh is called when the response
        // arrives.
        getDataList(
            keyWord,
            categoryId,
            shopType,
            shopId,
            sortType,
            sortOrder,
            true,
            isOverall,
            areaCode
        )
    }

    override fun loadMore(
        keyWord: String?,
        categoryId: String?,
        shopType: String?,
        shopId: String?,
        sortType: String,
        sortOrder: String,
        isOverall: Boolean,
        areaCode: String?
    ) {
        // The page counter advances before the request is sent; a failed load-more steps it back,
        // so the next load-more asks for the same page again.
        pageNo++
        mvpView?.openRefresh()
        mvpView?.openLoadMore()
        // false makes the result append to products, and stopLoadMore is called when the response
        // arrives.
        getDataList(
            keyWord,
            categoryId,
            shopType,
            shopId,
            sortType,
            sortOrder,
            false,
            isOverall,
            areaCode
        )
    }

    override fun getDataList(
        keyWord: String?,
        categoryId: String?,
        shopType: String?,
        shopId: String?,
        sortType: String,
        sortOrder: String,
        shouldRefresh: Boolean,
        isOverall: Boolean,
        areaCode: String?
    ) {
        // isOverall picks the global search, which falls back to Constants.DEFAULT_AREA_CODE when
        // areaCode is null; otherwise the in-shop query is used, and it needs a shopId.
        var observable =
            if (isOverall) {
                FetchService.getXgRest().create(ApiService::class.java)
                    .search(
                        RequestGlobalSearch(
                            keyWord,
                            pageNo,
                            sortOrder,
                            shopType,
                            sortType,
                            mPageSize,
                            categoryId
                        ),
                        areaCode ?: Constants.DEFAULT_AREA_CODE
                    )
            } else {
                if (shopId == null) {
                    // A shop query with no shopId throws here, before any request is made.
                    throw NullPointerException()
                } else {
                    FetchService.getXgRest().create(ApiService::class.java)
                        .getSpusInShop(
                            RequestSpusInShop(
                                keyWord,
                                shopId,
                                sortType,
                                sortOrder,
                                pageNo,
                                mPageSize,
                                categoryId
                            )
                        )
                }
            }
        // The observer is given shouldRefresh, so success and failure both stop the indicator that
        // matches the kind of load the caller started.
        observable.compose(XgSchedulerApplier.DefaultSchedulers()).subscribe(
            object :
                ObserverBaseForMvp<ResponsePagedBase<EntityProduct>>(this, shouldRefresh) {
                override fun onSuccess(t: ResponsePagedBase<EntityProduct>?) {
                    getDataSuccess(shouldRefresh, t)
                }

                override fun onFailed(throwable: ExceptionHandle.ResponseThrowable?): Boolean {
                    // A failed request only stops the matching loading indicator and keeps the
                    // current list; a failed load-more gives back the page it asked for.
                    stopLoad(shouldRefresh)
                    if (!shouldRefresh) pageNo--
                    return true
                }
            })
    }

    private fun getDataSuccess(
        shouldRefreshLoading: Boolean,
        t: ResponsePagedBase<EntityProduct>?
    ) {
        // The indicator stops before any list work, and this also happens when the response is
        // empty.
        stopLoad(shouldRefreshLoading)
        val resultList = t?.list
        // A null response, a null list and an empty list all count as empty.
        val isEmptyList = resultList == null || resultList.isEmpty()
        if (shouldRefreshLoading) {
            // A refresh drops the earlier pages even when the new page turns out to be empty.
            products.clear()
            if (isEmptyList) {
                mvpView?.showEmptyView()
                // Returning here skips changeLoadMore, so load-more keeps the open state set in
                // refresh.
                return
            }
            resultList?.let {
                products.addAll(it)
                mvpView?.showDataList(it)
            }
        } else {
            resultList?.let {
                products.addAll(it)
            }
            // The page is handed to the view as received, so it may be null or empty.
            mvpView?.showMoreData(resultList)
        }
        // A missing total counts as 0 and closes load-more. Example: products grows from 20 to 35
        // with totalSize 35, so 35 < 35 is false and load-more closes.
        changeLoadMore(products.size, t?.totalSize ?: 0)
    }
}
