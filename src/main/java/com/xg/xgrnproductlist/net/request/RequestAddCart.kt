/*
 * Carries a SKU id, a shop id and a quantity defaulting to 1.
 */
package com.xg.xgrnproductlist.net.request

data class RequestAddCart(var skuId: String,var skuNumber: Int=1, var shopId: String)
