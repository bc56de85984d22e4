/*
 * Opens the address picker and the POI search page the way JS opens native pages, through the
 * NativeNavigationEmitter module inside a NavigationActivity. Searches go to a local POI search
 * server loaded from a JSON resource. The tests move the map or type a query and wait for results,
 * which arrive on the SDK's threads, by idling the main looper. They then click an entry and read
 * the last call the JVM bridge made to JS to check what was sent back. Each test gets a fresh
 * server and activity, and the service key is set back afterwards.
 */
package com.telladex.map;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.ServiceSettings;
import com.facebook.react.bridge.JavaOnlyMap;
import com.telladex.map.fragment.SearchFragment;
import com.telladex.map.fragment.ShowAddressFragment;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationActivity;
import com.zalvidex.fresh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import amapsearch.PoiSearchServer;
import reactjvm.JvmBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The address picker and the POI search screen, opened as JS opens native pages, searching the local search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private PoiSearchServer server;
    private NavigationActivity activity;
    private NativeNavigationEmitter navigation;

    @Before
    public void start() throws Exception {
        // The server lists the POIs from the resource, and its second argument is the key the
        // app's searches carry. The last test changes the service key away from it to get an
        // error.
        server = new PoiSearchServer(new File(getClass().getResource("/amap/pois.json").toURI()), "amap-key");
        server.pointAt();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // An always-true condition just lets the looper run through the work queued during the
        // activity's setup.
        await(() -> true);
        navigation = (NativeNavigationEmitter) JvmBridge.findModule("NativeNavigationEmitter");
    }

    @After
    public void stop() {
        // One test switches the service key; setting it back here keeps later tests' searches
        // answered.
        ServiceSettings.getInstance().setApiKey("amap-key");
        server.stop();
    }

    /** Runs the main looper until the condition holds (searches answer on the SDK's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        reactjvm.StartHost.idleUntil(condition, 5000);
    }

    private Fragment open(Class<?> page, JavaOnlyMap params) throws InterruptedException {
        // The page's class name names the page to open, and the test's params are wrapped under
        // "params" before being passed.
        navigation.openPage("NativePage", page.getName(), JavaOnlyMap.of("params", params), "FromRight", false, false);
        await(() -> true);
        // The opened page is whatever fragment is on top once the looper has run.
        return (Fragment) activity.getTopFragment();
    }

    private static RecyclerView listed(Fragment page, int listId) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(listId);
        // Waits until the adapter has items, then measures and lays the list out at 320 by 400.
        // This creates the rows as child views so they can be clicked by position.
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list;
    }

    private static String lastJsCall() {
        // jsCalls records every call made to JS in order, so the last entry is the one the clicked
        // item produced.
        return JvmBridge.jsCalls.get(JvmBridge.jsCalls.size() - 1);
    }

    @Test
    public void pickerListsNearbyPoisAndSendsTheOneSearchedToJs() throws Exception {
        Fragment picker = open(ShowAddressFragment.class, JavaOnlyMap.of("poiCode", "", "addressInfoBlock", JavaOnlyMap.of("callBackID", "cb1")));
        // the user moves the map to a place: the camera's end starts the around search
        ((MapView) picker.getView().findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.274, 120.164)));
        // The resource data yields exactly two POIs around that point, and the empty view stays
        // hidden while they are listed.
        assertEquals(2, listed(picker, R.id.rl_item).getAdapter().getItemCount());
        assertEquals(View.GONE, picker.getView().findViewById(R.id.empty).getVisibility());

        // Clicking choose opens the search page over the picker, with a first POI already
        // selected.
        picker.getView().findViewById(R.id.choose).performClick();
        await(() -> true);
        Fragment search = (Fragment) activity.getTopFragment();
        assertTrue(search instanceof SearchFragment);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.group).getVisibility()); // the preselected first POI
        ((EditText) search.getView().findViewById(R.id.content)).setText("咖啡");
        RecyclerView found = listed(search, R.id.addressList);
        assertEquals(3, found.getAdapter().getItemCount());
        // Clicks the second of the three results. The emitted event must carry that POI's name,
        // the picker's callBackID cb1 and its adcode.
        found.getChildAt(1).performClick();
        await(() -> true);
        assertTrue(lastJsCall(), lastJsCall().matches("RCTDeviceEventEmitter.emit \\[XGNavigationCallBack, \\{.*湖滨咖啡.*}]"));
        assertTrue(lastJsCall(), lastJsCall().contains("callBackID=cb1") && lastJsCall().contains("adcode=330102"));
        // Once the answer is sent, neither the search page nor the picker remains on top.
        assertTrue(!(activity.getTopFragment() instanceof SearchFragment || activity.getTopFragment() instanceof ShowAddressFragment));
    }

    @Test
    public void pickerTakesALocationFixThatArrivesAfterTheMapDeactivatedItsSource() throws Exception {
        Fragment picker = open(ShowAddressFragment.class, JavaOnlyMap.of("poiCode", ""));
        AMap map = ((MapView) picker.getView().findViewById(R.id.map)).getMap();
        map.setMyLocationEnabled(false); // the map deactivates the picker's location source
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.274);
        fix.setLongitude(120.164);
        ((ShowAddressFragment) picker).onLocationChanged(fix);
        assertEquals(30.274, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(120.164, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void searchPageFromJsShowsASearchErrorAsEmptyAndAnswersThePickedPoi() throws Exception {
        Fragment search = open(SearchFragment.class, JavaOnlyMap.of("selectCallback", JavaOnlyMap.of("callBackID", "cb2")));
        EditText input = search.getView().findViewById(R.id.content);
        ServiceSettings.getInstance().setApiKey("not-the-app-key"); // the service answers INVALID_USER_KEY
        input.setText("西湖");
        View empty = search.getView().findViewById(R.id.empty);
        // A search error shows the empty view instead of a list.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        ServiceSettings.getInstance().setApiKey("amap-key");
        // With the key restored, the longer query narrows the results to a single POI.
        input.setText("西湖文化");
        RecyclerView found = listed(search, R.id.addressList);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getChildAt(0).performClick();
        await(() -> true);
        // The answer for a page opened directly from JS carries callBackID cb2 along with the
        // picked POI's detail address and city.
        assertTrue(lastJsCall(), lastJsCall().contains("XGNavigationCallBack") && lastJsCall().contains("callBackID=cb2")
                && lastJsCall().contains("detailAddress=西湖文化广场") && lastJsCall().contains("city=杭州市"));
        assertTrue(!(activity.getTopFragment() instanceof SearchFragment));
    }
}
