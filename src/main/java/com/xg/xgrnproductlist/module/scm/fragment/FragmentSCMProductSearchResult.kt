/*
 * Search-result screen on the SCM list base: it has its own layout, shows the quick cart, and
 * fails the parameter check with a toast when no shop id is set.
 */
package com.xg.xgrnproductlist.module.scm.fragment

import com.xg.xgrnproductlist.R

/**
 * 搜索结果页
 */
class FragmentSCMProductSearchResult : FragmentSCMProductListBase() {

    override fun setLayout(): Any = R.layout.pl_activity_ec_product_by_search

    override fun showQuickCart() = true

    override fun checkParamsValid() = when {
        mShopId.isNullOrEmpty() -> {
            showToast(R.string.pl_store_id_invalid)
            false
        }
        else -> super.checkParamsValid()
    }

}
