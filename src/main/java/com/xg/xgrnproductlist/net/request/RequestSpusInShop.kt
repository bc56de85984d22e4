/*
 * Needs a shop id, paging and sort fields; keyword and category id may be null.
 */
package com.xg.xgrnproductlist.net.request

data class RequestSpusInShop(var keyWord: String?, var shopId: String, var sortType: String, var sortOrder: String, var pageNo:Int,var pageSize:Int,var categoryId: String?)
