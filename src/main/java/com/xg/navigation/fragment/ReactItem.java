/*
 * A bottom-tab page that runs a React Native screen. Its arguments, plus a "route" bundle, become
 * the launch properties of the configured module on a ReactRootView. The view is unmounted when
 * destroyed. Back presses pop the child stack, or are passed to the parent delegate when there is
 * nothing left to pop.
 */
package com.xg.navigation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.activities.ProxyActivity;
import com.xg.navigation.delegates.ReactDelegate;

import config.ReactAppConfig;

import java.util.Map;

public class ReactItem extends ReactDelegate {

  private ReactRootView rootView;


  public static ReactItem newInstance(Bundle arguments) {
    Bundle bundle = null == arguments ? new Bundle() : arguments;
    ReactItem reactItem = new ReactItem();
    reactItem.setArguments(bundle);
    return reactItem;
  }


  @Override
  public Object createView() {
    // Uses the proxy activity both as the root view's context and as the source of the
    // NavigationApplication.
    ProxyActivity activity = getProxyActivity();
    Bundle arguments = getArguments();

    if (null == arguments) {
      // The substitute bundle is only used as launch properties and is not kept as the fragment's
      // arguments.
      arguments = new Bundle();
    }

    Bundle route = buildRoute();
    // Present arguments gain the "route" key in place before launch.
    arguments.putBundle("route", route);

    rootView = new ReactRootView(activity);
    NavigationApplication application = (NavigationApplication) activity.getApplication();
    ReactInstanceManager manager = application.getReactNativeHost().getReactInstanceManager();
    rootView.startReactApplication(manager, ReactAppConfig.getInstance().getModuleName(), arguments);
    return rootView;
  }


  @Override
  public void onViewCreated(@Nullable Bundle savedInstanceState, @NonNull View createdView) {

  }

  //销毁
  @Override
  public void onDestroyView() {
    // The null check plus reset keeps a repeated destroy from unmounting twice.
    if (rootView != null) {
      rootView.unmountReactApplication();
      rootView = null;
    }
    super.onDestroyView();
  }

  /**
   * Any exception while reading arguments is ignored. Each null or empty field becomes "", so
   * JavaScript always receives pagePath, pageType and uniqueId as strings.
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
  public Map<String, Object> getExtras() {
    return getParamMap();
  }


  @Override
  public boolean onBackPressed() {
    final FragmentManager fragmentManager = getChildFragmentManager();
    final int count = fragmentManager.getBackStackEntryCount();
    // With zero or one entry on the child back stack, the press goes to the parent delegate, which
    // decides whether it is consumed. Otherwise the top child is popped and the press is consumed.
    if (!(count > 1)) {
      return this.getParentDelegate().onBackPressed();
    } else {
      this.getSupportDelegate().pop();
      return true;
    }
  }

}
