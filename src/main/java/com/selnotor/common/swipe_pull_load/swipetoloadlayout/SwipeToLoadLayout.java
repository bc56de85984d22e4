/*
 * A vertical LinearLayout that handles its own touches. onInterceptTouchEvent records the down
 * point and takes the gesture once pull reports a qualifying drag; onTouchEvent acts on release.
 * Gestures and public callers both go through setRefreshing and setLoadingMore. These keep the
 * state flags, toggle header or footer visibility and fire the listeners. The app ends a refresh
 * or load by calling the same setter with false.
 */
package com.selnotor.common.swipe_pull_load.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull to refresh and pull up to load more around one scrolling target: the refresh header shows
 * above the target while refreshing, the load-more footer below it while loading. A pull down with
 * the target at its top starts a refresh, a pull up with the target at its end loads more; each
 * start calls its listener once.
 */
public class SwipeToLoadLayout extends LinearLayout {
    /**
     * The first child present after inflation, unless already set. pull reads its scroll edges,
     * and with no target no gesture ever starts.
     */
    protected View mTargetView;
    private View mHeaderView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mSwipeStyle;
    private float mDownY;
    /**
     * Minimum drag, in pixels, before a move counts as a pull; it comes from the platform's scaled
     * touch slop.
     */
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken after inflation, so the XML child becomes the target. A header added later at
        // index 0, or a footer at the end, does not replace it.
        if (mTargetView == null && getChildCount() > 0) mTargetView = getChildAt(0);
    }

    public void setRefreshHeaderView(View view) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = view;
        // Visibility follows the current state, so a header set during a refresh shows at once.
        view.setVisibility(mRefreshing ? VISIBLE : GONE);
        // Index 0 places it above the target in the vertical layout.
        addView(view, 0);
    }

    public void setLoadMoreFooterView(View view) {
        if (mFooterView != null) removeView(mFooterView);
        mFooterView = view;
        view.setVisibility(mLoadingMore ? VISIBLE : GONE);
        // Appended last, below the target.
        addView(view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setSwipeStyle(int swipeStyle) {
        mSwipeStyle = swipeStyle;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // A start needs a false-to-true change with refresh enabled. Calling true while already
        // refreshing keeps the state but does not call onRefresh again. Calling true with refresh
        // disabled and idle leaves the flag false. Calling false always clears it.
        boolean start = refreshing && !mRefreshing && mRefreshEnabled;
        mRefreshing = refreshing && (start || mRefreshing);
        if (mHeaderView != null) mHeaderView.setVisibility(mRefreshing ? VISIBLE : GONE);
        // The listener runs after the flag and header are updated, so isRefreshing() already
        // returns true inside onRefresh.
        if (start && mRefreshListener != null) mRefreshListener.onRefresh();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        // Same rules as setRefreshing, applied to the footer and onLoadMore.
        boolean start = loadingMore && !mLoadingMore && mLoadMoreEnabled;
        mLoadingMore = loadingMore && (start || mLoadingMore);
        if (mFooterView != null) mFooterView.setVisibility(mLoadingMore ? VISIBLE : GONE);
        if (start && mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            // The down is never intercepted, so the child still receives it and can scroll or
            // click.
            return false;
        }
        // A move is taken from the child only when it is a qualifying pull; onTouchEvent then
        // receives the rest of the gesture.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Returning true for a down that no child consumed keeps the later events of that gesture
        // coming here.
        if (action == MotionEvent.ACTION_DOWN) return true;
        if (action == MotionEvent.ACTION_UP) {
            // Decided on release from the total travel since the down. With a slop of 16 px, a
            // release 40 px below the down, with the target at its top, starts a refresh.
            int pull = pull(event.getY() - mDownY);
            if (pull > 0) setRefreshing(true);
            if (pull < 0) setLoadingMore(true);
        }
        return true;
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, else 0. */
    private int pull(float dy) {
        // No new pull while either operation runs, so a gesture never starts refresh and load-more
        // together.
        if (mRefreshing || mLoadingMore || mTargetView == null) return 0;
        // canScrollVertically(-1) being false means the target is at its top; dy must exceed the
        // slop strictly.
        if (dy > mTouchSlop && mRefreshEnabled && !mTargetView.canScrollVertically(-1)) return 1;
        if (dy < -mTouchSlop && mLoadMoreEnabled && !mTargetView.canScrollVertically(1)) return -1;
        return 0;
    }
}
