/*
 * Hosts a React Native screen in a navigation fragment. setLayout writes a "route" bundle from
 * generateRoute into the arguments, then starts the app's main component in a new ReactRootView
 * with those arguments as initial props. onDestroyView unmounts it again. sendEvent pushes device
 * events to JavaScript.
 */
package com.xg.navigation.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.delegates.ReactDelegate;

import app.bundle2.BundleToMapConverter;

import app.component2.ReactHolder;

import java.util.Map;

public class ReactFragment extends ReactDelegate {

    private ReactRootView mReactRootView;

    private ReactInstanceManager mReactInstanceManager;

    public static ReactDelegate newInstance(Bundle bundle) {
        // A null bundle becomes an empty one, so setLayout and generateRoute start from real
        // arguments.
        if (bundle == null) bundle = new Bundle();
        ReactFragment fragment = new ReactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        FragmentActivity fragmentActivity = getActivity();
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // When arguments exist, the route is stored in the fragment's own bundle, so
        // setNavigationParams later includes it. Otherwise only the temporary bundle handed to
        // React carries it.
        arguments.putBundle("route", generateRoute());
        mReactRootView = new ReactRootView(fragmentActivity);
        mReactInstanceManager = ((NavigationApplication) fragmentActivity.getApplication()).getReactHost().getReactInstanceManager();
        // Every fragment starts the same main component; pages differ only by the props passed in.
        String moduleName = ReactHolder.getInstance().getMainComponentName();
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, arguments);
        return mReactRootView;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

    }

    protected void sendEvent(String eventName, @Nullable WritableMap params) {
        ReactContext reactContext = ((NavigationApplication) getProxyActivity().getApplication()).getReactContext();
        // Events are dropped silently while no React context exists.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    @Override
    public Bundle generateRoute() {
        String pagePath = null;
        String pageType = null;
        String uniqueId = null;
        // The try covers null arguments: the exception from getString is swallowed, and all three
        // values fall back to "".
        try {
            Bundle arguments = getArguments();
            pagePath = arguments.getString("pagePath");
            pageType = arguments.getString("pageType");
            uniqueId = arguments.getString("uniqueId");
        } catch (Exception e) {

        }
        // Null or empty values become "", so the route always carries three non-null strings.
        pagePath = TextUtils.isEmpty(pagePath) ? "" : pagePath;
        pageType = TextUtils.isEmpty(pageType) ? "" : pageType;
        uniqueId = TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
        Bundle bundle = new Bundle();
        bundle.putString("pagePath", pagePath);
        bundle.putString("uniqueId", uniqueId);
        bundle.putString("pageType", pageType);
        return bundle;
    }

    @Override
    public void onDestroyView() {
        if (mReactRootView != null) {
            // The React app is unmounted before super tears the view down. Clearing the field
            // prevents a second unmount if the view is destroyed again.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public Map<String, Object> setNavigationParams() {
        return BundleToMapConverter.toMap(getArguments());
    }

}
