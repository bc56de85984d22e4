/*
 * Base class for the map pages built on the navigation delegate. The layout comes from
 * getLayoutId. Once the view is bound, it saves the activity and the root view, then calls
 * initViews, initData and onMapCreate in that order, so data setup can use the views already
 * found.
 */
package com.telladex.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.xg.navigation.delegates.NavigationDelegate;

public abstract class BaseFragment extends NavigationDelegate {
    View rootView;

    Context context;

    @Override
    public Object setLayout() {
        return getLayoutId();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        context = this.getActivity();
        this.rootView = rootView;
        initViews();
        initData();
        onMapCreate(savedInstanceState);

    }

    protected void initViews() {

    }

    protected abstract void onMapCreate(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * Unchecked cast to whatever type the caller assigns; it works only after onBindView has set
     * rootView.
     */
    public final <E extends View> E findView(int id) {
        return (E) rootView.findViewById(id);
    }

}
