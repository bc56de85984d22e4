/*
 * Shows a store's product list under a collapsing app bar. Pull-to-refresh is allowed only while
 * the bar is fully expanded, and once the bar has scrolled past half the store-info block, the
 * search bar and back icon switch style. The fragment adds itself as the offset listener in
 * onResume and removes itself in onPause, so offsets are handled only while it is resumed.
 * updateShopName stores the shop id and name, and checkParamsValid requires that id before
 * loading. The boolean overrides turn on the cart layout, the quick-cart animation, the first
 * refresh and the search hand-off to a result fragment.
 */
package com.xg.xgrnproductlist.module.scm.fragment

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xg.navigation.delegates.NavigationDelegate
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.view.FakeSearchView
import com.xg.xgrnproductlist.view.ProductListLayout

/**
 * 点击店招，跳转到店铺后的列表界面
 */

class FragmentSCMStroeProductList : FragmentSCMProductListBase(), AppBarLayout.OnOffsetChangedListener {

    override fun setLayout(): Any = R.layout.pl_fragment_acm_homepage


    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
            .contentScrim = ContextCompat.getDrawable(context!!, R.color.white)//解决最小时top渐变问题
        // Tapping the list's quick-top control also expands the app bar with animation, so the
        // store header is shown again.
        rootView.findViewById<ProductListLayout>(R.id.v_product).onQuickTopListener = (object : View.OnClickListener {
            override fun onClick(it: View) {
                rootView.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true, true)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        rootView.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (verticalOffset != 0) {//未完全展开时,取消下拉刷新
            closeRefresh()
        } else {//完全展开时,开启下拉刷新
            openRefresh()
        }
        val layoutStoreInfo = rootView.findViewById<RelativeLayout>(R.id.rl_store_info)
        // The unary minus applies before the division, so a 201-pixel store block gives -201 / 2 =
        // -100. At an offset of -100 or lower, the normal search style and the black back icon are
        // used.
        if (verticalOffset <= -layoutStoreInfo.height / 2) {
            view!!.findViewById<FakeSearchView>(R.id.v_fake_search).changeNormalFakeSearchView()
            view!!.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.icon_back_black)
        } else {
            view!!.findViewById<FakeSearchView>(R.id.v_fake_search).changeSCMFakeSearchView()
            view!!.findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.pl_btn_return_white)
        }
    }

    override fun onPause() {
        super.onPause()
        rootView.findViewById<AppBarLayout>(R.id.app_bar_layout).removeOnOffsetChangedListener(this)
    }

    override fun shouldRequestCartLayout(): Boolean {
        return true
    }

    /**
     * 需要购物车动画弹层
     */
    override fun showQuickCart(): Boolean {
        return true
    }

    override fun refreshFirst(): Boolean {
        return true
    }

    override fun checkParamsValid(): Boolean {
        // A null shop id and an empty one both fail here, before the base checks run; mShopId is
        // set by updateShopName.
        if (mShopId.isNullOrEmpty()){
            showToast(R.string.pl_store_id_invalid)
            return false
        }
        return super.checkParamsValid()
    }

    override fun updateShopName(shopName: String?, shopId: String?) {
        mShopId = shopId
        mShopName = shopName
        rootView.findViewById<TextView>(R.id.tv_store_name).text = shopName
    }

    override fun shouldSearchJumpToResult(): Boolean {
        return true
    }

    override fun getTargetResultFragment(): NavigationDelegate? {
        // A new result fragment is built on each call.
        return FragmentSCMProductSearchResult()
    }

}
