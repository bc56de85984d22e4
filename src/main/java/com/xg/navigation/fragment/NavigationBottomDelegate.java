/*
 * Builds the bottom tab bar from the "tabConfigs" bundle in this fragment's arguments, and reads
 * the selected index and three bar colours from that same bundle. Page configs are stored under
 * the decimal index strings "0" to tabCount-1. "JSPage" entries become React containers, and
 * "NativePage" entries are created by reflection from their class name. A tab tap is not handled
 * natively; it is sent to the JavaScript side as an "XGNavigationTabClick" event describing both
 * the tapped page and this tab bar.
 */
package com.xg.navigation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.delegates.bottom.BaseBottomDelegate;
import com.xg.navigation.delegates.bottom.BottomItemDelegate;
import com.xg.navigation.delegates.bottom.TabBuilder;
import com.xg.navigation.delegates.bottom.TabItemKey;
import uri.UriResolver;

import java.util.LinkedHashMap;
import java.util.Map;

public class NavigationBottomDelegate extends BaseBottomDelegate {

  @Override
  public LinkedHashMap<TabItemKey, BottomItemDelegate> createItems(TabBuilder builder) {
    LinkedHashMap<TabItemKey, BottomItemDelegate> tabs = new LinkedHashMap<>();
    // Relies on arguments being present, which newInstance guarantees by substituting an empty
    // bundle for null.
    Bundle tabConfigs = getArguments().getBundle("tabConfigs");

    if (null != tabConfigs) {

      // A missing "tabCount" reads as 0, so no tabs are created.
      int tabCount = tabConfigs.getInt("tabCount");

      Bundle pages = tabConfigs.getBundle("pages");
      if (null != pages) {
        // Tab order follows the index because LinkedHashMap keeps insertion order. Indices without
        // a config are skipped, so tabCount 3 with pages "0" and "2" yields two tabs.
        for (int i = 0; i < tabCount; i++) {

          Bundle tabConfig = pages.getBundle(String.valueOf(i));

          if (null == tabConfig) continue;

          Bundle selectIcon = tabConfig.getBundle("selectTabBarIcon");
          Bundle unSelectIcon = tabConfig.getBundle("unSelectTabBarIcon");

          String pageType = tabConfig.getString("pageType");
          String tabBarTitle = tabConfig.getString("tabBarTitle");
          String pagePath = tabConfig.getString("pagePath");

          // A missing icon bundle gives an empty path. A bundle without "uri" gives null. Either
          // way the value goes to UriResolver.resolve.
          String selectIconPath = null == selectIcon ? "" : selectIcon.getString("uri");
          String unSelectIconPath = null == unSelectIcon ? "" : unSelectIcon.getString("uri");

          // Tabs with a null or empty pageType are skipped. A pageType matching neither case also
          // adds nothing.
          if (!TextUtils.isEmpty(pageType)) {
            tabBarTitle = null == tabBarTitle ? "" : tabBarTitle;
            switch (pageType) {
              case "JSPage":
                ReactItemContainer reactItem = new ReactItemContainer();
                // The whole tab config becomes the container's arguments, which ReactItemContainer
                // hands on to the ReactItem it loads.
                reactItem.setArguments(tabConfig);
                tabs.put(new TabItemKey(UriResolver.resolve(selectIconPath), UriResolver.resolve(unSelectIconPath), tabBarTitle), reactItem);
                break;
              case "NativePage":
                // native tab pages are instantiated from their class name
                BottomItemDelegate delegate = null;
                try {
                  // The class named by pagePath must have an accessible no-argument constructor
                  // and be a BottomItemDelegate. Any failure, including a missing class or a null
                  // path, is logged, and the continue moves on to the next tab index.
                  delegate = (BottomItemDelegate) Class.forName(pagePath).newInstance();
                  if (null == delegate) continue;
                } catch (Exception ex) {
                  ex.printStackTrace();
                  continue;
                }
                delegate.setArguments(tabConfig);
                tabs.put(new TabItemKey(UriResolver.resolve(selectIconPath), UriResolver.resolve(unSelectIconPath), tabBarTitle), delegate);
                break;
            }
          }
        }
        // Only when "pages" exists does the map pass through the builder. Otherwise the raw empty
        // map is returned below.
        return builder.addItems(tabs).build();
      }
    }
    return tabs;
  }


  @Override
  public int getSelectedIndex() {
    Bundle tabConfigs = getArguments().getBundle("tabConfigs");
    // Defaults to the first tab when there is no config or no "selectedIndex" key.
    return null == tabConfigs ? 0 : tabConfigs.getInt("selectedIndex");
  }

  @Override
  public int getTintColor() {
    // Starts from an opaque orange. A missing or unparsable "tintColor" makes parseColor throw,
    // the exception is swallowed, and the default is kept.
    int color = Color.parseColor("#ffff8800");
    Bundle tabConfigs = this.getTabConfigs();
    if (null != tabConfigs) {
      String colorString = tabConfigs.getString("tintColor");
      try {
        color = Color.parseColor(colorString);
      } catch (Exception ex) {
      }
    }
    return color;
  }


  @Override
  public int getUnselectedTintColor() {
    // Same fallback pattern as getTintColor, with grey as the default.
    int color = Color.GRAY;
    Bundle tabConfigs = this.getTabConfigs();
    if (null != tabConfigs) {
      String colorString = tabConfigs.getString("unselectedItemTintColor");
      try {
        color = Color.parseColor(colorString);
      } catch (Exception ex) {
      }
    }
    return color;
  }


  @Override
  public int getBarTintColor() {
    // Same fallback pattern, with white as the default.
    int color = Color.WHITE;
    Bundle tabConfigs = this.getTabConfigs();
    if (null != tabConfigs) {
      String colorString = tabConfigs.getString("barTintColor");
      try {
        color = Color.parseColor(colorString);
      } catch (Exception ex) {
      }
    }
    return color;
  }


  @Override
  public boolean onBackPressed() {
    FragmentManager childManager = getChildFragmentManager();
    // With more than one entry on the child back stack, the top one is popped and the press is
    // consumed. With one or none, the base class decides.
    if (childManager.getBackStackEntryCount() > 1) {
      getSupportDelegate().pop();
    } else {
      return super.onBackPressed();
    }
    return true;
  }


  @Override
  public void onClick(View v) {
    // Each tab view's tag must hold its Integer index; a missing tag fails on unboxing.
    int index = (int) v.getTag();
    Bundle arguments = getArguments();

    Bundle tabConfigs = arguments.getBundle("tabConfigs");
    if (null != tabConfigs) {
      Bundle pages = tabConfigs.getBundle("pages");
      if (null != pages) {
        Bundle page = pages.getBundle(String.valueOf(index));
        if (null != page) {
          //destination
          String pageType = page.getString("pageType");
          String pagePath = page.getString("pagePath");
          String uniqueId = page.getString("uniqueId");
          // tabRoute describes the tapped page from its config. tabBarRoute describes this tab bar
          // from its own arguments, so the JavaScript side can tell which bar sent the tap.
          WritableMap tabRoute = Arguments.createMap();
          tabRoute.putInt("index", index);
          tabRoute.putString("pagePath", pagePath);
          tabRoute.putString("pageType", pageType);
          tabRoute.putString("uniqueId", uniqueId);
          WritableMap tabBarRoute = Arguments.createMap();
          tabBarRoute.putString("pagePath", arguments.getString("pagePath"));
          tabBarRoute.putString("pageType", arguments.getString("pageType"));
          tabBarRoute.putString("uniqueId", arguments.getString("uniqueId"));
          WritableMap params = Arguments.createMap();
          params.putMap("tabRoute", tabRoute);
          params.putMap("tabBarRoute", tabBarRoute);
          //send
          NavigationApplication application = (NavigationApplication) getProxyActivity().getApplication();
          NativeNavigationEmitter.sendEvent(application.getReactContext(), "XGNavigationTabClick", params);
        }
      }
    }

  }


  public Map<String, Object> getItemMap() {
    return getParamMap();
  }

  private Bundle getTabConfigs() {
    return getArguments().getBundle("tabConfigs");
  }


  public static NavigationBottomDelegate newInstance(final Bundle bundle) {
    // Ensures getArguments is never null for the methods above.
    final Bundle args = null == bundle ? new Bundle() : bundle;
    final NavigationBottomDelegate fragment = new NavigationBottomDelegate();
    fragment.setArguments(args);
    return fragment;
  }
}
