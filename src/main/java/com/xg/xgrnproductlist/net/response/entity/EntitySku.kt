/*
 * Holds one sku's selling price, stock quantity, nullable id and the spec name-value pairs
 * describing it.
 */
package com.xg.xgrnproductlist.net.response.entity

data class EntitySku(
    var sellingPrice: Int,
    var quantity: Int,//stock
    var skuId: String?,
    var specList: List<EntitySpec>
) {
    data class EntitySpec(
        var specValue: String,
        var specName: String
    )
}
