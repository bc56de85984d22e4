/*
 * Starts the app's navigation activity under Robolectric, takes native modules from the JS bridge
 * by their registered names, and drives their promise methods as JS would. answer() turns each
 * promise into one string, so a resolve and a reject, with one or two arguments, can all be
 * asserted as text. The POI test changes the shared search API key and starts its own server, and
 * it puts the key back and stops the server in finally, because later tests in the same JVM see
 * both.
 */
package com.zalvidex.fresh;

import com.amap.api.services.core.ServiceSettings;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.telladex.map.MapScreensTest;
import com.xg.navigation.NavigationActivity;
import com.xg.storage.utils.AsyncStorageUtils;
import com.zalvidex.fresh.appDevice.AppDeviceModule;
import com.zalvidex.fresh.location.XGPOIModule;
import com.zalvidex.fresh.push.PushManager;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import amapsearch.PoiSearchServer;
import app.device.DeviceInfo;
import reactjvm.JvmBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppInfo, push and XGPOISearcher as the app starts and registers them. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {

    /**
     * Each call builds a new activity, so the module comes from the app as it starts, not from an
     * earlier test.
     */
    private static Object module(String name) throws Exception {
        Robolectric.buildActivity(NavigationActivity.class).setup();
        MapScreensTest.await(() -> true);
        return JvmBridge.findModule(name);
    }

    /** Calls a promise-taking method and gives "resolve <value>" or "reject <args>" once answered. */
    private static String answer(Consumer<Promise> call) throws InterruptedException {
        List<String> answer = new ArrayList<>();
        // A dynamic proxy records whichever Promise method is called. For example,
        // reject("CONTEXT_NULL", "context is null") becomes "reject [CONTEXT_NULL, context is
        // null]", and reject(new Exception("key is null")) becomes "reject java.lang.Exception:
        // key is null".
        call.accept((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> answer.add(method.getName() + " " + (args.length == 1 ? args[0] : java.util.Arrays.toString(args)))));
        MapScreensTest.await(() -> !answer.isEmpty());
        // await can return with the list still empty, so the fallback gives the assertion a
        // readable value.
        return answer.isEmpty() ? "no answer" : answer.get(0);
    }

    @Test
    public void poiSearchLimitedToTheStoredCityAndItsErrors() throws Exception {
        XGPOIModule poi = (XGPOIModule) module("XGPOISearcher");
        PoiSearchServer server = new PoiSearchServer(new File(getClass().getResource("/amap/pois.json").toURI()), "amap-key");
        server.pointAt();
        try {
            assertTrue(answer(p -> poi.searchPOI(null, p)).startsWith("reject java.lang.Exception: key is null"));
            try {
                // The stored locationName is the city the search is held to, and the results below
                // carry city=杭州市.
                AsyncStorageUtils.INSTANCE.addString("locationName", "杭州市", false);
            } catch (IllegalStateException e) {
                // ObjectBox serves its JVM native library for x86-64 only: the city can't be read
                System.out.println("AppModulesTest: POI module not run: " + e.getMessage());
                // When storage can't load, the test ends here as a pass, but only after checking
                // that it failed for that reason.
                assertTrue(e.getMessage().contains("JVM native library can't load"));
                return;
            }
            String found = answer(p -> poi.searchPOI(JavaOnlyMap.of("keywords", "咖啡"), p));
            // Both results must be there, in this order, as the only two entries of pois.
            assertTrue(found, found.matches("resolve \\{pois=\\[\\{.*name=武林广场咖啡.*}, \\{.*name=湖滨咖啡.*}]}"));
            assertTrue(found, found.contains("adCode=330103") && found.contains("longitude=120.165") && found.contains("city=杭州市"));
            assertEquals("resolve null", answer(p -> poi.searchPOI(JavaOnlyMap.of("keywords", ""), p))); // the SDK refuses it
            // With a key the server does not accept, the search resolves null rather than
            // rejecting.
            ServiceSettings.getInstance().setApiKey("not-the-app-key");
            assertEquals("resolve null", answer(p -> poi.searchPOI(JavaOnlyMap.of("keywords", "咖啡"), p)));
        } finally {
            // This runs in finally, so a failed assertion still leaves the shared settings holding
            // the app key.
            ServiceSettings.getInstance().setApiKey("amap-key");
            server.stop();
        }
    }

    @Test
    public void appInfoWithThePushIdAndWithoutAContext() throws Exception {
        AppDeviceModule info = (AppDeviceModule) module("AppInfo");
        String all = answer(info::getAppAllDeviceInfo);
        assertTrue(all, all.contains("appName=鲜生活") && all.contains("packageName=com.zalvidex.fresh") && all.contains("appVersion=1.0.0"));
        // The push device ID must appear in the info and be 32 characters long.
        assertTrue(all, all.contains("aliPushDeviceID=" + new PushManager().getDeviceId()) && new PushManager().getDeviceId().length() == 32);
        assertTrue(all, all.contains("UUID=" + DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication())) && all.contains("netType="));
        assertEquals("resolve {appVersionName=1.0.0}", answer(info::getAppVersionName));
        assertEquals("resolve {OSVersion=" + Build.VERSION.RELEASE + "}", answer(info::getOSVersion));
        String[] model = new String[1];
        // getDeviceModel answers through a callback, not a promise. The value is read right after
        // the call, so the callback must run before the method returns.
        info.getDeviceModel(args -> model[0] = String.valueOf(args[0]));
        assertEquals("{deviceModel=" + Build.MODEL + "}", model[0]);
        // The settings page is started as an activity whose data names this package.
        info.gotoSettingPage(null);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("package:com.zalvidex.fresh", settings.getDataString());

        // A module made with a null context rejects with a code and message pair instead of
        // throwing.
        AppDeviceModule noContext = new AppDeviceModule(null);
        assertEquals("reject [CONTEXT_NULL, context is null]", answer(noContext::getAppName));
        assertEquals("reject [CONTEXT_NULL, context is null]", answer(noContext::getDeviceID));
    }
}
