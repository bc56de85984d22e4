/*
 * Route path strings kept in one object; four are slash-separated paths, while SKU_DIALOG_PATH is
 * a single segment.
 */
package com.xg.xgrnproductlist.constants

object ConstantsPath {
    const val PRODUCT_DETAIL_PATH: String = "mine/products/ProductDetailPage"
    const val SKU_DIALOG_PATH: String = "SelectSKUAndroid"
    const val SEARCHING_PATH: String = "classify/GoodsSearchPage"
    const val CART_PATH: String = "shopping/ShopingCarPage"
    const val LOGIN_PATH: String = "auth/LoginPage"
}
