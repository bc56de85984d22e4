package com.xg.xgrnproductlist.net.response

/**
 * 基础返回类
 */
data class ResponseBase<T>(
    // 返回集合
    var resultData: T?,
    // 返回码描述
    var resultDesc: String?,
    // 返回码
    var resultCode: String?
)
