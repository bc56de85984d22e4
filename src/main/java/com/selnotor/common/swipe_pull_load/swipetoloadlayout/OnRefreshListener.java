/*
 * Callback SwipeToLoadLayout invokes once each time a refresh starts.
 */
package com.selnotor.common.swipe_pull_load.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
