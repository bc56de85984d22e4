package com.xg.xgrnproductlist.net.response.entity

/**
 * 购物车数量返回实体类
 */
data class EntityCountInCart(
    // 购物车商品数量
    var count: Int
)
