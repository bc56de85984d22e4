/*
 * Shared base for the SCM product list screens, built on the EC list fragment with
 * PresenterSCMBase as its presenter. Refresh and load-more go to the presenter only when mShopId
 * is set; otherwise a toast is shown and the matching indicator is stopped. Add-to-cart first
 * checks login, then asks the presenter for SKU info.
 */
package com.xg.xgrnproductlist.module.scm.fragment

import android.view.View
import android.widget.TextView

import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterProductList
import com.xg.xgrnproductlist.module.ec.fragment.FragmentEcProductListBase
import com.xg.xgrnproductlist.module.scm.interfaces.IUISCMHomePage
import com.xg.xgrnproductlist.module.scm.presenter.PresenterSCMBase
import com.xg.xgrnproductlist.interfaces.LoginCallback
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.xg.xgrnproductlist.view.ProductListLayout

abstract class FragmentSCMProductListBase(): FragmentEcProductListBase<PresenterSCMBase, IUISCMHomePage>(), IUISCMHomePage{

    var areaCode: String? = null

    override fun inject() {
        // Every presenter call in this class and its subclasses uses the instance created here.
        mPresenter = PresenterSCMBase()
    }

    override fun showAddCart() = true

    override fun addCartListener(): AdapterProductList.OnAddCartListener? = object : AdapterProductList.OnAddCartListener{
        override fun add(spuId: String, shopId: String) {
            // SKU info is requested only after the login check reports success.
            UtilsBusiness.isUserLogin(object : LoginCallback{
                override fun success() {
                    mPresenter.getProductSkuInfo(spuId, shopId)
                }

                override fun fail() {

                }
            })
        }
    }

    override fun refresh() {
        super.refresh()
        when{
            mShopId.isNullOrEmpty() -> {
                showToast(R.string.pl_store_id_invalid)
                // Stopping the refresh here keeps the indicator from staying on when no shop is
                // set.
                stopRefresh()
            }
            else -> {
                mPresenter.refresh(mKeyword, mCategoryId, null, mShopId, targetSortType, targetSortOrder, false, null)
            }
        }
    }

    override fun loadMore() {
        when{
            mShopId.isNullOrEmpty() -> {
                showToast(R.string.pl_store_id_invalid)
                // Same guard as refresh, ending the load-more indicator instead.
                stopLoadMore()
            }
            else -> {
                mPresenter.loadMore(mKeyword, mCategoryId, null, mShopId, targetSortType, targetSortOrder, false, null)
            }
        }
    }

    override fun refreshFirst() = true

    override fun sortRule() = 1

    /**
     * Subclasses return true to show the location label; the home page does.
     */
    open fun locationVisible() = false

    override fun initViewExtra(rootView: View) {
        // The cart count is fetched only for a logged-in user on a screen that shows the quick
        // cart.
        if(UtilsBusiness.isUserLogined() && showQuickCart()){
            mPresenter.updateCountInCart()
        }

        // The ?. covers layouts that have no tv_location.
        rootView.findViewById<TextView>(R.id.tv_location)?.apply {
            visibility = when {
                locationVisible() -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Empty by default; only screens with a delivery label or a store name override these two.
     */
    override fun changeDeliveryCity(cityName: String?, areaCode: String?) {}

    override fun updateShopName(shopName: String?, shopId: String?) {}

    override fun showNonSupportView() {
        rootView.findViewById<ProductListLayout>(R.id.v_product).showCustomEmptyView(R.drawable.pl_img_map, R.string.pl_address_nonsupport, null)
    }

    override fun closeCurrent() { activity!!.onBackPressed() }

    /**
     * Updates the list's cart badge and passes the count on through UtilsBusiness.
     */
    override fun updateCountInCart(count: Int) {
        rootView.findViewById<ProductListLayout>(R.id.v_product).setCartSkuCount(count)
        UtilsBusiness.updateCartCount(count)
    }
}
