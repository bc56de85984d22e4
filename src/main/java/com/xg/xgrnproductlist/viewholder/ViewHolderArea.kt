/*
 * Binds one area entry to a row's RadioButton. It shows the area's name, checks the button when
 * the area's code equals mCityCode, and passes taps to the adapter's area-click listener.
 */
package com.xg.xgrnproductlist.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.adapter.AdapterArea
import com.xg.xgrnproductlist.net.response.entity.EntityArea

class ViewHolderArea(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun renderView(entityArea: EntityArea, position: Int, mCityCode: String?,
                   itemOnClickListener: AdapterArea.OnAreaItemClickLisener?) {
        itemView.apply {
            findViewById<RadioButton>(R.id.tv_city).let { tvCity ->
                tvCity.text = entityArea.areaName
                tvCity.isChecked = entityArea.areaCode == mCityCode
                // The text color follows the checked state set just above: white when selected,
                // otherwise the dark grey color.
                tvCity.setTextColor(ContextCompat.getColor(tvCity.context, if (tvCity.isChecked) R.color.white else R.color.pl_color_333333))

                tvCity.setOnClickListener { itemOnClickListener?.onAreaItemClick(entityArea) }
            }
        }

    }
}
