package com.xg.xgrnproductlist.net.response.entity

/**
 * 商品实体类
 */
data class EntityProduct(
    // 商品名称
    var name: String,
    // 商品价格
    var price: Long,
    // 商品主图
    var headImage: String,
    var spuId: String? = null,
    var shopId: String? = null
)
