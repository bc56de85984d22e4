package com.xg.xgrnproductlist.net.response

import com.xg.xgrnproductlist.net.response.entity.EntityShop

/**
 * 区域店铺返回类
 */
data class ResponseShopInArea(
    // 店铺列表
    var shopList: List<EntityShop>?
)
