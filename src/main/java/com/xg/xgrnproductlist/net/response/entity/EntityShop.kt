package com.xg.xgrnproductlist.net.response.entity

/**
 * 店铺实体类
 */
data class EntityShop(
    // 店铺ID
    var shopId: String,
    // 店铺名称
    var shopName: String
)
