/*
 * Product search results inside one shop. It uses the same presenter and layout as the search
 * fragment, but refuses to run without a shop id. It queries with the keyword, shop type and shop
 * id, passes no category, and sets isOverall to false.
 */
package com.xg.xgrnproductlist.module.ec.fragment

import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.module.ec.presenter.PresenterEcProductListBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct

class FragmentEcProductSearchResult : FragmentEcProductListBase<PresenterEcProductListBase<IUIListBase<in EntityProduct>>, IUIListBase<in EntityProduct>>() {

        override fun inject() {
            mPresenter = PresenterEcProductListBase()
        }

        override fun setLayout(): Any{
            return R.layout.pl_activity_ec_product_by_search
        }

        /**
         * Shows a toast and returns false when mShopId is null or empty; otherwise returns true.
         */
        override fun checkParamsValid(): Boolean {
            return if (mShopId.isNullOrEmpty()) {
                showToast(getString(R.string.pl_store_id_invalid))
                false
            } else {
                true
            }
        }

        override fun refresh() {
            super.refresh()
            // Named arguments leave out the presenter's last parameter, so its default value is
            // used here instead of the explicit null that the other fragments pass.
            mPresenter.refresh(
                    keyWord = mKeyword,
                    categoryId = null,
                    shopType = mShopType,
                    shopId = mShopId,
                    sortType = targetSortType,
                    sortOrder = targetSortOrder,
                    isOverall = false
            )
        }

        override fun loadMore() {
            // Uses the same arguments as refresh, so a new page continues the same query. Unlike
            // refresh, it does not call the base method first.
            mPresenter.loadMore(
                    keyWord = mKeyword,
                    categoryId = null,
                    shopType = mShopType,
                    shopId = mShopId,
                    sortType = targetSortType,
                    sortOrder = targetSortOrder,
                    isOverall = false
            )
        }
}
