/*
 * Draws a horizontal bar of three equal-width sort tabs (new, sales, price) and keeps the current
 * sort type and order in mTargetSortType and mTargetSortOrder. The init block builds the tabs once
 * through resetView, newLayout and newTextView, which fill tvSorts in creation order, then gives
 * each tab a click listener. A click recolours the tabs, updates the target type and order, and
 * passes their enum names to onSortClickListener. The price tab switches between ascending and
 * descending, using its view tag to remember the last order. sortRule and resetSelected change the
 * highlight and target state from outside without calling the listener.
 */
package com.xg.xgrnproductlist.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.xg.xgrnproductlist.R
import com.xg.xgrnproductlist.constants.HelperEnum
import com.xg.xgrnproductlist.utils.UtilsBase

class SortBarView : LinearLayout {

    /**
     * Filled by newLayout in creation order, always new, sales, then price, whatever sortRule
     * says, so tvSorts[0] is tvNew.
     */
    private val tvSorts: MutableList<TextView> = ArrayList()

    /**
     * 新品
     */
    private var tvNew: TextView = TextView(context)

    /**
     * 销量
     */
    private var tvSales: TextView = TextView(context)

    /**
     * 价格
     */
    private var tvPrice: TextView = TextView(context)

    /**
     * These first instances are replaced in resetView; the sortRule setter later moves the
     * replacements by removing and re-adding them.
     */
    private var llNew = LinearLayout(context)
    private var llSales = LinearLayout(context)

    var onSortClickListener: OnSortClickListener? = null

    /**
     * 默认的排序规则，0：新品在前，1：销量在前
     */
    var sortRule = 0
        set(value) {
            // Example with value 1: the children start as llNew, llSales, price; removing the
            // first two leaves price at index 0, then llSales is inserted at 0 and llNew at 1, so
            // price ends up back at index 2.
            mTargetSortType = if (value == 0) {
                HelperEnum.SortType.TIME
            } else {
                HelperEnum.SortType.SALES
            }
            mTargetSortOrder = HelperEnum.SortOrder.DESC
            // Deselecting tvPrice here also puts back its unselected icon, via
            // setSelectedTextColor; clearing its tag makes the next price click start at ASC.
            tvSorts.forEach { setSelectedTextColor(it, false) }
            tvPrice.tag = null
            removeView(llSales)
            removeView(llNew)
            if (1 == value) {
                addView(llSales, 0)
                addView(llNew, 1)
                defaultSortType = HelperEnum.SortType.SALES
                setSelectedTextColor(tvSales, true)
            } else {
                addView(llNew, 0)
                addView(llSales, 1)
                defaultSortType = HelperEnum.SortType.TIME
                setSelectedTextColor(tvNew, true)
            }
            defaultSortOrder = HelperEnum.SortOrder.DESC
        }

    /**
     * 默认的排序顺序
     */
    var defaultSortOrder = HelperEnum.SortOrder.DESC

    /**
     * 默认的排序类型
     */
    var defaultSortType = HelperEnum.SortType.TIME

    /**
     * Starts at TIME and DESC, read from the defaults declared above, and is changed afterwards
     * only by clicks, sortRule and resetSelected.
     */
    var mTargetSortOrder = defaultSortOrder
    var mTargetSortType = defaultSortType

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Runs after the property initializers above it, so the text views and tvSorts already exist.
     * The sortRule setter is not called here, so the tabs start in rule-0 order.
     */
    init {
        setPadding(0, UtilsBase.dp2px(10f), 0, UtilsBase.dp2px(10f))
        orientation = HORIZONTAL
        background = ContextCompat.getDrawable(context, R.color.white)
        resetView(sortRule)
    }

    /**
     * 重置选中
     */
    fun resetSelected(sortType: String?, sortOrder: String?) {
        if (sortType == null) {
            return
        }
        // A null sortType leaves every field unchanged, and a name that is not a SortType entry
        // makes valueOf throw. The accepted names are the same ones onSortClick reports.
        mTargetSortType = HelperEnum.SortType.valueOf(sortType)
        // TIME and SALES sort DESC and clear the price tag, as their clicks do; PRICE sets both
        // below.
        mTargetSortOrder = HelperEnum.SortOrder.DESC
        tvPrice.tag = null
        when (mTargetSortType) {
            HelperEnum.SortType.TIME -> {
                tvSorts.filter { it != tvNew }.forEach { setSelectedTextColor(it, false) }
                setSelectedTextColor(tvNew, true)
            }
            HelperEnum.SortType.SALES -> {
                tvSorts.filter { it != tvSales }.forEach { setSelectedTextColor(it, false) }
                setSelectedTextColor(tvSales, true)
            }
            HelperEnum.SortType.PRICE -> {
                tvSorts.filter { it != tvPrice }.forEach { setSelectedTextColor(it, false) }
                setSelectedTextColor(tvPrice, true)

                // A null sortOrder means DESC, and any order other than DESC ends up as ASC.
                // Storing the name in the tag keeps the click cycle in step: after DESC, the next
                // price click gives ASC.
                mTargetSortOrder = sortOrder?.let { HelperEnum.SortOrder.valueOf(it) } ?: HelperEnum.SortOrder.DESC
                if (HelperEnum.SortOrder.DESC == mTargetSortOrder) {
                    mTargetSortOrder = HelperEnum.SortOrder.DESC
                    tvPrice.tag = HelperEnum.SortOrder.DESC.name
                    setDrawableRight(R.drawable.icon_price_down_triangle, tvPrice)
                } else {
                    mTargetSortOrder = HelperEnum.SortOrder.ASC
                    tvPrice.tag = HelperEnum.SortOrder.ASC.name
                    setDrawableRight(R.drawable.icon_price_up_triangle, tvPrice)
                }
            }
        }
    }

    /**
     * 重置相应的视图和点击事件
     */
    private fun resetView(sortRule: Int) {
        llNew = newLayout(HelperEnum.SortType.TIME)
        llSales = newLayout(HelperEnum.SortType.SALES)
        // Only sortRule 0 puts the new tab first; any other value puts sales first.
        addView(if (sortRule == 0) llNew else llSales)
        addView(if (sortRule == 0) llSales else llNew)

        addView(newLayout(HelperEnum.SortType.PRICE))

        setSelectedTextColor(tvSorts[0], true)
        setSortClick()
    }

    private fun newLayout(sortType: HelperEnum.SortType): LinearLayout {
        val ll = LinearLayout(context)
        // Zero width with weight 1 gives each of the three tabs a third of the bar.
        val lp = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.weight = 1f
        lp.width = 0
        ll.gravity = Gravity.CENTER
        ll.layoutParams = lp

        val tv = newTextView(sortType)
        ll.addView(tv)
        // Adding the tab here is what sets the order of tvSorts.
        tvSorts.add(tv)

        return ll
    }

    /**
     * 创建TextView
     */
    private fun newTextView(sortType: HelperEnum.SortType): TextView {
        return when (sortType) {
            HelperEnum.SortType.TIME -> {
                setTextViewBasicProps(tvNew, sortType)
                tvNew
            }
            HelperEnum.SortType.SALES -> {
                setTextViewBasicProps(tvSales, sortType)
                tvSales
            }
            HelperEnum.SortType.PRICE -> {
                setTextViewBasicProps(tvPrice, sortType)
                // Only the price tab has an icon, and it starts in the neutral, unselected form.
                setDrawableRight(R.drawable.icon_price_unseleceted, tvPrice)
                tvPrice
            }
        }
    }

    /**
     * 设置点击事件
     */
    private fun setSortClick() {
        tvSorts.forEach {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    val target = v as TextView
                    // The other tabs are recoloured directly with setTextColor, which skips the
                    // icon reset in setSelectedTextColor, so the new and sales branches below
                    // restore the price icon themselves.
                    setSelectedTextColor(v, true)
                    tvSorts.filter { it != target }
                            .forEach { it.setTextColor(ContextCompat.getColor(context, R.color.pl_color_333333)) }
                    when (v) {
                        tvNew -> {
                            mTargetSortOrder = HelperEnum.SortOrder.DESC
                            mTargetSortType = HelperEnum.SortType.TIME
                            tvPrice.tag = null
                            setDrawableRight(R.drawable.icon_price_unseleceted, tvPrice)
                        }
                        tvSales -> {
                            mTargetSortOrder = HelperEnum.SortOrder.DESC
                            mTargetSortType = HelperEnum.SortType.SALES
                            tvPrice.tag = null
                            setDrawableRight(R.drawable.icon_price_unseleceted, tvPrice)
                        }
                        tvPrice -> {
                            mTargetSortType = HelperEnum.SortType.PRICE
                            val tag = tvPrice.tag
                            // The tag cycles from null to ASC, then DESC, then ASC again. Example:
                            // three price clicks from a fresh state report ASC, DESC, ASC, showing
                            // the up, down, then up triangle.
                            when (tag) {
                                null -> {
                                    mTargetSortOrder = HelperEnum.SortOrder.ASC
                                    tvPrice.tag = HelperEnum.SortOrder.ASC.name
                                    setDrawableRight(R.drawable.icon_price_up_triangle, tvPrice)
                                }
                                HelperEnum.SortOrder.ASC.name -> {
                                    mTargetSortOrder = HelperEnum.SortOrder.DESC
                                    tvPrice.tag = HelperEnum.SortOrder.DESC.name
                                    setDrawableRight(R.drawable.icon_price_down_triangle, tvPrice)
                                }
                                HelperEnum.SortOrder.DESC.name -> {
                                    mTargetSortOrder = HelperEnum.SortOrder.ASC
                                    tvPrice.tag = HelperEnum.SortOrder.ASC.name
                                    setDrawableRight(R.drawable.icon_price_up_triangle, tvPrice)
                                }
                            }
                        }
                    }
                    // Called on every click, even a repeat click on a tab that is already
                    // selected, with names such as "PRICE" and "ASC".
                    onSortClickListener?.onSortClick(mTargetSortType.name, mTargetSortOrder.name)
                }
            })
        }
    }

    /**
     * 设置文本颜色
     */
    private fun setSelectedTextColor(tv: TextView, isSelected: Boolean) {
        tv.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.pl_theme_color else R.color.pl_color_333333))
        // Deselecting the price tab also restores its neutral icon, but selecting it leaves the
        // icon alone, so callers set the triangle themselves.
        if (tvPrice == tv && !isSelected) {
            setDrawableRight(R.drawable.icon_price_unseleceted, tvPrice)
        }
    }

    private fun setTextViewBasicProps(tv: TextView, sortType: HelperEnum.SortType) {
        tv.textSize = 14f
        setSelectedTextColor(tv, false)
        // The label comes from the enum's typeValue, and the new tab starts in the unselected
        // colour.
        tv.text = sortType.typeValue
    }

    /**
     * 给TextView右边设置图标
     */
    private fun setDrawableRight(@DrawableRes drawableRes: Int, target: TextView) {
        var drawable = ContextCompat.getDrawable(context, drawableRes)
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
        // natural size. A null drawable clears the right-hand icon.
        if (drawable != null) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        target.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * The strings passed in are SortType and SortOrder names, which resetSelected can read back.
     */
    interface OnSortClickListener {
        fun onSortClick(sortType: String, sortOrder: String)
    }
}
