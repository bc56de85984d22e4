/*
 * Wraps a single mutable, non-null area code string in a data class.
 */
package com.xg.xgrnproductlist.net.request

data class RequestShopListInArea(var areaCode:String)
