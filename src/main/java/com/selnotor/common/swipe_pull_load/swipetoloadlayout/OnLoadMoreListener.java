/*
 * Callback SwipeToLoadLayout invokes once each time a load-more starts.
 */
package com.selnotor.common.swipe_pull_load.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
