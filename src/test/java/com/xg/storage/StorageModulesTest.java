/*
 * Checks three bridge modules the application registers: key-value storage, shared state and the
 * image URL resize switch. module() starts the navigation activity so the app registers its
 * modules, then looks one up by its JS name. answer() wraps a promise-taking call in a Promise
 * proxy and returns the map given to resolve. The storage and state tests check that the JS-facing
 * module and the native helpers (AsyncStorageUtils, StateStore) see the same values.
 */
package com.xg.storage;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.torrevio.urlsize.TorreVioUrlModule;
import com.torrevio.urlsize.UrlResizeConfig;
import com.xg.navigation.NavigationActivity;
import com.xg.navigation.NavigationApplication;
import com.xg.state.share.EventStateShare;
import com.xg.state.share.StateShareModule;
import com.xg.state.share.StateStore;
import com.xg.storage.utils.AsyncStorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import reactjvm.JvmBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** XGAsyncStorage, StateShareEmitter and TorreVioURLResizeConfig as NavigationApplication registers them. */
@RunWith(RobolectricTestRunner.class)
public class StorageModulesTest {
    /**
     * Event names received by on() while this test is registered on the default EventBus.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each call builds a new activity; the module returned is the one found after that setup.
     */
    private static Object module(String name) throws Exception {
        Robolectric.buildActivity(NavigationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return JvmBridge.findModule(name);
    }

    /** Calls a promise-taking method and gives the map it resolved. */
    private static ReadableMap answer(java.util.function.Consumer<Promise> call) {
        ReadableMap[] answer = new ReadableMap[1];
        // Any Promise method other than resolve, such as reject, leaves null, so a rejected call
        // shows up as a null map.
        call.accept((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> answer[0] = method.getName().equals("resolve") ? (ReadableMap) args[0] : null));
        return answer[0];
    }

    @Test
    public void jsAndNativeStorageShareOneStore() throws Exception {
        XGAsyncStorageModule storage = (XGAsyncStorageModule) module("XGAsyncStorage");
        // Stores a string, a double and a boolean in one call; the boolean argument is false here
        // and true for the token below.
        ReadableMap set = answer(p -> storage.setItem(JavaOnlyMap.of("areacode", "330100", "ratio", 1.5, "flag", true), false, p));
        // The outcome depends on the host CPU: off x86-64 the call must resolve with resultCode -1
        // and the load error, and the test stops there.
        if (!System.getProperty("os.arch").matches("amd64|x86_64")) {
            // ObjectBox serves its JVM native library (objectbox-linux) for x86-64 only
            System.out.println("StorageModulesTest: database not run: " + set.getString("resultDesc"));
            assertEquals(-1, set.getInt("resultCode"));
            assertTrue(set.getString("resultDesc").contains("JVM native library can't load"));
            return;
        }
        assertEquals(0, set.getInt("resultCode"));
        assertEquals(0, answer(p -> storage.setItem(JavaOnlyMap.of("token", "t1"), true, p)).getInt("resultCode"));
        // Reading through AsyncStorageUtils shows that the JS module and native code share one
        // store.
        assertEquals("330100", AsyncStorageUtils.INSTANCE.getItemValue("areacode"));
        assertEquals(1.5, answer(p -> storage.getItem("ratio", p)).getDouble("resultData"), 0);
        assertTrue(answer(p -> storage.getItem("flag", p)).getBoolean("resultData"));
        assertEquals("t1", answer(p -> storage.getItem("token", p)).getString("resultData"));
        // count is added natively. After ratio, flag and token are removed, two keys are expected
        // to remain: areacode and count.
        AsyncStorageUtils.INSTANCE.addInt("count", 2);
        answer(p -> storage.multiRemove(JavaOnlyArray.of("ratio", "flag"), p));
        answer(p -> storage.removeItem("token", p));
        assertEquals(2, answer(p -> storage.getAllKeys(p)).getArray("resultData").size());
        // clear empties everything, so getAllKeys then gives zero keys.
        answer(p -> storage.clear(p));
        assertEquals(0, answer(p -> storage.getAllKeys(p)).getArray("resultData").size());
    }

    /**
     * EventBus finds this subscriber by its annotation; it receives events only while register()
     * is in effect.
     */
    @Subscribe
    public void on(EventStateShare event) {
        events.add(event.getEventName());
    }

    @Test
    public void stateShareMergesStatesPostsEventsAndPushesValuesToJs() throws Exception {
        StateShareModule share = (StateShareModule) module("StateShareEmitter");
        // Merges the JS state into StateStore, where native code reads it back.
        share.synchronousStateToNative(JavaOnlyMap.of("phone", "13800000000"));
        assertEquals("13800000000", StateStore.getInstance().getItem("phone"));
        // Registered only around the emit, so that only this event is recorded.
        EventBus.getDefault().register(this);
        share.emitterMessageToNative(JavaOnlyMap.of("eventName", "RefreshSPUList"));
        EventBus.getDefault().unregister(this);
        assertEquals("[RefreshSPUList]", events.toString());
        // Setting a value natively with the React context is expected to push it to JS as
        // synchronousStateToJS.
        StateStore.getInstance().setItem(NavigationApplication.instance.getReactContext(), "count", 2);
        assertTrue(JvmBridge.jsCalls.toString(), JvmBridge.jsCalls.toString().contains("synchronousStateToJS"));
    }

    @Test
    public void urlResizeSwitch() throws Exception {
        TorreVioUrlModule resize = (TorreVioUrlModule) module("TorreVioURLResizeConfig");
        resize.enableImageURLResize();
        assertTrue(UrlResizeConfig.isEnabled());
        resize.disableImageURLResize();
        assertTrue(!UrlResizeConfig.isEnabled());
    }
}
