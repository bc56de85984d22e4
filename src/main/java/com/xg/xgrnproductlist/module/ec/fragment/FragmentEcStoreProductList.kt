/*
 * Product list for a single shop, shown under a collapsing app bar. It checks that a shop id is
 * present and shows the shop name. It switches the back icon between black and white as the header
 * scrolls. It asks the presenter for that shop's products with the current sort. It also reports
 * that a search should jump to a result fragment and supplies FragmentEcProductSearchResult as
 * that target.
 */
package com.xg.xgrnproductlist.module.ec.fragment

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xg.navigation.delegates.NavigationDelegate
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.module.ec.presenter.PresenterEcProductListBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.view.ProductListLayout

class FragmentEcStoreProductList : FragmentEcProductListBase<PresenterEcProductListBase<IUIListBase<in EntityProduct>>, IUIListBase<in EntityProduct>>() {

    override fun inject() {
        mPresenter = PresenterEcProductListBase()
    }

    override fun setLayout(): Any {
        return R.layout.pl_fragment_ec_store_product_list
    }

    override fun checkParamsValid(): Boolean {
        // Shows a toast and returns false when mShopId is null or empty; otherwise returns true.
        return if (mShopId.isNullOrEmpty()) {
            showToast(getString(R.string.pl_store_id_invalid))
            false
        } else {
            true
        }
    }

    /**
     * Set in initView; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProductListLayout: ProductListLayout
    override fun initView(rootView: View) {
        super.initView(rootView)
        // The cast throws if the view with id v_product is not a ProductListLayout.
        mProductListLayout = rootView.findViewById<View>(R.id.v_product) as ProductListLayout
        val tvStoreName = rootView.findViewById<TextView>(R.id.tv_store_name)
        tvStoreName.text = mShopName
        rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).apply {
            // context!! throws if the fragment is not attached when initView runs.
            contentScrim = ContextCompat.getDrawable(this@FragmentEcStoreProductList.context!!, R.drawable.pl_white_background_with_bottom_divider)
        }
        val appBarLayout = rootView.findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The info layout is looked up on each offset change, so its current height is
                // used.
                val storeInfoLayout = rootView.findViewById<RelativeLayout>(R.id.rl_store_info)
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With a 200 px info layout, the black icon appears once the offset
                // reaches -100, and the white icon returns above that.
                if (verticalOffset <= -(storeInfoLayout.height / 2)) {
                    rootView.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.icon_back_black)
                } else {
                    rootView.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.pl_btn_return_white)
                }
            }

        })
    }

    override fun refresh() {
        // Only the shop id and the sort settings are sent; keyword, category and shop type are
        // null, and isOverall is false.
        super.refresh()
        mPresenter.refresh(
                null,
                null,
                null,
                mShopId,
                targetSortType,
                targetSortOrder,
                false,
                null
        )
    }

    override fun loadMore() {
        mPresenter.loadMore(
                null,
                null,
                null,
                mShopId,
                targetSortType,
                targetSortOrder,
                false,
                null
        )
    }
    /**
     * Always true for this screen, and getTargetResultFragment pairs with it by returning a new
     * FragmentEcProductSearchResult on each call.
     */
    override fun shouldSearchJumpToResult():Boolean{
        return true
    }

    override fun getTargetResultFragment(): NavigationDelegate?{
        return FragmentEcProductSearchResult()
    }
}
