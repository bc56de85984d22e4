/*
 * Describes one spu in a shop with its specs and skus; either list may be null.
 */
package com.xg.xgrnproductlist.net.response.entity

data class EntitySkuInfo(
    var shopId: String,
    var spuId: String,
    var spuName: String,
    var specList: List<EntitySpec>?,
    var skuList: List<EntitySku>?) {

    /**
     * Lists every value under one spec name.
     */
    data class EntitySpec(
        var valueList: List<EntitySpecValue>,
        var specName: String
    ){
        data class EntitySpecValue(
            var specValue: String
        )
    }
}
