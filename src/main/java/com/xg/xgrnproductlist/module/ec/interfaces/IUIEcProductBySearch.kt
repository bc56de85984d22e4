package com.xg.xgrnproductlist.module.ec.interfaces

import com.xg.xgrnproductlist.interfaces.IUINetBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct

/**
 * 和搜索页面相关的模块
 */
interface IUIEcProductBySearch : IUINetBase {
    /**
     * 显示结果相关请求的数据列表
     */
    fun showDataList(dataList: MutableList<EntityProduct>)

    /**
     * 在获取数据的成功回调中，如果获取到了空数据，调用此方法进行UI反馈
     */
    fun showEmptyListView()

    /**
     * 查看更多数据，加载更多
     */
    fun showMoreData(dataList: MutableList<EntityProduct>)
}
