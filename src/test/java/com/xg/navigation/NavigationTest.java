/*
 * Drives page navigation the way JS does, by calling the NativeNavigationEmitter module taken from
 * the JVM bridge, and checks the fragment stack, callbacks, the tab bar, alerts, back handling and
 * the shake debug helper. Each test builds a fresh activity in start() and then calls the module.
 * It reads the top fragment through top(), which first drains the main looper so queued fragment
 * work has run. Effects on the JS side are read from JvmBridge.jsCalls, the recorded list of calls
 * made into JS.
 */
package com.xg.navigation;

import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.xg.navigation.view.NavigationBottomDelegate;
import com.xg.navigation.view.ReactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;

import app.icon.NavigationUtil;
import debug.tools.ShakeDebugHelper;
import reactjvm.JvmBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation as JS drives it through NativeNavigationEmitter, on the running app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private NavigationActivity activity;
    private NativeNavigationEmitter navigation;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idle();
        navigation = (NativeNavigationEmitter) JvmBridge.findModule("NativeNavigationEmitter");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every check on the stack goes through here, so work queued by openPage or by a callback has
     * run before the top fragment is read.
     */
    private Fragment top() {
        idle();
        return (Fragment) activity.getTopFragment();
    }

    /**
     * Builds openPage props for a two-tab page. tabConfigs holds tabCount 2, selectedIndex 0 and
     * pages keyed by the string index. Each page carries its own uniqueId (t0, t1), which badge
     * calls address, and the outer uniqueId "tabs" is what setNewIndex targets.
     */
    private static JavaOnlyMap tabs() {
        JavaOnlyMap home = JavaOnlyMap.of("pageType", "JSPage", "pagePath", "home/Home", "tabBarTitle", "首页", "uniqueId", "t0");
        JavaOnlyMap mine = JavaOnlyMap.of("pageType", "JSPage", "pagePath", "mine/Mine", "tabBarTitle", "我的", "uniqueId", "t1");
        JavaOnlyMap config = JavaOnlyMap.of("tabCount", 2, "selectedIndex", 0, "pages", JavaOnlyMap.of("0", home, "1", mine));
        return JavaOnlyMap.of("uniqueId", "tabs", "tabConfigs", config);
    }

    @Test
    public void opensJsNativeAndTabPagesAndNothingForUnknownTypesOrTransitions() {
        // Arguments are page type, path, props, transition name and two boolean flags; the
        // uniqueId in props is expected back from NavigationUtil.getUniqueId.
        navigation.openPage("JSPage", "goods/Detail", JavaOnlyMap.of("uniqueId", "p1"), "FromRight", true, false);
        assertTrue(top() instanceof ReactFragment);
        assertEquals("goods/Detail", NavigationUtil.getPagePath(top()));
        assertEquals("p1", NavigationUtil.getUniqueId(top()));

        // A NativePage whose class is the bottom-tab delegate is expected to report its type as
        // NativeTabPage.
        navigation.openPage("NativePage", NavigationBottomDelegate.class.getName(), tabs(), "FromBottom", false, true);
        assertEquals("NativeTabPage", NavigationUtil.getPageType(top()));

        // The three calls below use an unknown page type, an unknown transition name and a class
        // that doesn't exist; each is expected to leave this same fragment on top.
        Fragment before = top();
        navigation.openPage("OtherPage", "x", JavaOnlyMap.of(), "FromRight", true, false);
        navigation.openPage("JSPage", "y", JavaOnlyMap.of(), "Fade", true, false);
        navigation.openPage("NativePage", "no.such.Page", JavaOnlyMap.of(), "FromRight", true, false);
        assertSame(before, top());
    }

    @Test
    public void pushedPageGetsJsAnswerThroughItsCallbackId() {
        // A one-element array lets the lambda store the map it is handed.
        final ReadableMap[] answer = new ReadableMap[1];
        // Pushing with a Java callback puts a Bundle under params.onSubmitCallBack whose
        // callBackID is the id JS would answer with.
        com.xg.navigation.util.NavigationUtil.push("JSPage", "auth/LoginPage", params -> answer[0] = params, new Bundle());
        String id = top().getArguments().getBundle("params").getBundle("onSubmitCallBack").getString("callBackID");

        // An id that was never registered must not reach the callback.
        navigation.callBack("unknown", JavaOnlyMap.of("phone", "1"));
        assertNull(answer[0]);
        navigation.callBack(id, JavaOnlyMap.of("phone", "13800000000"));
        assertEquals("13800000000", answer[0].getString("phone"));
        // After removeCallBack the id is expected to resolve to null.
        navigation.removeCallBack(id);
        assertNull(com.xg.navigation.util.NavigationUtil.getJsCallBackByID(id));
    }

    @Test
    public void tabBarShowsTabsTellsJsOfTapsSwitchesAndShowsBadges() {
        navigation.openPage("NativeTabPage", "main/Tabs", tabs(), "FromRight", false, false);
        NavigationBottomDelegate tabs = (NavigationBottomDelegate) top();
        // Each tab item is a ViewGroup whose second child is the title TextView; child 1 of the
        // bar is the second tab.
        ViewGroup bar = tabs.getView().findViewById(R.id.bottom_bar);
        assertEquals("我的", ((TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(1)).getText().toString());

        // A tap is expected to emit XGNavigationTabClick with the tab's index and pagePath, read
        // from the last recorded JS call.
        bar.getChildAt(1).performClick();
        String tap = JvmBridge.jsCalls.get(JvmBridge.jsCalls.size() - 1);
        assertTrue(tap, tap.contains("emit [XGNavigationTabClick, {tabRoute=") && tap.contains("index=1, pagePath=mine/Mine"));

        // setNewIndex addresses the tab page by its outer uniqueId; the idle lets the switch's
        // fragment work run before the hidden flags are read.
        navigation.setNewIndex("tabs", 1);
        idle();
        assertFalse(tabs.getItemDelegates().get(1).isHidden());
        assertTrue(tabs.getItemDelegates().get(0).isHidden());

        // A badge is set by the tab's own uniqueId and index; its TextView is the second child of
        // the item's first child.
        navigation.setTabBarItemBadgeValue("t1", 1, "3");
        idle();
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(1);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void tabBarStartingOnTheSecondTabHidesItOnSwitch() {
        // Same config but starting on tab 1, so switching to 0 must hide the fragment that was
        // shown first.
        JavaOnlyMap config = tabs();
        ((JavaOnlyMap) config.getMap("tabConfigs")).putInt("selectedIndex", 1);
        navigation.openPage("NativeTabPage", "main/Tabs", config, "FromRight", false, false);
        NavigationBottomDelegate tabs = (NavigationBottomDelegate) top();
        navigation.setNewIndex("tabs", 0);
        idle();
        assertFalse(tabs.getItemDelegates().get(0).isHidden());
        assertTrue(tabs.getItemDelegates().get(1).isHidden());
    }

    @Test
    public void alertsShowAsDialogsAndAreRemoved() {
        Boolean[] has = new Boolean[1];
        // The proxy stores the first argument of whatever Promise method is called, so a
        // resolve(true) or resolve(false) lands in has[0].
        Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (p, m, a) -> has[0] = (Boolean) a[0]);
        // A WindowLevel alert is expected to appear as an AlertDialog.
        navigation.showAlert(JavaOnlyMap.of("alertId", "a1", "level", "WindowLevel", "params", JavaOnlyMap.of("title", "t")));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        navigation.hasAlert("a1", promise);
        assertTrue(has[0]);
        // Lookup is by alertId, so a key that is only a field name of the alert gives false.
        navigation.hasAlert("params", promise);
        assertFalse(has[0]);

        // Removing is expected both to drop the id from hasAlert and to dismiss the dialog.
        navigation.removeAlert("a1");
        navigation.hasAlert("a1", promise);
        assertFalse(has[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesPagesThenTwoPressesLeaveTheApp() {
        // The first back closes the opened page and leaves the React launcher page on top, with
        // one back-stack entry.
        navigation.openPage("JSPage", "goods/Detail", JavaOnlyMap.of(), "FromRight", false, false);
        activity.onBackPressed();
        assertTrue(top() instanceof ReactFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // On the launcher page one press doesn't finish the activity; only a second press does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugSwitcherOpensServerDetailOncePerShake() {
        // openServerDetail is called directly first; the back-stack count is then taken with that
        // page already open.
        ShakeDebugHelper helper = new ShakeDebugHelper(activity);
        helper.openServerDetail();
        assertEquals("debug/ServerDetail", NavigationUtil.getPagePath(top()));

        // one shake: three readings past the threshold, 0.2 s apart
        int pages = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Readings at 0, 0.2 and 0.4 s (timestamps in nanoseconds) make one shake, which is
        // expected to push ServerDetail exactly once: the stack grows by one, not three.
        for (int i = 0; i < 3; i++) {
            helper.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{15f, 9.8f, 0f}).setTimestamp(i * 200_000_000L).build());
        }
        assertEquals("debug/ServerDetail", NavigationUtil.getPagePath(top()));
        assertEquals(pages + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
