/*
 * Lists area entries in a RecyclerView, inflating one row layout per item and letting
 * ViewHolderArea draw each row with the currently checked city code and the click listener.
 * Callers replace the whole data set through refresh. The checked code and listener are read at
 * bind time, so changes to them only show on rows bound afterwards.
 */
package com.xg.xgrnproductlist.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.net.response.entity.EntityArea
import com.xg.xgrnproductlist.viewholder.ViewHolderArea

class AdapterArea(checkedCityCode: String?): RecyclerView.Adapter<ViewHolderArea>() {

    /**
     * The adapter's own list: refresh clears and refills it rather than keeping a reference to the
     * caller's list.
     */
    private var mList = mutableListOf<EntityArea>()
    var mCheckedCityCode: String? = checkedCityCode
    var itemOnClickListener: OnAreaItemClickLisener? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolderArea {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.pl_layout_shop_in_area_item, parent, false)

        return ViewHolderArea(v)
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: ViewHolderArea?, position: Int) {
        holder?.renderView(mList[position], position, mCheckedCityCode, itemOnClickListener)
    }

    fun refresh(dataList: List<EntityArea>) {
        mList.clear()
        notifyDataSetChanged()
        mList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 监听事件
     *
     */
    interface OnAreaItemClickLisener {
        fun onAreaItemClick(checkedArea: EntityArea)
    }
}
