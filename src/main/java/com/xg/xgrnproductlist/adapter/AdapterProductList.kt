/*
 * Shows products in a RecyclerView. Each row is drawn by ViewHolderProduct, which receives the
 * add-to-cart flag and listener. A tap on the whole row packs the product's spuId and shopId into
 * a Bundle and passes it with the product detail route to UtilsBusiness.gotoRnPage. The list is
 * public and mutable, so callers that change it must notify the adapter themselves.
 */
package com.xg.xgrnproductlist.adapter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.xg.xgrnproductlist.viewholder.ViewHolderProduct

class AdapterProductList(private val mContext: Context): RecyclerView.Adapter<ViewHolderProduct>() {

    var mList: MutableList<EntityProduct> = mutableListOf()
    /**
     * Read on every bind, so toggling it only affects rows bound afterwards.
     */
    var showAddCart: Boolean = false
    var onAddCartListener: OnAddCartListener? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolderProduct {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.pl_layout_product_item, parent, false)

        return ViewHolderProduct(v)
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: ViewHolderProduct?, position: Int) {
        holder?.renderView(mContext, mList[position], position, showAddCart, onAddCartListener)
        holder?.itemView?.setOnClickListener {
            val paramsBundle = Bundle()
            paramsBundle.putString("spuId", mList[position].spuId)
            paramsBundle.putString("shopId", mList[position].shopId)

            UtilsBusiness.gotoRnPage("mine/products/ProductDetailPage", paramsBundle)
        }
    }

    /**
     * 监听事件
     *
     */
    interface OnAddCartListener {
        fun add(spuId: String, shopId: String)
    }
}
