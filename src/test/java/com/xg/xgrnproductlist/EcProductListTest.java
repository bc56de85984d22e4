/*
 * Opens the EC product list screens the way JS does, through NativeNavigationEmitter.openPage with
 * a NativePage type and the fragment's class name, and drives them against servers that
 * LocalServers starts once for the class. open() waits until the list has rows or the empty view
 * shows, because loading finishes asynchronously. rows() and names() read the adapter's list, and
 * layOut() gives the RecyclerView a fixed size so item views exist to read and click. Searching is
 * tested end to end: the tap pushes a JS search page, and searchFor() answers it through the
 * callback id it carries, as JS would.
 */
package com.xg.xgrnproductlist;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torrevio.urlsize.UrlResizeConfig;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationActivity;
import com.xg.navigation.view.ReactFragment;
import com.xg.state.share.StateShareModule;
import com.xg.xgrnproductlist.adapter.AdapterProductList;
import com.xg.xgrnproductlist.module.ec.fragment.FragmentEcProductBySearch;
import com.xg.xgrnproductlist.module.ec.fragment.FragmentEcProductSearchResult;
import com.xg.xgrnproductlist.module.ec.fragment.FragmentEcStoreProductList;
import com.xg.xgrnproductlist.net.response.entity.EntityProduct;
import com.xg.xgrnproductlist.utils.UtilsBusiness;
import com.xg.xgrnproductlist.utils.UtilsConvert;
import com.xg.xgrnproductlist.view.FixedSwipeToLoadLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import localserver.LocalServers;
import reactjvm.JvmBridge;
import reactjvm.StartHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The EC product screens as JS opens them (NativeNavigationEmitter.openPage), against the local business server. */
@RunWith(RobolectricTestRunner.class)
public class EcProductListTest {
    private NavigationActivity activity;
    private NativeNavigationEmitter navigation;

    @BeforeClass
    public static void servers() throws Exception {
        LocalServers.start();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        navigation = (NativeNavigationEmitter) JvmBridge.findModule("NativeNavigationEmitter");
    }

    /**
     * Returns once the condition holds or the 5000 limit runs out; a false result fails the test
     * here rather than in a later, less clear assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(StartHost.idleUntil(done, 5000));
    }

    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) activity.getTopFragment();
    }

    /** Opens a native page with {params: ...} and waits for its first answer (rows or the empty view). */
    private View open(Class<?> page, Object... params) throws InterruptedException {
        // Wraps the key-value pairs as the params map, e.g. open(X, "shopId", "s2") sends {params:
        // {shopId: s2}}.
        navigation.openPage("NativePage", page.getName(), JavaOnlyMap.of("params", JavaOnlyMap.of(params)), "FromRight", false, false);
        View root = top().getView();
        // Either outcome ends the wait, so tests that expect the empty or error view don't time
        // out.
        waitFor(() -> !names(root).isEmpty() || root.findViewById(R.id.cl_empty_view).getVisibility() == View.VISIBLE);
        return root;
    }

    static List<EntityProduct> rows(View root) {
        // Returns the adapter's own list, so clearing it changes what the adapter shows once it is
        // notified.
        return ((AdapterProductList) ((RecyclerView) root.findViewById(R.id.rv_product_list)).getAdapter()).getMList();
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        for (EntityProduct product : rows(root)) names.add(product.getName());
        return names;
    }

    /** Lays the list out on a 1080x1920 screen. */
    private static void layOut(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt
        // would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void clickSort(View root, String label) {
        ViewGroup bar = root.findViewById(R.id.v_sortbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each sort-bar entry is a ViewGroup whose first child is the label; every entry whose
            // label matches is clicked.
            TextView tv = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            if (label.equals(tv.getText().toString())) tv.performClick();
        }
    }

    /** Taps the search box and answers the JS search page it pushed with {keyWord}. */
    private Bundle searchFor(View root, String keyWord) {
        // The box pushes a JS page rather than taking input in place, so top() is that search
        // page.
        root.findViewById(R.id.et_search).performClick();
        Fragment search = top();
        assertEquals("classify/GoodsSearchPage", search.getArguments().getString("pagePath"));
        Bundle params = search.getArguments().getBundle("params");
        // Answering through the callback id is how JS hands the keyword back to the native list.
        navigation.callBack(params.getBundle("onSubmitCallBack").getString("callBackID"), JavaOnlyMap.of("keyWord", keyWord));
        return params;
    }

    @Test
    public void searchAcrossShopsSortsPagesAndSearchesAgainWithTheFirstSort() throws Exception {
        // The first page holds 20 rows in ascending price; the cheapest row's price is 200 in the
        // unit the detail test divides by 100.
        View root = open(FragmentEcProductBySearch.class, "sortType", "PRICE", "sortOrder", "ASC");
        assertEquals(20, rows(root).size());
        assertEquals("矿泉水", names(root).get(0));
        assertEquals(200L, rows(root).get(0).getPrice());
        FixedSwipeToLoadLayout refresh = root.findViewById(R.id.refresh_layout);
        // Load-more is on after a full first page.
        assertTrue(refresh.isLoadMoreEnabled());

        // Load-more fetches the next page: 25 rows means 5 more arrived, after which load-more is
        // switched off.
        refresh.setLoadingMore(true);
        waitFor(() -> rows(root).size() == 25);
        assertFalse(refresh.isLoadMoreEnabled());
        assertEquals(6800L, rows(root).get(24).getPrice());

        // Changing the sort reloads from the first page, back to 20 rows.
        clickSort(root, "销量");
        waitFor(() -> "苹果干".equals(names(root).get(0)));
        assertEquals(20, rows(root).size());

        // A search from the box goes back to the page's first sort (price up), not the bar's default.
        searchFor(root, "苹果");
        waitFor(() -> names(root).size() == 3);
        assertEquals("[苹果, 苹果汁, 苹果干]", names(root).toString());
        assertEquals("苹果", ((TextView) root.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void keywordAndCategoryFilterAndNothingFoundShowsTheEmptyView() throws Exception {
        View root = open(FragmentEcProductBySearch.class, "searchText", "苹果", "categoryId", "fruit");
        assertEquals("[苹果]", names(root).toString());

        View none = open(FragmentEcProductBySearch.class, "searchText", "榴莲");
        assertEquals(View.VISIBLE, none.findViewById(R.id.cl_empty_view).getVisibility());
        assertEquals(activity.getString(R.string.pl_has_no_product), ((TextView) none.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.tv_reload).getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorViewAndReloadFetchesAgain() throws Exception {
        // Points the API host at a port that was free and is then closed, so nothing listens
        // there; the finally restores the host so later requests reach the server.
        String host = System.getProperty("fresh.apiHost");
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        String down = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        System.setProperty("fresh.apiHost", down);
        socket.close();
        View root;
        try {
            root = open(FragmentEcProductBySearch.class);
        } finally {
            System.setProperty("fresh.apiHost", host);
        }
        // A failed first load shows the reload button and hides the list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_reload).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rv_product_list).getVisibility());

        // Reload uses the restored host and brings the first page of 20.
        root.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> rows(root).size() == 20);
        assertEquals(View.GONE, root.findViewById(R.id.cl_empty_view).getVisibility());

        // A failed load-more gives its page back: the next load-more brings the last 5 rows.
        FragmentEcProductBySearch page = (FragmentEcProductBySearch) top();
        // The empty view showing is the sign that the failed load-more has finished.
        System.setProperty("fresh.apiHost", down);
        try {
            page.loadMore();
            waitFor(() -> root.findViewById(R.id.cl_empty_view).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("fresh.apiHost", host);
        }
        page.loadMore();
        waitFor(() -> rows(root).size() == 25);
    }

    @Test
    public void storePageListsTheShopAndItsSearchOpensTheShopsResults() throws Exception {
        // The store page is filtered by shopId; shop s2 is expected to list 9 rows and show the
        // shopName it was given.
        View root = open(FragmentEcStoreProductList.class, "shopId", "s2", "shopName", "二号店");
        assertEquals(9, rows(root).size());
        assertEquals("二号店", ((TextView) root.findViewById(R.id.tv_store_name)).getText().toString());

        // From the store page the search page is told not to show history, and the keyword opens a
        // separate result page limited to the same shop.
        Bundle sent = searchFor(root, "苹果");
        assertFalse(sent.getBoolean("showHistory", true));
        waitFor(() -> top() instanceof FragmentEcProductSearchResult && !names(top().getView()).isEmpty());
        assertEquals("[苹果]", names(top().getView()).toString());
        assertEquals("s2", rows(top().getView()).get(0).getShopId());
    }

    @Test
    public void storeNameTapShowsAPopupWhoseTimerEndsWithTheDismiss() throws Exception {
        View root = open(FragmentEcStoreProductList.class, "shopId", "s2", "shopName", "二号店");
        // Replacing the computation scheduler with a TestScheduler lets the test move the popup
        // timer's clock by hand.
        TestScheduler clock = new TestScheduler();
        List<Disposable> timers = new ArrayList<>();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Records every LambdaObserver subscribed while the hook is in place; exactly one, the
        // timer, is expected.
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> {
            if (observer instanceof LambdaObserver) timers.add((Disposable) observer);
            return observer;
        });
        try {
            root.findViewById(R.id.tv_store_name).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // Two seconds on the test clock fire the timer; the idle runs any main-thread work it
            // queued before the popup is checked.
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(popup.isShowing());
            assertEquals(1, timers.size());
            assertTrue(timers.get(0).isDisposed());
        } finally {
            // Resetting the hooks puts later tests back on the real schedulers.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void emptiedListLaysOutWithTheTopButtonHidden() throws Exception {
        View root = open(FragmentEcStoreProductList.class, "shopId", "s2");
        RecyclerView list = root.findViewById(R.id.rv_product_list);
        layOut(list);
        // The list is emptied through the adapter's own list and laid out again; with no children
        // the back-to-top button is expected to be GONE.
        rows(root).clear();
        list.getAdapter().notifyDataSetChanged();
        layOut(list);
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.btn_top).getVisibility());
    }

    @Test
    public void arrayToBundleLeavesOutElementsThatAreNotObjects() throws Exception {
        // Only the JSON object becomes a Bundle; the string and the number are left out.
        List<Bundle> bundles = UtilsConvert.INSTANCE.arrayToBundle(new JSONArray("[{\"name\": \"苹果\"}, \"梨\", 3]"));
        assertEquals(1, bundles.size());
        assertEquals("苹果", bundles.get(0).getString("name"));
    }

    @Test
    public void tappingAProductOpensItsDetailPage() throws Exception {
        View root = open(FragmentEcProductBySearch.class, "searchText", "牛");
        RecyclerView list = root.findViewById(R.id.rv_product_list);
        layOut(list);
        // The shown price is the first row's price divided by 100, formatted to two places, passed
        // through subZeroAndDot and prefixed with ¥, as the assertion below rebuilds it.
        String price = ((TextView) list.getChildAt(0).findViewById(R.id.tv_product_price)).getText().toString();
        list.getChildAt(0).performClick();

        // The tap opens the JS detail page with the row's spuId and shopId in its params.
        Fragment detail = top();
        assertTrue(detail instanceof ReactFragment);
        assertEquals("mine/products/ProductDetailPage", detail.getArguments().getString("pagePath"));
        EntityProduct first = rows(root).get(0);
        assertEquals(first.getSpuId(), detail.getArguments().getBundle("params").getString("spuId"));
        assertEquals(first.getShopId(), detail.getArguments().getBundle("params").getString("shopId"));
        assertEquals("¥" + UtilsBusiness.INSTANCE.subZeroAndDot(String.format("%.2f", first.getPrice() / 100f)), price);

        // Image paths are resized only while the JS side has switched resizing on.
        assertEquals("http://x/a.png", UtilsBusiness.INSTANCE.getSmallImagePath("http://x/a.png"));
        // UrlResizeConfig is global, so it is switched back off to leave later tests unresized.
        UrlResizeConfig.setEnabled(true);
        assertTrue(UtilsBusiness.INSTANCE.getSmallImagePath("http://x/a.png").startsWith("http://x/a.png?x-oss-process=image/resize"));
        UrlResizeConfig.setEnabled(false);
    }

    @Test
    public void refreshSpuListFromJsReloadsTheList() throws Exception {
        View root = open(FragmentEcStoreProductList.class, "shopId", "s2");
        // With the rows cleared first, the 9 rows can only come from the reload that the event
        // starts.
        rows(root).clear();
        ((StateShareModule) JvmBridge.findModule("StateShareEmitter")).emitterMessageToNative(JavaOnlyMap.of("eventName", "RefreshSPUList"));
        waitFor(() -> rows(root).size() == 9);
    }

    @Test
    public void storePageWithoutShopIdCloses() {
        // With empty params and no shopId, the page must not stay on top, and a toast gives the
        // reason.
        navigation.openPage("NativePage", FragmentEcStoreProductList.class.getName(), JavaOnlyMap.of("params", JavaOnlyMap.of()), "FromRight", false, false);
        assertFalse(top() instanceof FragmentEcStoreProductList);
        assertEquals(activity.getString(R.string.pl_store_id_invalid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
