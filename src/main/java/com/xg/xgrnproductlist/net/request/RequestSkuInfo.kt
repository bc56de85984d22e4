/*
 * Pairs a non-null SPU id with a shop id in a data class.
 */
package com.xg.xgrnproductlist.net.request

data class RequestSkuInfo(var spuId: String, var shopId: String)
