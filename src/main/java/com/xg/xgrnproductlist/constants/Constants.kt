/*
 * Shared constants: string keys for parameters, storage, location and an event name, an Int
 * SUCCESS value, and a default area code string, all held in one object so every caller uses the
 * same literal.
 */
package com.xg.xgrnproductlist.constants

object Constants {
    const val PARAMS_SEARCH_KEYWORD_KEY: String = "keyWord"
    const val PARAMS_KEY_KEYWORD: String = "searchText"
    const val PARAMS_KEY_SHOP_ID: String = "shopId"
    const val LOCATION_AREA_NAME: String = "areaName"
    const val LOCATION_AREA_CODE: String = "areacode"
    const val CART_REFRESH_EMITTER: String = "RefreshShoppingCart"
    const val USER_CART_COUNT: String = "count"
    const val USER_PHONE_KEY: String = "phone"
    const val SUCCESS: Int = 0
    const val RN_PARAM: String = "params"
    const val LOCATION_NAME_KEY: String = "LOCATION_NAME_KEY"
    const val LOCATION_CODE_KEY: String = "LOCATION_CODE_KEY"
    const val STORAGE_SHOP_ID: String = "currentShopId"
    /**
     * Differs from LOCATION_AREA_CODE only in letter case ("areaCode" against "areacode"), so the
     * two are separate keys and must not be swapped.
     */
    const val AREA_CODE_HEAD_KEY:String = "areaCode"
    const val DEFAULT_AREA_CODE = "310020"
}
