/*
 * Collects string constants in one object so every caller shares one spelling of each value;
 * CART_SKU_TOTAL is kept apart from the rest.
 */
package com.xg.xgrnproductlist.constants

object ApiConstants {
    const val OPEN_AREA_LIST: String = "openedAreaList"
    const val SHOP_LIST_IN_AREA: String = "shopListInArea"
    const val SKU_INFO: String = "skuInfo"
    const val SPUS_IN_SHOP: String = "spusInShop"
    const val SEARCH: String = "search"
    const val ADD_CART: String = "addCart"

    const val CART_SKU_TOTAL: String = "countInCart"
}
