package com.xg.xgrnproductlist.net.response.entity

/**
 * 地区数据实体类
 */
data class EntityArea(
    // 地区名称
    var areaName: String?,
    // 地区编码
    var areaCode: String?
)
