package com.xg.navigation;

import android.support.v4.app.Fragment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xg.navigation.delegates.bottom.BaseBottomDelegate;
import com.xg.navigation.splash.SplashScreen;

import app.bundle2.BundleConverter;
import app.icon.NavigationUtil;

/**
 * The navigation module: JS opens pages, shows and removes alerts, drives the tab bars, answers
 * the callbacks of pages pushed for a result and hides the splash; native code sends its events
 * to JS through it.
 */
public class NativeNavigationEmitter extends ReactContextBaseJavaModule {

  /** The event that carries an answer for a JS callback: {callBackID, params}. */
  public static final String CALLBACK_EVENT = "XGNavigationCallBack";

  public NativeNavigationEmitter(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // The name JS finds this module under in NativeModules; renaming it breaks every JS caller.
    return "NativeNavigationEmitter";
  }

  public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    // Nothing is sent while the React context is null.
    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
  }

  /**
   * Answers to JS callbacks always go out under CALLBACK_EVENT.
   */
  public static void sendEvent(ReactContext reactContext, WritableMap body) {
    sendEvent(reactContext, CALLBACK_EVENT, body);
  }

  @ReactMethod
  public void openPage(String pageType, String pagePath, ReadableMap params, String transitionsConfig, boolean enableAnimated, boolean doReplace) {
    NavigationUtil.openPage(pageType, pagePath, params, transitionsConfig, enableAnimated, doReplace);
  }

  @ReactMethod
  public void openPageWithParams(String pageType, String targetPath, String transitionConfig, boolean doAnimation, ReadableMap params) {
    // This variant converts the params to a Bundle before handing them on; openPage passes the
    // ReadableMap itself.
    NavigationUtil.openPageWithParams(pageType, targetPath, transitionConfig, doAnimation, BundleConverter.toBundle(params));
  }

  @ReactMethod
  public void showAlert(ReadableMap params) {
    NavigationUtil.showAlert(params);
  }

  @ReactMethod
  public void removeAlert(String alertId) {
    NavigationUtil.removeAlert(alertId);
  }

  @ReactMethod
  public void hasAlert(String alertId, Promise promise) {
    // Resolves the promise with whatever hasAlert returns; this method calls only resolve.
    promise.resolve(NavigationUtil.hasAlert(alertId));
  }

  @ReactMethod
  public void setNewIndex(String uniqueId, int index) {
    // An unknown id, or no usable activity, is ignored without telling JS.
    BaseBottomDelegate tabs = findTabs(uniqueId);
    if (tabs != null) {
      tabs.setNewIndex(index);
    }
  }

  @ReactMethod
  public void setTabBarItemBadgeValue(String uniqueId, int index, String badgeText) {
    BaseBottomDelegate tabs = findTabs(uniqueId);
    if (tabs != null) {
      tabs.setTabBarItemBadgeValue(index, badgeText);
    }
  }

  /** JS answers the page that native code pushed with this callback id. */
  @ReactMethod
  public void callBack(String callBackID, ReadableMap params) {
    // Callbacks live in the registry of com.xg.navigation.util.NavigationUtil, not in the app.icon
    // NavigationUtil used elsewhere in this class.
    JSCallBack callBack = com.xg.navigation.util.NavigationUtil.getJsCallBackByID(callBackID);
    // An id with no registered callback is ignored.
    if (callBack != null) {
      callBack.apply(params);
    }
  }

  @ReactMethod
  public void removeCallBack(String callBackID) {
    com.xg.navigation.util.NavigationUtil.unregisterJsCallBack(callBackID);
  }

  @ReactMethod
  public void hideSplash() {
    SplashScreen.hide(getCurrentActivity());
  }

  /** The tab host that is, or holds, the page with this unique id. */
  private static BaseBottomDelegate findTabs(String uniqueId) {
    // Checked before getActivity, so an invalid activity yields null without a lookup.
    if (NavigationActivityHolder.getInstance().isActivityInvalid()) return null;
    Fragment fragment = NavigationUtil.findDelegateInList(NavigationActivityHolder.getInstance().getActivity().getActiveFragments(), uniqueId);
    // A page that is found but is not a tab host also yields null.
    return fragment instanceof BaseBottomDelegate ? (BaseBottomDelegate) fragment : null;
  }
}
