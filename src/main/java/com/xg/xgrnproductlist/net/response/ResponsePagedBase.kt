package com.xg.xgrnproductlist.net.response

/**
 * 基础分页数据返回类
 */
data class ResponsePagedBase<T>(
    // 当前页
    var pageNo: Int,
    // 页长
    var pageSize: Int,
    // 总条数
    var totalSize: Int,
    // 返回列表
    var list: ArrayList<T>?
)
