package com.xg.storage;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.torrevio.urlsize.TorreVioUrlModule;
import com.torrevio.urlsize.TorreVioUrlPackage;
import com.torrevio.urlsize.UrlResizeConfig;
import com.xg.state.share.EventStateShare;
import com.xg.state.share.StateShareModule;
import com.xg.state.share.StateSharePackage;
import com.xg.state.share.StateStore;
import com.xg.storage.utils.AsyncInitUtils;
import com.xg.storage.utils.AsyncStorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.storage2.StorageRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The storage, state share and resize modules from their packages, on the app's one BoxStore. */
@RunWith(RobolectricTestRunner.class)
public class StorageModulesTest {
    private final List<String> events = new ArrayList<>();
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    @Test
    public void jsAndNativeStorageShareOneStore() {
        AsyncInitUtils.init(RuntimeEnvironment.getApplication(), false);
        if (!System.getProperty("os.arch").matches("amd64|x86_64")) {
            // ObjectBox serves its JVM native library (objectbox-linux) for x86-64 only
            try {
                AsyncStorageUtils.INSTANCE.getItemValue("areacode");
                fail("BoxStore opened on " + System.getProperty("os.arch"));
            } catch (IllegalStateException e) {
                System.out.println("StorageModulesTest: database not run: " + e.getMessage());
                assertTrue(e.getMessage().contains("native library can't load on this machine"));
            }
            return;
        }
        StorageRepository.INSTANCE.putValue("areacode", "330100", false);
        AsyncStorageUtils.INSTANCE.addString("token", "t1", true);
        assertEquals("330100", AsyncStorageUtils.INSTANCE.getItemValue("areacode"));
        assertEquals("t1", StorageRepository.INSTANCE.getValue("token"));
        AsyncStorageUtils.INSTANCE.multiRemove(new ArrayList<>(java.util.Arrays.asList("token")));
        assertEquals(1, StorageRepository.INSTANCE.getAllKeys().length);
        StorageRepository.INSTANCE.clear();
        assertEquals(0, AsyncStorageUtils.INSTANCE.getAllKeys().length);
    }

    @Subscribe
    public void on(EventStateShare event) {
        events.add(event.getEventName());
    }

    @Test
    public void stateShareMergesStatesAndPostsEvents() {
        StateShareModule share = (StateShareModule) new StateSharePackage().createNativeModules(context).get(0);
        share.synchronousStateToNative(JavaOnlyMap.of("phone", "13800000000"));
        assertEquals("13800000000", StateStore.getInstance().getItem("phone"));
        EventBus.getDefault().register(this);
        share.emitterMessageToNative(JavaOnlyMap.of("eventName", "RefreshSPUList"));
        EventBus.getDefault().unregister(this);
        assertEquals("[RefreshSPUList]", events.toString());
    }

    @Test
    public void urlResizeSwitch() {
        TorreVioUrlModule resize = (TorreVioUrlModule) new TorreVioUrlPackage().createNativeModules(context).get(0);
        resize.enableImageURLResize();
        assertTrue(UrlResizeConfig.isEnabled());
        resize.disableImageURLResize();
        assertFalse(UrlResizeConfig.isEnabled());
    }
}
