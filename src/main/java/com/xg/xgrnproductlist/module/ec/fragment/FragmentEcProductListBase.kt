/*
 * Provides the shared screen logic for product-list fragments. It reads search, shop, category and
 * sort values from the nested "params" bundle, sets up the sort bar, the fake search box and the
 * product list view, and then starts the first refresh. Subclasses supply the presenter and the
 * data loading by overriding refresh() and loadMore(); the base refresh only expands the app bar.
 * The presenter reports back through the IUIListBase methods, which forward to the
 * ProductListLayout. mKeyword, mCategoryName and targetSortType/targetSortOrder are shared by the
 * sort bar, the search callback and subclass requests, and EventBus registration in initView is
 * paired with unregistration in onDestroyView.
 */
package com.xg.xgrnproductlist.module.ec.fragment

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.facebook.react.bridge.ReadableMap
import com.xg.navigation.JSCallBack
import com.xg.navigation.NavigationActivity
import com.xg.navigation.delegates.NavigationDelegate
import com.xg.state.share.EventStateShare
import com.xg.utils.util.CoreUtils
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterProductList
import com.xg.xgrnproductlist.base.FragmentBaseForMvp
import com.xg.xgrnproductlist.interfaces.IUIListBase
import com.xg.xgrnproductlist.module.ec.presenter.PresenterEcProductListBase
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.xg.xgrnproductlist.view.FakeSearchView
import com.xg.xgrnproductlist.view.ProductListLayout
import com.xg.xgrnproductlist.view.SortBarView
import com.selnotor.common.network.exception.ExceptionHandle
import com.selnotor.common.swipe_pull_load.swipetoloadlayout.OnLoadMoreListener
import com.selnotor.common.swipe_pull_load.swipetoloadlayout.OnRefreshListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import me.yokeyword.fragmentation.ISupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base for product-list screens: T is the presenter typed to view V, and the fragment itself
 * implements IUIListBase<EntityProduct>, so the presenter can push product lists, errors and list
 * states straight into it.
 */
abstract class FragmentEcProductListBase<T : PresenterEcProductListBase<V>, V : IUIListBase<in EntityProduct>> : FragmentBaseForMvp<T>(), IUIListBase<EntityProduct> {
    /**
     * Reads the lateinit mPresenter, so calling it before a subclass assigns the presenter throws
     * UninitializedPropertyAccessException.
     */
    override fun getPresenter(): T {
        return mPresenter
    }

    lateinit var mPresenter: T
    var mKeyword: String? = null // show in search view when first show page

    /**
     * Filled from the arguments; initSort replaces null or empty values with the sort bar's
     * defaults, and these stay the initial sort that fakeSearchRefreshCallback restores.
     */
    var mShopType: String? = null
    var mSortType: String? = null
    var mSortOrder: String? = null

    var mShopId: String? = null
    var mShopName: String? = null
    var mCategoryId: String? = null
    var mCategoryName: String? = null
    /**
     * Holds the sort currently applied to requests; reading it before initSort assigns it throws
     * IllegalStateException from the notNull delegate.
     */
    var targetSortType: String by Delegates.notNull()
    var targetSortOrder: String by Delegates.notNull()

    /**
     * Each value comes from the "params" bundle inside the arguments, so a missing bundle or key
     * leaves the field null. Open so subclasses can read extra keys, usually after calling super.
     */
    open fun fillParams() {
        mKeyword = arguments?.getBundle("params")?.getString("searchText")
        mShopType = arguments?.getBundle("params")?.getString(PARAMS_KEY_SHOP_TYPE)
        mSortType = arguments?.getBundle("params")?.getString(PARAMS_KEY_SORT_TYPE)
        mSortOrder = arguments?.getBundle("params")?.getString(PARAMS_KEY_SORT_ORDER)
        mShopId = arguments?.getBundle("params")?.getString("shopId")
        mShopName = arguments?.getBundle("params")?.getString(PARAMS_KEY_SHOP_NAME)
        mCategoryId = arguments?.getBundle("params")?.getString("categoryId")
        mCategoryName = arguments?.getBundle("params")?.getString("categoryName")
    }

    /**
     * The order matters: parameters are read before validation and before any view uses them, and
     * the sort targets are set by initSort before the first refresh reads them.
     */
    override fun initView(rootView: View) {
        EventBus.getDefault().register(this)
        fillParams()
        // On invalid params the page closes itself and skips all view setup; the EventBus
        // registration made above is still released in onDestroyView.
        if (!checkParamsValid()) {
            activity!!.onBackPressed()
            return
        }
        // Shows the raw keyword, while the fake search box below shows firstSearchValue(), which
        // prefers the category name.
        rootView.findViewById<TextView>(R.id.et_search).text = mKeyword
        initSort()
        initProductList()
        initSearchView()
        showStoreNamePop()
        // Runs only after the sort bar, list and search box are wired, so a subclass refresh can
        // use targetSortType and targetSortOrder.
        if (refreshFirst()) {
            refresh()
        }


        // init hedaer`view data
        initViewExtra(rootView)
    }

    open fun initViewExtra(rootView: View) {}

    /**
     * Shows mShopName in the store label; a click shows a drop-down popup with the name under the
     * label, which closes on a tap on its content, a tap outside, or after two seconds. An empty
     * or null name makes the click do nothing, and the safe calls skip layouts without the label.
     */
    private fun showStoreNamePop() {
        val tvStoreName = getRootView().findViewById<TextView>(R.id.tv_store_name)
        tvStoreName?.text = this.mShopName
        tvStoreName?.setOnClickListener {

            val storeName = mShopName
            var popupWindow: PopupWindow? = null
            if (storeName.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (popupWindow == null) {
                val popContentView = LayoutInflater.from(context!!).inflate(R.layout.pl_popup_location, null, false)
                popupWindow = PopupWindow(context!!).apply {
                    contentView = popContentView
                    contentView?.setOnClickListener {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                    setBackgroundDrawable(ContextCompat.getDrawable(CoreUtils.getAppContext(), R.color.core_transparent))
                    // 设置点击弹窗外部取消弹窗
                    isOutsideTouchable = true
                    isFocusable = true
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            popupWindow!!.contentView?.let {
                it.findViewById<TextView>(R.id.tv_shop_name)?.let {
                    it.text = storeName
                }
            }
            popupWindow!!.showAsDropDown(tvStoreName)
            // Fires once, 2s after the click, and dismisses the popup if it still shows; the
            // subscription ends with that tick.
            Observable
                    .timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (popupWindow!!.isShowing())
                            popupWindow!!.dismiss()
                    }
        }
    }

    /**
     * Handles every EventStateShare posted on the default bus; only the "RefreshSPUList" name
     * reloads the list and other names are ignored. With no thread mode given, EventBus calls this
     * on the posting thread.
     */
    @Subscribe
    fun emitter(event: EventStateShare) {
        when (event.eventName) {
            "RefreshSPUList" -> refresh()
        }
    }

    /**
     * Pairs with the register call in initView so the bus no longer holds this fragment after its
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /*
     * params should have store_id at least, if there are not store id return false
     * but there may be some cases no params needed
     */
    open fun checkParamsValid(): Boolean {
        // Base accepts any parameters; subclasses that need a shop id return false to close the
        // page from initView.
        return true
    }

    /*
    * whether to refresh right after the view is initialized
    */
    open fun refreshFirst(): Boolean {
        return true
    }


    /*
    * expand the app bar, subclasses load the data
    */
    override fun refresh() {
        // Animates the header open so a new result is seen from the top; overrides that load data
        // should call super to keep this.
        setAppBarLayoutExpand(true)
    }

    /**
     * No paging in the base; the load-more gesture of the list lands here.
     */
    override fun loadMore() {}


    /*
     * Init sort bar and init selected sort info if necessary
     * In your specific project, every store may has diff sort rule
     * Before your presenter request data, if you need diff sort rule
     *    just override sortRule() with specific rule
     */

    private fun initSort() {
        // Null or empty argument values fall back to the bar's default type and order names, so
        // the values passed to resetSelected come from the arguments or from the bar.
        getRootView().findViewById<SortBarView>(R.id.v_sortbar).sortRule = sortRule()
        if (mSortType.isNullOrEmpty()) {
            mSortType = getRootView().findViewById<SortBarView>(R.id.v_sortbar).defaultSortType.name
        }

        if (mSortOrder.isNullOrEmpty()) {
            mSortOrder = getRootView().findViewById<SortBarView>(R.id.v_sortbar).defaultSortOrder.name
        }
        getRootView().findViewById<SortBarView>(R.id.v_sortbar).resetSelected(mSortType, mSortOrder)
        // The targets are read back from the bar after resetSelected rather than copied from
        // mSortType/mSortOrder, so they hold whatever the bar actually selected.
        targetSortType = getRootView().findViewById<SortBarView>(R.id.v_sortbar).mTargetSortType.name
        targetSortOrder = getRootView().findViewById<SortBarView>(R.id.v_sortbar).mTargetSortOrder.name
        // A sort click stores the new pair as targets and reloads; mSortType and mSortOrder keep
        // their initial values.
        getRootView().findViewById<SortBarView>(R.id.v_sortbar).onSortClickListener = (object : SortBarView.OnSortClickListener {
            override fun onSortClick(sortType: String, sortOrder: String) {
                targetSortType = sortType
                targetSortOrder = sortOrder
                refresh()
            }
        })
    }

    /*
     * init sort bar sort rule
     */
    open fun sortRule(): Int = 0

    /*
     * should show add cart adapter item view?
     */
    open fun showAddCart(): Boolean = false

    /*
     * should show quick cart in list view?
     */
    open fun showQuickCart(): Boolean = false

    /*
     * listener to add cart in list view
     */
    open fun addCartListener(): AdapterProductList.OnAddCartListener? = null

    /*
    * whether fake search input support back click to close
    */
    open fun backEnable(): Boolean = true

    /*
     * init fake search view
     */
    open fun initFakeSearch(fakeSearchView: FakeSearchView) {
        fakeSearchView.initComponent(mKeyword, backEnable())
    }

    /**
     * The category name wins over the keyword: with category "Shoes" and keyword "red" the box
     * shows "Shoes"; with no category it shows "red" or nothing.
     */
    open fun firstSearchValue(): String? = if (mCategoryName != null) mCategoryName else mKeyword

    open fun checkShouldGoSearch(): Boolean = true

    /*
     * fake search view recurring functions
     */
    private fun initSearchView() {
        // Tapping the non-editable box opens the search page; its result either opens a result
        // fragment or refilters this list in place.
        val v = getRootView().findViewById<FakeSearchView>(R.id.v_fake_search)
        v.initComponent(firstSearchValue(), backEnable())
        v.onSearchInputClickListener = View.OnClickListener { // search box click event, all in one search box, can not input
            if (checkShouldGoSearch()) {
                val bundle = Bundle()
                // Only non-empty text is sent as "keyWord", and when a shop id is known the search
                // page is told not to show its history.
                if (v.getText().length != 0) {
                    bundle.putString("keyWord", v.getText())
                }
                if (!mShopId.isNullOrEmpty()) {
                    bundle.putBoolean("showHistory", false)
                }

                // 打开搜索页面
                UtilsBusiness.gotoRnPageWithCallback("classify/GoodsSearchPage", bundle, object : JSCallBack {
                    override fun apply(readableMap: ReadableMap) {
                        (if (readableMap.hasKey("keyWord")) readableMap.getString("keyWord") else null)?.let {
                            Observable
                                    .just(it)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (shouldSearchJumpToResult()) {
                                            jumpToResult(it, getTargetResultFragment())
                                        } else {
                                            // If the returned word equals the current category
                                            // name, the category filter is kept and the keyword
                                            // cleared; otherwise the category is dropped and the
                                            // word becomes the keyword. With category "Shoes",
                                            // searching "Shoes" gives mKeyword null, and searching
                                            // "boots" gives mCategoryId and mCategoryName null and
                                            // mKeyword "boots".
                                            if (mCategoryName != null && mCategoryName == it) {
                                                mKeyword = null
                                            } else {
                                                mCategoryId = null
                                                mCategoryName = null
                                                mKeyword = it
                                            }
                                            fakeSearchRefreshCallback(it)
                                        }
                                    }
                        }
                    }
                })
            }
            Unit
        }
        v.onBackClickListener = View.OnClickListener {
            // search box back icon click, only backEnable==true
            activity?.onBackPressed()
            Unit
        }
    }

    /**
     * Puts the chosen word in the fake search box, resets the sort bar to the initial sort and
     * reloads; open so subclasses can change what a search does here.
     */
    open fun fakeSearchRefreshCallback(keyWord: String) {
        getRootView().findViewById<FakeSearchView>(R.id.v_fake_search).setText(keyWord)
        // Same order as initSort: the rule first, then the initial sort selected, and the targets
        // read afterwards, so the search runs with the initial sort.
        getRootView().findViewById<SortBarView>(R.id.v_sortbar).sortRule = sortRule()
        getRootView().findViewById<SortBarView>(R.id.v_sortbar).resetSelected(mSortType, mSortOrder)
        targetSortType = getRootView().findViewById<SortBarView>(R.id.v_sortbar).mTargetSortType.name
        targetSortOrder = getRootView().findViewById<SortBarView>(R.id.v_sortbar).mTargetSortOrder.name
        refresh()
    }

    /*
    * whether search box background search jump to result fragment
    */
    open fun shouldSearchJumpToResult(): Boolean = false

    open fun getTargetResultFragment(): NavigationDelegate? = null

    /**
     * Requires a target whenever shouldSearchJumpToResult() is true, and a shop id, otherwise it
     * shows a toast and stays. The word and shop id are put under "params" with the same keys
     * fillParams reads, so a target built on this class picks them up. The target must be an
     * ISupportFragment or the cast throws ClassCastException.
     */
    private fun jumpToResult(keyWord: String?, target: NavigationDelegate?) {
        if (target == null) {
            throw IllegalStateException("if you set shouldSearchJumpToResult true , you should set getTargetResultFragment() not null")
        }
        if (mShopId.isNullOrEmpty()) {
            showToast(R.string.pl_store_id_invalid)
            return
        }
        val args = Bundle()
        val params = Bundle()
        params.putString("searchText", keyWord)
        params.putString("shopId", mShopId)
        args.putBundle("params", params)
        target.arguments = args
        (target as ISupportFragment).let {
            NavigationActivity.currentActivity
                    .extraTransaction()
                    .start(it)
        }
    }

    /*
     * init product list view
     */
    private fun initProductList() {
        // Pull-to-refresh and load-more gestures call this fragment's refresh() and loadMore(), so
        // subclass overrides handle them. The cart listener is only attached when showAddCart() is
        // true, and the quick-top button expands the app bar.
        val v = getRootView().findViewById<ProductListLayout>(R.id.v_product)
        v.shouldRequestCartLayout = shouldRequestCartLayout()
        v.initComponent(showAddCart(), showQuickCart())
        v.refreshListener = (object : OnRefreshListener {
            override fun onRefresh() {
                this@FragmentEcProductListBase.refresh()
            }
        })
        v.loadMoreListener = (object : OnLoadMoreListener {
            override fun onLoadMore() {
                this@FragmentEcProductListBase.loadMore()
            }
        })
        if (showAddCart()) {
            v.onAddCartListener = addCartListener()
        }
        v.onQuickTopListener = (object : View.OnClickListener {
            override fun onClick(v: View) {
                setAppBarLayoutExpand(true)
            }
        })
    }

    /**
     * Layouts without app_bar_layout skip this; otherwise the bar expands or collapses with
     * animation.
     */
    private fun setAppBarLayoutExpand(isExpand : Boolean){
        val mAppBarLayout = getRootView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        if(mAppBarLayout != null){
            mAppBarLayout.setExpanded(isExpand,true)
        }
    }

    /*
     * some case need request add get added item in cart so need true, especial for large goods
     */
    open fun shouldRequestCartLayout(): Boolean = false

    /*
     * implements IUList View
     */
    override fun showDataList(dataList: List<EntityProduct>) {
        // Scrolls to the top before replacing the items, so a new result starts at its first
        // entry.
        getRootView().findViewById<ProductListLayout>(R.id.v_product).scrollToTop()
        getRootView().findViewById<ProductListLayout>(R.id.v_product).refreshData(dataList)
    }

    /**
     * Appends a further page; the list is passed on as given, null included.
     */
    override fun showMoreData(dataList: List<EntityProduct>?) {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).loadMoreData(dataList)
    }

    /**
     * After the base handling, load-more is closed and a toast shows the response message, or a
     * generic request-error text when there is none. Codes 1007, 1003, 1006, 1009, 1002 and 1010
     * get the tower image with the no-network text; any other code, or a null exception, gets the
     * line image with the server-error text. Every empty view retries through refresh().
     */
    override fun onExceptionHandle(exception: ExceptionHandle.ResponseThrowable?) {
        super.onExceptionHandle(exception)
        closeLoadMore()
        showToast(exception?.errorMessage ?: getString(R.string.pl_request_error))
        when (exception?.code) {
            1007, 1003, 1006, 1009 -> {
                getRootView().findViewById<ProductListLayout>(R.id.v_product).showCustomEmptyView(R.drawable.pl_img_tower, R.string.pl_no_network, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@FragmentEcProductListBase.refresh()
                    }
                })
            }
            1002, 1010 -> {
                getRootView().findViewById<ProductListLayout>(R.id.v_product).showCustomEmptyView(R.drawable.pl_img_tower, R.string.pl_no_network, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@FragmentEcProductListBase.refresh()
                    }
                })
            }
            else -> getRootView().findViewById<ProductListLayout>(R.id.v_product).showCustomEmptyView(R.drawable.pl_img_line, R.string.pl_server_error, object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@FragmentEcProductListBase.refresh()
                }
            })
        }
    }

    /**
     * Closes load-more first so an empty result cannot also offer paging.
     */
    override fun showEmptyView() {
        closeLoadMore()
        getRootView().findViewById<ProductListLayout>(R.id.v_product).showEmpty()
    }

    /**
     * These forwarders let the presenter drive the list's refresh and load-more states through the
     * view interface.
     */
    override fun openLoadMore() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).openLoadMore()
    }

    override fun closeLoadMore() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).closeLoadMore()
    }

    override fun stopLoadMore() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).stopLoadMore()
    }

    override fun stopRefresh() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).stopRefresh()
    }

    override fun openRefresh() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).openRefresh()
    }

    override fun closeRefresh() {
        getRootView().findViewById<ProductListLayout>(R.id.v_product).closeRefresh()
    }

    /**
     * Keys of the "params" bundle; PARAMS_CALLBACK_SHOW_HISTORY has the same value as the
     * "showHistory" literal sent to the search page.
     */
    companion object {
        const val PARAMS_KEY_SORT_TYPE = "sortType"
        const val PARAMS_KEY_SORT_ORDER = "sortOrder"
        const val PARAMS_KEY_SHOP_TYPE = "shopType"
        const val PARAMS_CALLBACK_SHOW_HISTORY = "showHistory"
        const val PARAMS_KEY_SHOP_NAME = "shopName"
    }
}
