/*
 * Builds a bottom tab bar from the "tabConfigs" bundle held in this fragment's arguments. setItems
 * turns each indexed page entry into either a reflectively created native tab or a React tab, and
 * hands the result to the ItemsBuilder. The selected-index and color hooks read the same bundle
 * and fall back to fixed defaults. A tab click is reported to JavaScript as an
 * "XGNavigationTabClick" event that pairs the tapped tab's route with the bar's own route.
 */
package com.xg.navigation.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationApplication;
import com.xg.navigation.delegates.bottom.BaseBottomDelegate;
import com.xg.navigation.delegates.bottom.BottomItemDelegate;
import com.xg.navigation.delegates.bottom.ItemsBuilder;
import com.xg.navigation.delegates.bottom.TabBean;

import app.bundle2.BundleToMapConverter;
import app.icon.IconResolver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class NavigationBottomDelegate extends BaseBottomDelegate {
    /**
     * A null bundle becomes an empty one, so getArguments() is non-null later. With no
     * "tabConfigs" key the bar gets no items, index 0 and the default colors.
     */
    public static NavigationBottomDelegate newInstance(Bundle bundle) {
        if (bundle == null) bundle = new Bundle();
        NavigationBottomDelegate delegate = new NavigationBottomDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    /**
     * Page entries are read under the keys "0" through tabCount-1. A missing entry, an empty
     * pageType, or a type other than "NativePage" or "JSPage" skips that index, so tabCount 3 with
     * entry "1" absent yields two tabs. LinkedHashMap insertion order fixes the tab order. If
     * "tabConfigs" or "pages" is missing, the builder is never called and an empty map is
     * returned.
     */
    @Override
    public LinkedHashMap<TabBean, BottomItemDelegate> setItems(ItemsBuilder builder) {
        LinkedHashMap<TabBean, BottomItemDelegate> items = new LinkedHashMap<>();
        Bundle tabConfig = getArguments().getBundle("tabConfigs");
        if (tabConfig != null) {
            int tabCount = tabConfig.getInt("tabCount");
            Bundle pages = tabConfig.getBundle("pages");
            if (pages != null) {
                for (int index = 0; index < tabCount; index++) {
                    Bundle item = pages.getBundle(String.valueOf(index));
                    if (item == null) {
                        continue;
                    }
                    Bundle selectTabBarIcon = item.getBundle("selectTabBarIcon");
                    Bundle unSelectTabBarIcon = item.getBundle("unSelectTabBarIcon");
                    String pageType = item.getString("pageType");
                    String tabBarTitle = item.getString("tabBarTitle");
                    String pagePath = item.getString("pagePath");
                    // A missing icon bundle gives an empty uri, which is passed to IconResolver
                    // unchanged.
                    String selectIconUri = selectTabBarIcon == null ? "" : selectTabBarIcon.getString("uri");
                    String unSelectIconUri = unSelectTabBarIcon == null ? "" : unSelectTabBarIcon.getString("uri");
                    if (TextUtils.isEmpty(pageType)) {
                        continue;
                    }
                    if (tabBarTitle == null) {
                        tabBarTitle = "";
                    }
                    BottomItemDelegate delegate;
                    switch (pageType) {
                        case "NativePage":
                            // native tabs are instantiated reflectively from their class name
                            try {
                                // pagePath must name a BottomItemDelegate subclass with a public
                                // no-argument constructor. A failed lookup, instantiation or cast
                                // is caught and logged, and the tab is dropped.
                                delegate = (BottomItemDelegate) Class.forName(pagePath).newInstance();
                                if (delegate == null) break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                            // The page's whole bundle becomes the tab fragment's arguments.
                            // onClick later reads pageType, pagePath and uniqueId back from it.
                            delegate.setArguments(item);
                            items.put(new TabBean(IconResolver.loadDrawable(selectIconUri), IconResolver.loadDrawable(unSelectIconUri), tabBarTitle), delegate);
                            break;
                        case "JSPage":
                            // Every JS page uses a ReactItemContainer; the pages differ only by
                            // the arguments each one is given.
                            delegate = new ReactItemContainer();
                            delegate.setArguments(item);
                            items.put(new TabBean(IconResolver.loadDrawable(selectIconUri), IconResolver.loadDrawable(unSelectIconUri), tabBarTitle), delegate);
                            break;
                        default:
                            break;
                    }
                }
                // The assembled map is replaced by whatever the builder's getItems returns.
                items = builder.addItems(items).getItems();
            }
        }
        return items;
    }

    @Override
    public int setIndexDelegate() {
        Bundle tabConfig = getArguments().getBundle("tabConfigs");
        // Bundle.getInt yields 0 for a missing "selectedIndex", so the first tab is selected by
        // default.
        return (tabConfig == null) ? 0 : tabConfig.getInt("selectedIndex");
    }

    @Override
    public int setClickedColor() {
        // A missing or unparsable "tintColor" makes parseColor throw, and the empty catch keeps
        // this hard-coded default.
        int clickedColor = Color.parseColor("#ffff8800");
        Bundle tabConfig = getTabConfig();
        if (tabConfig != null) {
            String selectedItemTintColor = tabConfig.getString("tintColor");
            try {
                clickedColor = Color.parseColor(selectedItemTintColor);
            } catch (Exception e) {
            }
        }
        return clickedColor;
    }

    @Override
    public int setUnClickColor() {
        // The same fallback pattern applies to "unselectedItemTintColor", with gray as the
        // default.
        int unClickColor = Color.GRAY;
        Bundle tabConfig = getTabConfig();
        if (tabConfig != null) {
            String unselectedItemTintColor = tabConfig.getString("unselectedItemTintColor");
            try {
                unClickColor = Color.parseColor(unselectedItemTintColor);
            } catch (Exception e) {
            }
        }
        return unClickColor;
    }

    @Override
    public int setBarTintColor() {
        // The same fallback pattern applies to "barTintColor", with white as the default.
        int barColor = Color.WHITE;
        Bundle tabConfig = getTabConfig();
        if (tabConfig != null) {
            String barTintColor = tabConfig.getString("barTintColor");
            try {
                barColor = Color.parseColor(barTintColor);
            } catch (Exception e) {
            }
        }
        return barColor;
    }

    @Override
    public boolean onBackPressedSupport() {
        // With more than one child on the back stack, the top child is popped and the press is
        // consumed; otherwise the base class handles it.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getSupportDelegate().popChild();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the tab position as an Integer, or this cast throws.
        int index = ((int) v.getTag());
        Bundle arguments = getArguments();
        Bundle tabConfig = arguments.getBundle("tabConfigs");
        if (tabConfig != null) {
            Bundle pages = tabConfig.getBundle("pages");
            if (pages != null) {
                // Index is the tab's position, and skipped pages leave gaps in the "pages" keys,
                // so the event describes the page the tab was built from, kept as its arguments.
                Bundle item = getItemDelegates().get(index).getArguments();
                if (item != null) {
                    String pageType = item.getString("pageType");
                    String pagePath = item.getString("pagePath");
                    String uniqueId = item.getString("uniqueId");
                    WritableMap tabRoute = Arguments.createMap();
                    tabRoute.putInt("index", index);
                    tabRoute.putString("pagePath", pagePath);
                    tabRoute.putString("pageType", pageType);
                    tabRoute.putString("uniqueId", uniqueId);
                    WritableMap tabBarRoute = Arguments.createMap();
                    // The bar's own route comes from its top-level arguments, not from tabConfigs.
                    tabBarRoute.putString("pagePath", arguments.getString("pagePath"));
                    tabBarRoute.putString("pageType", arguments.getString("pageType"));
                    tabBarRoute.putString("uniqueId", arguments.getString("uniqueId"));
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putMap("tabRoute", tabRoute);
                    writableMap.putMap("tabBarRoute", tabBarRoute);
                    // The event is sent through the application's current React context.
                    NativeNavigationEmitter.sendEvent(((NavigationApplication) getProxyActivity().getApplication()).getReactContext(), "XGNavigationTabClick", writableMap);
                }
            }
        }
    }

    private String generatorNavigationId() {
        // The id joins a fixed prefix, a random UUID and the nanosecond clock.
        return "#NavigationId" + UUID.randomUUID() + System.nanoTime();
    }

    public Map<String, Object> setNavigationParams() {
        // The bar's arguments, tabConfigs included, are flattened into a map by
        // BundleToMapConverter.
        return BundleToMapConverter.toMap(getArguments());
    }

    private Bundle getTabConfig() {
        return getArguments().getBundle("tabConfigs");
    }
}
