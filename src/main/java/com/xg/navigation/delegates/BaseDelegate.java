/*
 * Fragment base that turns setLayout()'s result into the root view and hands it to onBindView
 * before returning it. The root view is also kept for $() lookups.
 */
package com.xg.navigation.delegates;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xg.navigation.activities.ProxyActivity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of every screen: the layout comes from setLayout() (a layout id or a View) and is bound in
 * onBindView.
 */
public abstract class BaseDelegate extends SupportFragment {

    private View mRootView = null;

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Object layout = setLayout();
        // An Integer is inflated against the container without attaching, because the fragment
        // manager attaches the returned view itself. A View is used as it is.
        if (layout instanceof Integer) {
            mRootView = inflater.inflate((int) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            // Any other type, null included, fails when the view is created.
            throw new ClassCastException("setLayout() type must be int or View!");
        }
        onBindView(savedInstanceState, mRootView);
        return mRootView;
    }

    public final ProxyActivity getProxyActivity() {
        // _mActivity is the Fragmentation library's activity field; the cast holds only when the
        // host extends ProxyActivity.
        return (ProxyActivity) _mActivity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(@IdRes int viewId) {
        // $() works only after onCreateView has run, and before that it throws. T is unchecked, so
        // a wrong type fails at the caller's assignment.
        if (mRootView != null) {
            return (T) mRootView.findViewById(viewId);
        }
        throw new NullPointerException("rootView is null");
    }
}
