/*
 * Binds one product to a list row. It sets padding by position parity, shows the name and a ¥
 * price, and loads a small image through Glide. It also shows an optional add-to-cart icon that
 * passes the product's spuId and shopId to the adapter's listener.
 */
package com.xg.xgrnproductlist.viewholder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterProductList
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.utils.UtilsBase
import com.xg.xgrnproductlist.utils.UtilsBusiness
import com.xg.xgrnproductlist.view.SquareImageView

class ViewHolderProduct(view: View) : RecyclerView.ViewHolder(view) {

    fun renderView(context: Context, item: EntityProduct, position: Int,
                   showAddCart: Boolean,
                   onAddCartListener: AdapterProductList.OnAddCartListener?) {
        // Even positions get 12.5dp on the left and 15dp on the right, and odd positions get the
        // reverse.
        if (position % 2 == 0) {
            itemView.setPadding(UtilsBase.dp2px(12.5f), 0, UtilsBase.dp2px(15f), 0)
        } else {
            itemView.setPadding(UtilsBase.dp2px(15f), 0, UtilsBase.dp2px(12.5f), 0)
        }

        itemView.findViewById<TextView>(R.id.tv_product_name).text = item.name

        // The price is divided by 100 before formatting, so 1990 becomes "¥19.90" before
        // subZeroAndDot handles the string.
        itemView.findViewById<TextView>(R.id.tv_product_price).text = UtilsBusiness.subZeroAndDot("¥%.2f".format(item.price.toFloat() / 100))

        // The placeholder is shown while loading and again on failure, and a 0.1-size thumbnail
        // request is drawn first.
        Glide.with(context)
                .load(UtilsBusiness.getSmallImagePath(item.headImage))
                .asBitmap()
                .placeholder(R.drawable.pl_placeholder)
                .error(R.drawable.pl_placeholder)
                .thumbnail(0.1f)
                .into(itemView.findViewById<SquareImageView>(R.id.img_product))

        itemView.findViewById<ImageView>(R.id.img_add_cart).apply {
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
            visibility = if (showAddCart) View.VISIBLE else View.GONE

            // A recycled row drops the previous product's listener; a new one is set only when both
            // IDs are present, which keeps the !! below from throwing.
            setOnClickListener(null)
            if (showAddCart && !item.spuId.isNullOrEmpty() && !item.shopId.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.img_add_cart).setOnClickListener {
                    onAddCartListener?.add(item.spuId!!, item.shopId!!)
                }
            }
        }
    }
}
