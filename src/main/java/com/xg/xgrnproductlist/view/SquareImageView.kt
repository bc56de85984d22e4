package com.xg.xgrnproductlist.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image as high as it is wide.
 */
class SquareImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height too, so a 200 px wide view is measured 200 px
        // high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
