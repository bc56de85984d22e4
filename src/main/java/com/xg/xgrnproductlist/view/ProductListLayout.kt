/*
 * Hosts a two-column product grid inside a pull-to-refresh / load-more container, plus an
 * empty-state panel, a back-to-top button and a quick cart area. Every member looks up its child
 * views by id on each call, so those children must already exist under this layout. Callers run
 * initComponent first, which creates the adapter and installs default listeners; listener setters
 * used before that are overwritten or dropped. After that, refreshData and loadMoreData push pages
 * into the adapter's list, and showEmpty or showCustomEmptyView swap the grid for the empty panel.
 */
package com.xg.xgrnproductlist.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterProductList
import com.xg.xgrnproductlist.interfaces.IProductListRecycler
import com.xg.xgrnproductlist.interfaces.LoginCallback
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.utils.UtilsBase
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.selnotor.common.swipe_pull_load.swipetoloadlayout.OnLoadMoreListener
import com.selnotor.common.swipe_pull_load.swipetoloadlayout.OnRefreshListener

class ProductListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet) : FrameLayout(context, attrs), IProductListRecycler<EntityProduct> {

    /**
     * Stays null until initRecyclerView creates it, so adapter-related calls made before
     * initComponent do nothing.
     */
    private var mAdapter: AdapterProductList? = null

    /**
     * A non-null listener is forwarded to the refresh layout, replacing the placeholder that
     * initRefresh installs; set it after initComponent or the placeholder wins.
     */
    var refreshListener: OnRefreshListener? = null
        set(listener) {
            listener?.let {
                findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout)?.setOnRefreshListener(it)
            }
        }

    /**
     * Same forwarding as refreshListener; a listener set before initComponent is replaced by
     * initRefresh's placeholder.
     */
    var loadMoreListener: OnLoadMoreListener? = null
        set(listener) {
            listener?.let {
                findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(it)
            }
        }

    /**
     * Forwarded only if the adapter already exists, so this must be assigned after initComponent.
     */
    var onAddCartListener: AdapterProductList.OnAddCartListener? = null
        set(listener) {
            mAdapter?.onAddCartListener = listener
        }

    /**
     * Replaces the back-to-top click handler from initRecyclerView; the new handler runs the
     * listener, if any, and then scrolls to the top either way.
     */
    var onQuickTopListener: OnClickListener? = null
        set(listener) {
            findViewById<ImageView>(R.id.btn_top).setOnClickListener {
                listener?.onClick(it)
                scrollToTop()
            }
        }

    /**
     * 是否要去重新计算快捷操作布局控件位置
     */
    var shouldRequestCartLayout = false

    fun initComponent(showAddCart: Boolean = false, showQuickCart: Boolean = false) {
        initRefresh()
        initRecyclerView(showAddCart, showQuickCart)
        requestCartLayout()
    }

    /**
     * 设置sku数量
     */
    fun setCartSkuCount(skuCount: Int) {
        // Examples: 150 gives "99+", 0 or -3 gives an empty badge text, 7 gives "7".
        var count = when {
            skuCount > 99 -> "99+"
            skuCount <= 0 -> ""
            else -> skuCount.toString()
        }
        findViewById<CircleNumView>(R.id.tv_sku_count).text = count
    }

    /**
     * A full reload: hides the empty panel, ends the refresh spinner, re-enables load-more and
     * replaces the adapter's whole list with the new page.
     */
    override fun refreshData(list: List<EntityProduct>) {
        setEmptyViewVisible(false)
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isLoadMoreEnabled = true
            it.isRefreshing = false
        }
        mAdapter?.let {
            it.mList.clear()
            it.notifyDataSetChanged()
            it.mList.addAll(list)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Appends a page. A null list still stops the load-more spinner and hides the empty panel, but
     * leaves the data unchanged.
     */
    override fun loadMoreData(list: List<EntityProduct>?) {
        setEmptyViewVisible(false)
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isLoadingMore = false
        }
        mAdapter?.let {
            list?.let { productList ->
                it.mList.addAll(productList)
                it.notifyDataSetChanged()
            }
        }
    }

    fun openLoadMore() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isLoadMoreEnabled = true
        }
    }

    fun closeLoadMore() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isLoadMoreEnabled = false
        }
    }

    fun stopLoadMore() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isLoadingMore = false
        }
    }

    fun stopRefresh() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isRefreshing = false
        }
    }

    fun openRefresh() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isRefreshEnabled = true
        }
    }

    fun closeRefresh() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).let {
            it.isRefreshEnabled = false
        }
    }

    /**
     * The reload link is shown only when a listener is given; its click passes the tv_reload view
     * to that listener.
     */
    fun showCustomEmptyView(@DrawableRes imgResId: Int, @StringRes hintMessage: Int, onReloadListener: OnClickListener? = null) {
        findViewById<ImageView>(R.id.img_icon).setImageResource(imgResId)
        findViewById<TextView>(R.id.tv_message).text = context.getString(hintMessage)
        findViewById<TextView>(R.id.tv_reload).visibility = if (onReloadListener == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            onReloadListener?.onClick(findViewById(R.id.tv_reload))
        }
        setEmptyViewVisible(true)
    }

    /**
     * The empty panel and the grid are mutually exclusive, and the quick-operate bar follows the
     * grid's visibility.
     */
    private fun setEmptyViewVisible(visible: Boolean) {
        findViewById<RelativeLayout>(R.id.cl_empty_view).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_product_list).visibility = if (visible) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_quick_operate).visibility = if (!visible) View.VISIBLE else View.GONE
    }

    /**
     * 异常默认为无商品
     */
    override fun showEmpty() {
        // Uses the default box image and message with no reload link, because the listener
        // argument is left null.
        showCustomEmptyView(R.drawable.pl_img_box, R.string.pl_has_no_product)
    }

    /**
     * Starting state: refresh is allowed and load-more is off until refreshData or openLoadMore
     * enables it.
     */
    private fun initRefresh() {
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).isRefreshEnabled = true
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).isLoadMoreEnabled = false
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setTargetView(findViewById(R.id.rv_product_list))
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setRefreshHeaderView(LayoutInflater.from(context).inflate(R.layout.pl_layout_refresh_head, findViewById(R.id.refresh_layout), false))
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setLoadMoreFooterView(LayoutInflater.from(context).inflate(R.layout.pl_layout_refresh_foot, findViewById(R.id.refresh_layout), false))
        // Placeholder listeners end each spinner at once, so a gesture made before a real listener
        // is set does not stay stuck in the loading state.
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).isLoadingMore = false
            }
        })
        findViewById<FixedSwipeToLoadLayout>(R.id.refresh_layout).setSwipeStyle(3)
    }

    private fun initRecyclerView(showAddCart: Boolean = false, showQuickCart: Boolean = false) {
        val glm = GridLayoutManager(context, 2)
        mAdapter = AdapterProductList(context)
        findViewById<RecyclerView>(R.id.rv_product_list).layoutManager = glm
        findViewById<RecyclerView>(R.id.rv_product_list).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_product_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The top button hides only while the first visible child sits at y 0, or while
                // no child is laid out (getChildAt(0) returns null).
                findViewById<ImageView>(R.id.btn_top).visibility = if ((glm.getChildAt(0)?.y ?: 0f) == 0f) View.GONE else View.VISIBLE
                // Runs after btn_top's visibility is updated above, because requestCartLayout
                // picks the margin from that visibility.
                requestCartLayout()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image requests pause only while the user's finger drags the list and resume once
                // it is settling or idle.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    Glide.with(context).pauseRequests()
                } else {
                    Glide.with(context).resumeRequests()
                }
            }
        })
        findViewById<ImageView>(R.id.btn_top).setOnClickListener {
            scrollToTop()
        }
        initCart(showAddCart, showQuickCart)
    }

    private fun requestCartLayout() {
        /*获取快捷操作布局的布局参数*/
        val lp = (findViewById<LinearLayout>(R.id.ll_quick_operate).layoutParams as RelativeLayout.LayoutParams)
        // Margin choice: with the flag on, a visible back-to-top button gives 20dp and a hidden
        // one gives 60dp; with the flag off, the margin is always 20dp.
        if (shouldRequestCartLayout) {
            if (findViewById<ImageView>(R.id.btn_top).visibility == View.VISIBLE) {
                //回到顶部按钮可见时使用较小的底部边距
                lp.bottomMargin = UtilsBase.dp2px(20f)
            } else {
                lp.bottomMargin = UtilsBase.dp2px(60f)
            }
        } else {
            lp.bottomMargin = UtilsBase.dp2px(20f)
        }

        // Assigning the params back is what applies the changed margin to the view.
        findViewById<LinearLayout>(R.id.ll_quick_operate).layoutParams = lp
    }

    /**
     * 恢复商品列表页到顶部
     */
    fun scrollToTop() {
        // Smoothly scrolls to adapter position 0; the back-to-top button and the
        // onQuickTopListener handler both call this.
        findViewById<RecyclerView>(R.id.rv_product_list)?.smoothScrollToPosition(0)
    }

    private fun initCart(showAddCart: Boolean = false, showQuickCart: Boolean = false) {
        // The quick cart area appears only when both flags are true; showAddCart alone only
        // affects the adapter.
        findViewById<RelativeLayout>(R.id.rl_quick_cart).visibility = if (showAddCart && showQuickCart) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.btn_cart).setOnClickListener {
            // Opens the cart page only after the login check succeeds; on failure the click does
            // nothing.
            UtilsBusiness.isUserLogin(object : LoginCallback {
                override fun success() {
                    UtilsBusiness.gotoRnPage("shopping/ShopingCarPage")
                }

                override fun fail() {
                }
            })
        }
        // Passes the add-cart flag to the adapter, which has just been created in
        // initRecyclerView.
        mAdapter?.showAddCart = showAddCart
    }

}
