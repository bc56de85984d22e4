/*
 * String keys shared by navigation code: the page types that NavigationUtil.getPageType reports
 * and the transition configs it uses to pick push animations.
 */
package com.xg.navigation.constants;

public class NavigationConstants {
  public static final String NATIVE_PAGE = "NativePage";
  public static final String JS_PAGE = "JSPage";
  public static final String NATIVE_TAB_PAGE = "NativeTabPage";
  public static final String NativeNavigationId = "ReactNativeNavigationIdAutoBind";
  public static final String FROM_RIGHT = "FromRight";
  public static final String FROM_BOTTOM = "FromBottom";
}
