/*
 * The view contract for the store product list: on top of the product list base, it adds the shop
 * name, cart count, close, unsupported-area and delivery-city updates.
 */
package com.xg.xgrnproductlist.module.scm.interfaces

import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct

interface IUISCMHomePage : IUIListBase<EntityProduct> {
    fun updateShopName(shopName: String?, shopId: String?)
    fun updateCountInCart(count: Int)
    fun closeCurrent()
    fun showNonSupportView()
    fun changeDeliveryCity(cityName: String?,areaCode: String?)
}
