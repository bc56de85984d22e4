/*
 * Hosts a React Native screen as a bottom tab item, using the proxy activity as its context.
 * setLayout adds a "route" bundle to the arguments and starts the app's main component in a new
 * ReactRootView with those arguments as initial props. onDestroyView unmounts it. sendEvent emits
 * device events to JavaScript when a React context exists.
 */
package com.xg.navigation.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.activities.ProxyActivity;
import com.xg.navigation.delegates.bottom.ReactBottomItemDelegate;

import app.bundle2.BundleToMapConverter;

import app.component2.ReactHolder;

import java.util.Map;

public class ReactItem extends ReactBottomItemDelegate {

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;

    public static ReactItem newInstance(Bundle bundle) {
        // A null bundle is replaced by an empty one, so this tab always has arguments.
        if (bundle == null) bundle = new Bundle();
        ReactItem react = new ReactItem();
        react.setArguments(bundle);
        return react;
    }

    @Override
    public Object setLayout() {
        ProxyActivity proxyActivity = getProxyActivity();
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The route is stored in the existing arguments when present, so it reappears in
        // setNavigationParams. A freshly created bundle only reaches React.
        arguments.putBundle("route", generateRoute());
        mReactRootView = new ReactRootView(proxyActivity);
        mReactInstanceManager = ((NavigationApplication) proxyActivity.getApplication()).getReactHost().getReactInstanceManager();
        // The component name comes from ReactHolder and is shared by all items; only the props
        // passed in tell pages apart.
        String moduleName = ReactHolder.getInstance().getMainComponentName();
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, arguments);
        return mReactRootView;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

    }

    @Override
    public void onDestroyView() {
        if (mReactRootView != null) {
            // The React app is unmounted before super destroys the view. Nulling the field
            // prevents a second unmount.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        super.onDestroyView();
    }

    protected void sendEvent(String eventName, @Nullable WritableMap params) {
        ReactContext reactContext = ((NavigationApplication) getProxyActivity().getApplication()).getReactContext();
        // Without a React context, the event is not sent.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    @Override
    public Bundle generateRoute() {
        String pagePath = null;
        String pageType = null;
        String uniqueId = null;
        // Null arguments throw inside the try; the exception is ignored, and the defaults below
        // apply.
        try {
            Bundle arguments = getArguments();
            pagePath = arguments.getString("pagePath");
            pageType = arguments.getString("pageType");
            uniqueId = arguments.getString("uniqueId");
        } catch (Exception e) {

        }
        // Missing or empty entries become "", so the route has three non-null strings.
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
    public Map<String, Object> setNavigationParams() {
        // The arguments, including any stored route, are flattened into a map by
        // BundleToMapConverter.
        return BundleToMapConverter.toMap(getArguments());
    }

}
