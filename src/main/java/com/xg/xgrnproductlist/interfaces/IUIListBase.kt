/*
 * MVP view contract for a paged list: it shows a first page or an appended page that may be null,
 * and opens, closes, starts or stops refresh and load-more.
 */
package com.xg.xgrnproductlist.interfaces

import com.xg.core.base.mvp.MvpView

interface IUIListBase<T> : MvpView {
    fun showDataList(dataList: List<T>)
    fun showMoreData(dataList: List<T>?)
    fun closeRefresh()
    fun openRefresh()
    fun refresh()
    fun stopRefresh()
    fun loadMore()
    fun closeLoadMore()
    fun stopLoadMore()
    fun openLoadMore()
}
