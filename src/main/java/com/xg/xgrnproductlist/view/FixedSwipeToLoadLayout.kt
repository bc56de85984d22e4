package com.xg.xgrnproductlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selnotor.common.swipe_pull_load.swipetoloadlayout.SwipeToLoadLayout

/**
 * A SwipeToLoadLayout whose scrolling target is set by the caller.
 */
class FixedSwipeToLoadLayout(context: Context, attrs: AttributeSet) : SwipeToLoadLayout(context, attrs) {
    /**
     * Writes the parent's mTargetView field directly, so the caller chooses which view is checked
     * for scrolling.
     */
    fun setTargetView(view: View) {
        mTargetView = view
    }
}
