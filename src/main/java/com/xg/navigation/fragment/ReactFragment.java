/*
 * Hosts a React Native screen inside a fragment. When its view is created, it starts the
 * configured module on a new ReactRootView, using the fragment arguments plus a "route" bundle as
 * launch properties. The React application is unmounted when the view is destroyed.
 */
package com.xg.navigation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.delegates.ReactDelegate;

import config.ReactAppConfig;

import java.util.Map;

public class ReactFragment extends ReactDelegate {
  private ReactRootView rootView;

  public static ReactDelegate newInstance(Bundle bundle) {
    final Bundle params = null == bundle ? new Bundle() : bundle;
    final ReactFragment fragment = new ReactFragment();
    fragment.setArguments(params);
    return fragment;
  }

  @Override
  public Object createView() {
    FragmentActivity activity = getActivity();
    Bundle arguments = getArguments();
    if (null == arguments) {
      // The substitute bundle only feeds the launch properties; it is not stored as the fragment's
      // arguments.
      arguments = new Bundle();
    }
    Bundle route = buildRoute();
    // When arguments exist, this writes "route" into the fragment's own bundle in place.
    arguments.putBundle("route", route);
    rootView = new ReactRootView(activity);
    NavigationApplication application = (NavigationApplication) activity.getApplication();
    // The instance manager comes from the application's React host, and the module name from the
    // shared ReactAppConfig.
    ReactInstanceManager manager = application.getReactNativeHost().getReactInstanceManager();
    rootView.startReactApplication(manager, ReactAppConfig.getInstance().getModuleName(), arguments);
    return rootView;
  }


  @Override
  public void onViewCreated(@Nullable Bundle savedInstanceState, @NonNull View createdView) {

  }

  /**
   * Builds the route from three argument strings. A failure while reading, such as null arguments,
   * is swallowed, and each null or empty value becomes "". As a result the route always carries
   * all three keys as strings.
   */
  public Bundle buildRoute() {
    String pagePath = null;
    String pageType = null;
    String uniqueId = null;

    try {

      Bundle bundle = getArguments();

      pagePath = bundle.getString("pagePath");
      pageType = bundle.getString("pageType");
      uniqueId = bundle.getString("uniqueId");

    } catch (Exception ex) {

    }

    if (TextUtils.isEmpty(pagePath)) pagePath = "";
    if (TextUtils.isEmpty(pageType)) pageType = "";
    if (TextUtils.isEmpty(uniqueId)) uniqueId = "";

    Bundle bundle = new Bundle();
    bundle.putString("pagePath", pagePath);
    bundle.putString("uniqueId", uniqueId);
    bundle.putString("pageType", pageType);

    return bundle;
  }


  @Override
  public void onDestroyView() {
    if (rootView != null) {
      // Unmounting before clearing the field means a second onDestroyView does nothing further.
      rootView.unmountReactApplication();
      rootView = null;
    }
    super.onDestroyView();
  }

  @Override
  public Map<String, Object> getExtras() {
    return getParamMap();
  }


}
