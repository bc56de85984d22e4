package com.xg.xgrnproductlist.net.response

import com.xg.xgrnproductlist.net.response.entity.EntityArea

/**
 * 地区列表返回类
 */
data class ResponseAreaList(
    // 地区列表
    var areaList: List<EntityArea>?
)
