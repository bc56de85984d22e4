/*
 * Exercises the SCM store, search and home screens, with their cart and location paths, against
 * LocalServers, sharing rows() and waitFor() with EcProductListTest. start() starts the servers,
 * calls freshPreferences, builds the activity and stores an empty phone in StateStore, and the
 * first cart test expects the login page to open from that state. Cart tests sign in as JS's login
 * page would: XGFetch's sendSMS, then login with the code read from the local account server, then
 * an answer to the native page's callback. Location tests set the shadow LocationManager's
 * provider, permission and last known fix before the code under test reads them.
 */
package com.xg.xgrnproductlist;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.torsario.net.FetchModule;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationActivity;
import com.xg.state.share.StateStore;
import com.xg.storage.utils.AsyncStorageUtils;
import com.xg.xgrnproductlist.adapter.AdapterProductList;
import com.xg.xgrnproductlist.module.scm.fragment.FragmentSCMHomePage;
import com.xg.xgrnproductlist.module.scm.fragment.FragmentSCMProductSearchResult;
import com.xg.xgrnproductlist.module.scm.fragment.FragmentSCMStroeProductList;
import com.xg.xgrnproductlist.net.response.entity.EntityProduct;
import com.xg.xgrnproductlist.utils.UtilsBusiness;
import com.xg.xgrnproductlist.view.DialogLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServers;
import reactjvm.JvmBridge;

import static com.xg.xgrnproductlist.EcProductListTest.rows;
import static com.xg.xgrnproductlist.EcProductListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SCM screens as JS opens them (NativeNavigationEmitter.openPage), against the local business server (scm.json). */
@RunWith(RobolectricTestRunner.class)
public class ScmProductListTest {
    private NavigationActivity activity;
    private NativeNavigationEmitter navigation;

    @Before
    public void start() throws Exception {
        LocalServers.start();
        com.torsario.net.FetchModuleTest.freshPreferences();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        navigation = (NativeNavigationEmitter) JvmBridge.findModule("NativeNavigationEmitter");
        // The mutable HashMap is passed to mergeStates; with the phone empty, the first cart test
        // expects an add to open the login page.
        StateStore.getInstance().mergeStates(new HashMap<>(Collections.singletonMap("phone", "")));
    }

    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) activity.getTopFragment();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private View open(Class<?> page, Object... params) throws InterruptedException {
        navigation.openPage("NativePage", page.getName(), JavaOnlyMap.of("params", JavaOnlyMap.of(params)), "FromRight", false, false);
        View root = top().getView();
        waitFor(() -> !rows(root).isEmpty() || root.findViewById(R.id.cl_empty_view).getVisibility() == View.VISIBLE);
        return root;
    }

    /** Taps the add-to-cart button of the product's row. */
    private static void addToCart(View root, String spuId) {
        RecyclerView list = root.findViewById(R.id.rv_product_list);
        // A 40000-pixel-tall layout lays out every row at once, so any product's row can be found
        // without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Maps each child view back to its adapter position to match the spuId; the first
            // match is clicked.
            if (rows(root).get(list.getChildAdapterPosition(row)).getSpuId().equals(spuId)) {
                row.findViewById(R.id.img_add_cart).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + spuId);
    }

    /** What JS's login page does: signs in with an SMS code through XGFetch; gives the phone. */
    private static String signIn(String phone) throws Exception {
        FetchModule fetch = (FetchModule) JvmBridge.findModule("XGFetch");
        // Each XGFetch call answers through a Callback whose first argument is the result map;
        // resultCode comes back as the string "0".
        assertEquals("0", answer(cb -> fetch.sendSMS(JavaOnlyMap.of("phone", phone, "type", "login"), cb)).getString("resultCode"));
        // Reads the code the local account server issued for this phone, as a user would read it
        // from the SMS.
        String code = LocalServers.account.smsCode(phone);
        assertEquals("0", answer(cb -> fetch.login(JavaOnlyMap.of("phone", phone, "password", code, "type", "phone"), cb)).getString("resultCode"));
        return phone;
    }

    /**
     * The answer may arrive off the calling thread, hence the AtomicReference and the wait for it
     * to be set.
     */
    private static ReadableMap answer(java.util.function.Consumer<Callback> job) throws InterruptedException {
        AtomicReference<ReadableMap> result = new AtomicReference<>();
        job.accept(args -> result.set((ReadableMap) args[0]));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static String cartCount(View root) {
        return ((TextView) root.findViewById(R.id.tv_sku_count)).getText().toString();
    }

    @Test
    public void storePageAddsToCartAfterSignInUpToTheStockAndOpensTheCart() throws Exception {
        // The store page shows only shop s1's products, along with the quick-cart bar.
        View root = open(FragmentSCMStroeProductList.class, "shopId", "s1", "shopName", "一号店");
        assertEquals("一号店", ((TextView) root.findViewById(R.id.tv_store_name)).getText().toString());
        for (EntityProduct product : rows(root)) assertEquals("s1", product.getShopId());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_quick_cart).getVisibility());

        // Not signed in: JS's login page opens; its answer signs in and the add goes on.
        addToCart(root, "spu02");
        Fragment login = top();
        assertEquals("auth/LoginPage", login.getArguments().getString("pagePath"));
        String phone = signIn("13900000012");
        // The login page's callback id sits under params.callBack, not onSubmitCallBack; answering
        // with cancelLogin false and the account lets the pending add go on.
        navigation.callBack(login.getArguments().getBundle("params").getBundle("callBack").getString("callBackID"),
                JavaOnlyMap.of("cancelLogin", false, "loginRequestBody", JavaOnlyMap.of("account", phone)));
        // Expected after the first add: badge 1, a success toast, count 1 in StateStore and a
        // RefreshShoppingCart call to JS.
        waitFor(() -> "1".equals(cartCount(root)));
        assertEquals(activity.getString(R.string.pl_add_cart_success), toast());
        assertEquals(1, StateStore.getInstance().getItem("count"));
        assertTrue(JvmBridge.jsCalls.toString().contains("RefreshShoppingCart"));

        // sku02 has 2 in stock: the third add is refused by the server (1304).
        addToCart(root, "spu02");
        waitFor(() -> "2".equals(cartCount(root)));
        addToCart(root, "spu02");
        waitFor(() -> activity.getString(R.string.pl_cart_nostorage).equals(toast()));
        assertEquals("2", cartCount(root));

        root.findViewById(R.id.btn_cart).performClick();
        assertEquals("shopping/ShopingCarPage", top().getArguments().getString("pagePath"));
    }

    @Test
    public void soldOutIsToldAndSeveralSkusOpenTheJsChoiceWhoseConfirmCountsTheCart() throws Exception {
        // Signing in and storing the phone first means no login page interrupts the adds.
        StateStore.getInstance().mergeStates(new HashMap<>(Collections.singletonMap("phone", signIn("13900000013"))));
        View root = open(FragmentSCMStroeProductList.class, "shopId", "s1");
        // An empty badge text is expected once the page has loaded with an empty cart.
        waitFor(() -> "".equals(cartCount(root)));

        // spu03 is sold out: the add only shows the sold-out toast.
        addToCart(root, "spu03");
        waitFor(() -> activity.getString(R.string.pl_cart_sale_out).equals(toast()));

        // Marks where the JS log stood, so only calls made from this add are searched.
        int sent = JvmBridge.jsCalls.size();
        addToCart(root, "spu05");
        // The loading dialog shows while skuInfo is asked for, so wait for the alert's call to JS too.
        waitFor(() -> JvmBridge.jsCalls.subList(sent, JvmBridge.jsCalls.size()).toString().contains("SelectSKUAndroid")
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String alert = JvmBridge.jsCalls.subList(sent, JvmBridge.jsCalls.size()).toString();
        assertTrue(alert, alert.contains("SelectSKUAndroid") && alert.contains("spuId=spu05"));
        // Pulls from the logged alert params the native callback id that JS would use to confirm
        // the SKU choice.
        Matcher id = Pattern.compile("confirmCallBack=\\{[^}]*callBackID=(nativeCallBack#[^,}]+)").matcher(alert);
        assertTrue(alert, id.find());
        // JS's choice adds the chosen SKU (sku05b) and answers {confirm: true}.
        FetchModule fetch = (FetchModule) JvmBridge.findModule("XGFetch");
        // Adds 3 of sku05b, so the confirm answer makes the page recount the cart to 3, show the
        // success toast and close the loading dialog.
        answer(cb -> fetch.fetch(JavaOnlyMap.of("host", System.getProperty("fresh.apiHost"), "path", "addCart", "body", JavaOnlyMap.of("skuId", "sku05b", "skuNumber", 3, "shopId", "s1")), cb));
        navigation.callBack(id.group(1), JavaOnlyMap.of("confirm", true));
        waitFor(() -> "3".equals(cartCount(root)));
        assertEquals(activity.getString(R.string.pl_add_cart_success), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchResultListsTheShopsFinds() throws Exception {
        View root = open(FragmentSCMProductSearchResult.class, "shopId", "s2", "searchText", "苹果");
        assertEquals(1, rows(root).size());
        assertEquals("s2", rows(root).get(0).getShopId());
    }

    @Test
    public void navigationLevelAlertIsUnmountedWhenRemoved() {
        int sent = JvmBridge.jsCalls.size();
        // A NavigationLevel alert is expected to mount as its own JS application and removeAlert
        // to unmount it; top() is called only to drain the looper.
        UtilsBusiness.INSTANCE.alert(JavaOnlyMap.of("alertId", "n1", "alertPath", "Tip", "level", "NavigationLevel", "params", JavaOnlyMap.of()));
        top();
        assertTrue(JvmBridge.jsCalls.subList(sent, JvmBridge.jsCalls.size()).toString().contains("AppRegistry.runApplication [alert"));
        UtilsBusiness.INSTANCE.removeAlert("n1");
        top();
        assertTrue(JvmBridge.jsCalls.subList(sent, JvmBridge.jsCalls.size()).toString().contains("AppRegistry.unmountApplicationComponentAtRootTag"));
    }

    /**
     * Grants or denies location permission, enables GPS and sets a fixed last known fix; null city
     * and code give a fix without a city.
     */
    private void locate(boolean permitted, String city, String code) {
        Application app = RuntimeEnvironment.getApplication();
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Bundle extras = new Bundle();
        extras.putString("city", city);
        extras.putString("adcode", code);
        location.setExtras(extras);
    }

    /** The area dialog as the home opens it: the opened areas as a grid and the device's city. */
    @Test
    public void areaDialogListsTheOpenedAreasAndTheLocatedCity() throws Exception {
        locate(true, "杭州", "310000");
        DialogLocation dialog = new DialogLocation(activity, activity, null, R.style.pl_location_dialog_theme);
        dialog.show();
        RecyclerView grid = dialog.getRootView().findViewById(R.id.rv_list);
        // The grid is expected to list 3 opened areas, with the located city shown in the header.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("杭州", ((TextView) dialog.getRootView().findViewById(R.id.tv_location_city)).getText().toString());

        // With permission denied, tapping relocate is expected to show the error text and a
        // relocate label on the button.
        locate(false, null, null);
        dialog.getRootView().findViewById(R.id.tv_relocation).performClick();
        assertEquals(activity.getString(R.string.pl_location_error), ((TextView) dialog.getRootView().findViewById(R.id.tv_location_city)).getText().toString());
        assertEquals(activity.getString(R.string.pl_relocation), ((TextView) dialog.getRootView().findViewById(R.id.tv_relocation)).getText().toString());
    }

    @Test
    public void locationVerifyOpensTheSystemOrTheAppLocationSettingsUntilLocationWorks() {
        boolean[] verified = {false};
        LocationManager manager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS off, locationVerify is expected to open the system location settings and not
        // run the callback.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        UtilsBusiness.INSTANCE.locationVerify(() -> verified[0] = true);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With GPS on but permission denied, it opens this app's details settings instead.
        locate(false, null, null);
        UtilsBusiness.INSTANCE.locationVerify(() -> verified[0] = true);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(verified[0]);

        // With both in place, the callback has already run when locationVerify returns.
        locate(true, null, null);
        UtilsBusiness.INSTANCE.locationVerify(() -> verified[0] = true);
        assertTrue(verified[0]);
    }

    /** SCM home: the area (stored delivery city, else stored located city, else the device), its first shop, the pick. */
    @Test
    public void homeTakesTheFirstShopOfTheAreaAndAPickedAreaWithoutShopsIsNotSupported() throws Exception {
        // Reading one key first tells whether the storage's native library loads; if it doesn't,
        // the test stops.
        try {
            AsyncStorageUtils.INSTANCE.getItemValue("LOCATION_CODE_KEY");
        } catch (IllegalStateException e) {
            // ObjectBox serves its JVM native library (objectbox-linux) for x86-64 only; the home reads its cities from it
            System.out.println("ScmProductListTest: SCM home not run: " + e.getMessage());
            assertTrue(e.getMessage().contains("JVM native library can't load"));
            return;
        }
        // The stored delivery area, LOCATION_CODE_KEY with its name, is expected to decide over
        // the areacode key: its first shop is s2, which is saved as currentShopId.
        AsyncStorageUtils.INSTANCE.clear();
        AsyncStorageUtils.INSTANCE.addString("areacode", "310000", false);
        AsyncStorageUtils.INSTANCE.addString("LOCATION_CODE_KEY", "315000", false);
        AsyncStorageUtils.INSTANCE.addString("LOCATION_NAME_KEY", "宁波", false);
        View root = open(FragmentSCMHomePage.class);
        assertEquals("二号店", ((TextView) root.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals(activity.getString(R.string.pl_delivery_city, "宁波"), ((TextView) root.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("s2", AsyncStorageUtils.INSTANCE.getItemValue("currentShopId"));

        // With storage cleared, the device's located city decides instead, giving shop s1.
        AsyncStorageUtils.INSTANCE.clear();
        locate(true, "杭州", "310000");
        root = open(FragmentSCMHomePage.class);
        assertEquals("一号店", ((TextView) root.findViewById(R.id.tv_store_name)).getText().toString());

        // Location fails: the area dialog opens and can't be cancelled; nothing empty is saved.
        AsyncStorageUtils.INSTANCE.clear();
        locate(false, null, null);
        // Opened directly rather than through open(), which waits for rows or the empty view; here
        // these only appear after an area is picked.
        navigation.openPage("NativePage", FragmentSCMHomePage.class.getName(), JavaOnlyMap.of("params", JavaOnlyMap.of()), "FromRight", false, false);
        FragmentSCMHomePage page = (FragmentSCMHomePage) top();
        View home = page.getView();
        waitFor(() -> page.getMLocationDialog() != null && page.getMLocationDialog().isShowing()
                && ((RecyclerView) page.getMLocationDialog().getRootView().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 3);
        DialogLocation dialog = page.getMLocationDialog();
        assertEquals(activity.getString(R.string.pl_delivery_city, ""), ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.GONE, dialog.getRootView().findViewById(R.id.img_close).getVisibility());
        RecyclerView grid = dialog.getRootView().findViewById(R.id.rv_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Picks the third area: it has no shops, so the home shows the not-supported message and
        // stores the picked code under both keys.
        grid.getChildAt(2).findViewById(R.id.tv_city).performClick();
        waitFor(() -> home.findViewById(R.id.cl_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.pl_address_nonsupport), ((TextView) home.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("325000", AsyncStorageUtils.INSTANCE.getItemValue("LOCATION_CODE_KEY"));
        assertEquals("325000", AsyncStorageUtils.INSTANCE.getItemValue("areacode"));
        assertEquals(activity.getString(R.string.pl_delivery_city, "温州"), ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        AsyncStorageUtils.INSTANCE.clear();
    }
}
