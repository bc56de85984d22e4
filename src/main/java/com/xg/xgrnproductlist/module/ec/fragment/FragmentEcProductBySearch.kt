/*
 * Search-driven product list: inject() installs a PresenterEcProductListBase, setLayout supplies
 * the search layout, and refresh and loadMore forward the keyword, category id, shop type and
 * current sort choice to the presenter. The shop id is always null and isOverall is true.
 */
package com.xg.xgrnproductlist.module.ec.fragment

import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.module.ec.presenter.PresenterEcProductListBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct

class FragmentEcProductBySearch : FragmentEcProductListBase<PresenterEcProductListBase<IUIListBase<in EntityProduct>>, IUIListBase<in EntityProduct>>() {

    override fun inject() {
        mPresenter = PresenterEcProductListBase()
    }

    override fun setLayout(): Any {
        return R.layout.pl_activity_ec_product_by_search
    }

    override fun refresh() {
        // The base refresh runs before the presenter call; loadMore does not call super. Arguments
        // are positional in the presenter's order, keyWord, categoryId, shopType, shopId,
        // sortType, sortOrder, isOverall, then a last parameter given null.
        super.refresh()
        mPresenter.refresh(
                mKeyword,
                mCategoryId,
                mShopType,
                null,
                targetSortType,
                targetSortOrder,
                true,
                null)
    }

    override fun loadMore() {
        mPresenter.loadMore(
                mKeyword,
                mCategoryId,
                mShopType,
                null,
                targetSortType,
                targetSortOrder,
                true,
                null
        )
    }
}
