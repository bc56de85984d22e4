/*
 * Bundles paging and sort fields with nullable keyword, shop type and category filters.
 */
package com.xg.xgrnproductlist.net.request

data class RequestGlobalSearch(var keyWord: String?, var pageNo: Int, var sortOrder: String, var shopType: String?,
                               var sortType: String, var pageSize: Int, var categoryId: String?)
