/*
 * Declares the contract for a paged product-list presenter. refresh and loadMore take the same
 * filter set and start a query for the first or the next page. getDataList sends that query, and
 * stopLoad and changeLoadMore then drive the view's loading and load-more indicators.
 */
package com.xg.xgrnproductlist.module.ec.interfaces

import com.xg.xgrnproductlist.constants.HelperEnum

interface IPEcProduct {
    /**
     * shouldRefresh tells whether the result replaces the shown list or is appended to it; the
     * sort defaults are the names of the TIME and ASC enum values.
     */
    fun getDataList(
        keyWord: String?,
        categoryId: String? = null,
        shopType: String?,
        shopId: String? = null,
        sortType: String = HelperEnum.SortType.TIME.name,
        sortOrder: String = HelperEnum.SortOrder.ASC.name,
        shouldRefresh: Boolean,
        isOverall: Boolean = true,
        areaCode: String? = null
    )

    fun refresh(
        keyWord: String?,
        categoryId: String? = null,
        shopType: String?,
        shopId: String? = null,
        sortType: String = HelperEnum.SortType.TIME.name,
        sortOrder: String = HelperEnum.SortOrder.ASC.name,
        isOverall: Boolean = true,
        areaCode: String? = null
    )

    fun loadMore(
        keyWord: String?,
        categoryId: String? = null,
        shopType: String?,
        shopId: String? = null,
        sortType: String = HelperEnum.SortType.TIME.name,
        sortOrder: String = HelperEnum.SortOrder.ASC.name,
        isOverall: Boolean = true,
        areaCode: String? = null
    )

    fun stopLoad(refresh: Boolean)

    fun changeLoadMore(nowSize: Int, totalSize: Int)
}
