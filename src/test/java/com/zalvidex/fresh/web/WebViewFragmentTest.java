/*
 * Opens the web page screen the way JS does, through NavigationUtil.openPage with a URL, a jump
 * callback ID and a list of schemas. The test then plays the WebView's part by calling its client
 * callbacks and the JavaScript bridge directly. ShadowWebView records what the fragment loads, so
 * answers to the page show up as javascript: URLs in getLastLoadedUrl. Calls sent to React Native
 * show up in JvmBridge.jsCalls. The main looper is idled wherever a step posts work, such as
 * fragment transactions or view changes made from bridge calls.
 */
package com.zalvidex.fresh.web;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.xg.navigation.NativeNavigationEmitter;
import com.xg.navigation.NavigationActivity;
import com.zalvidex.fresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.icon.NavigationUtil;
import app.jsbridge.JsBridge;
import app.util2.TokenUtil;
import reactjvm.JvmBridge;
import webloader.WebLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen as JS opens it, with the WebView's callbacks and bridge calls driven as a page would. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * Every page in these tests is on this origin unless a test starts a page somewhere else.
     */
    private static final String URL = "http://localhost/page.html";
    private NavigationActivity activity;
    private WebViewFragment page;
    private WebView webView;
    private ShadowWebView shadow;
    private JsBridge bridge;

    @Before
    public void open() {
        // Every test starts with the page opened under schema "sjyx". A test may call open again
        // with another schema.
        open("sjyx");
    }

    /**
     * Each call builds a new activity. A test that calls it again works only with the newest page,
     * web view and bridge.
     */
    private void open(String schema) {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        JavaOnlyMap params = JavaOnlyMap.of("url", URL, "jumpCallBack", JavaOnlyMap.of("callBackID", "jump1"),
                "schemas", JavaOnlyMap.of("0", schema));
        NavigationUtil.openPage("NativePage", WebViewFragment.class.getName(),
                JavaOnlyMap.of("uniqueId", "w1", "params", params), "FromRight", false, false);
        // openPage commits the fragment through the main looper. Without idling, getTopFragment
        // would not yet return the web page.
        idle();
        page = (WebViewFragment) activity.getTopFragment();
        webView = page.getView().findViewById(R.id.webView);
        shadow = shadowOf(webView);
        // This is the object the fragment registered under WebLoader.BRIDGE_NAME, so invokeHandler
        // below runs the same code a page's script would.
        bridge = (JsBridge) shadow.getJavascriptInterface(WebLoader.BRIDGE_NAME);
        // Bridge calls are checked against the page that last started, so this sets the starting
        // origin before any test calls the bridge.
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return page.getView().findViewById(id);
    }

    private static String lastJsCall() {
        // Throws if nothing has been sent to JS yet, so callers use it only after an action that
        // sends a call.
        return JvmBridge.jsCalls.get(JvmBridge.jsCalls.size() - 1);
    }

    @Test
    public void loadsWithAppSettingsTitleFollowsAndProgressHidesAt100() {
        // The first load carries a versionName header, uses no cache and accepts cookies.
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertNotNull(shadow.getLastAdditionalHttpHeaders().get("versionName"));
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        assertTrue(CookieManager.getInstance().acceptCookie());

        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        // The error view is shown between start and finish; only a finish with no error hides it.
        assertEquals(View.VISIBLE, view(R.id.errorView).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) view(R.id.progressBar1)).getProgress());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the progress bar is hidden rather than left full.
        assertEquals(View.GONE, view(R.id.progressBar1).getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(webView, "活动");
        shadow.getWebViewClient().onPageFinished(webView, URL);
        // The received title is shown once the page finishes.
        assertEquals("活动", ((TextView) view(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, view(R.id.errorView).getVisibility());
    }

    @Test
    public void loadErrorShowsPanelWhoseReloadLoadsTheFailedUrl() {
        String failed = "http://localhost/missing.html";
        shadow.getWebViewClient().onPageStarted(webView, failed, null);
        // -2 is passed through as the error code and shows as the text "-2" on the error panel.
        shadow.getWebViewClient().onReceivedError(webView, -2, "host", failed);
        shadow.getWebChromeClient().onReceivedTitle(webView, "404");
        shadow.getWebViewClient().onPageFinished(webView, failed);
        assertEquals(View.VISIBLE, view(R.id.reload).getVisibility());
        assertEquals("-2", ((TextView) view(R.id.error_code)).getText().toString());
        // The page's own title "404" is replaced by the fixed error title, and the history is
        // cleared.
        assertEquals("页面异常", ((TextView) view(R.id.tv_title)).getText().toString());
        assertTrue(shadow.wasClearHistoryCalled());

        view(R.id.reload).performClick();
        // Reload loads the failed URL, not the first one, and sends the same headers.
        assertEquals(failed, shadow.getLastLoadedUrl());
        assertNotNull(shadow.getLastAdditionalHttpHeaders().get("versionName"));
    }

    @Test
    public void failedImageLeavesThePageShown() {
        // Only getUrl gets a real answer and every other request method returns false.
        // isForMainFrame therefore reports a subresource, and its error must not replace the page.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("http://localhost/logo.png") : false);
        shadow.getWebViewClient().onReceivedError(webView, image, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host"; }
        });
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, view(R.id.errorView).getVisibility());
    }

    @Test
    public void bridgeGivesUserInfoOpensLoginAndSendsOtherCallsToJsWithTheJumpId() {
        TokenUtil.saveToken("tok1");
        TokenUtil.saveLoginInfo("13800000000", "pw", "phone");
        // User info goes back by loading a javascript: URL that calls the page's callback cb1 with
        // JSON holding the saved phone and token.
        bridge.invokeHandler("getUserInfo", "", "cb1");
        String answer = shadow.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:XGJSBridge.invokeCallbackHandler('cb1',")
                && answer.contains("\"phone\":\"13800000000\"") && answer.contains("\"access_token\":\"tok1\""));

        // A handler with no native meaning is forwarded to JS as XGNavigationCallBack. It carries
        // the jump ID from the open params and the page's own callback ID.
        bridge.invokeHandler("openGoods", "{\"id\":7}", "cb2");
        String call = lastJsCall();
        assertTrue(call, call.contains("XGNavigationCallBack") && call.contains("callBackID=jump1")
                && call.contains("event=openGoods") && call.contains("callbackId=cb2"));

        bridge.invokeHandler("login", "", "cb3");
        // login opens a screen through the fragment manager, so the looper must run before the top
        // fragment changes.
        idle();
        assertEquals("auth/LoginPage", NavigationUtil.getPagePath((android.support.v4.app.Fragment) activity.getTopFragment()));
    }

    @Test
    public void pageOutsideTheSchemesGetsAuthFailureAndItsOtherCallsGoNowhere() {
        // This builds a second activity, and from here page, webView and bridge belong to it.
        open("other");
        bridge.invokeHandler("getUserInfo", "", "cb1");
        assertTrue(shadow.getLastLoadedUrl().contains("校验失败"));
        // Comparing the count before and after shows that openGoods sent nothing to JS.
        int sent = JvmBridge.jsCalls.size();
        bridge.invokeHandler("openGoods", "{}", "cb2");
        assertEquals(sent, JvmBridge.jsCalls.size());
    }

    @Test
    public void pageOfAnotherOriginGetsNoUserInfo() {
        TokenUtil.saveToken("tok1");
        // With a page started on another host, the same bridge must refuse user info even though a
        // token is saved.
        shadow.getWebViewClient().onPageStarted(webView, "http://example.com/page.html", null);
        bridge.invokeHandler("getUserInfo", "", "cb1");
        assertTrue(shadow.getLastLoadedUrl().contains("校验失败"));
        TokenUtil.saveLoginInfo("13900000000", "pw", "phone");
        // A later sign-in is not pushed to that page either, unlike in
        // signInRefreshesThePageSession.
        assertFalse(shadow.getLastLoadedUrl().contains("13900000000"));
    }

    @Test
    public void shareButtonSendsShareAlertAndToastsJsAnswer() throws Exception {
        // shareAble true shows the share button. The looper runs first because the view change is
        // posted.
        bridge.invokeHandler("share", "{\"shareAble\":true,\"iconUrl\":\"i.png\",\"link\":\"http://localhost/s\",\"title\":\"标题\"}", "cb");
        idle();
        assertEquals(View.VISIBLE, view(R.id.share).getVisibility());

        view(R.id.share).performClick();
        String call = lastJsCall();
        assertTrue(call, call.contains("XGShareAlert") && call.contains("TEXT_KEY=标题") && call.contains("uniqueId=w1"));
        // The native side made this callback ID, so it is read from the call text so that the
        // answer below reaches the same callback.
        Matcher id = Pattern.compile("callBackID=([^,}]+)").matcher(call);
        assertTrue(id.find());
        NativeNavigationEmitter navigation = (NativeNavigationEmitter) JvmBridge.findModule("NativeNavigationEmitter");
        // This answers as JS would, and resultDesc is shown as a toast.
        navigation.callBack(id.group(1), JavaOnlyMap.of("resultDesc", "分享成功"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A callback is answered once and is no longer registered after use.
        assertTrue(com.xg.navigation.util.NavigationUtil.getJsCallBackByID(id.group(1)) == null);
    }

    @Test
    public void unparseableShareConfigLeavesShareHidden() {
        bridge.invokeHandler("share", "{not json", "cb");
        idle();
        // On bad JSON the button stays INVISIBLE, the state it starts in, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.share).getVisibility());
    }

    @Test
    public void signInRefreshesThePageSession() {
        TokenUtil.saveLoginInfo("13900000000", "pw", "phone");
        String url = shadow.getLastLoadedUrl();
        // Saving login info pushes userInfoChange, with the new phone, to an open page of the
        // allowed origin.
        assertTrue(url, url.startsWith("javascript:XGJSBridge.subscribeHandler('userInfoChange',") && url.contains("13900000000"));
    }

    @Test
    public void backGoesBackInThePageThenClosesTheScreen() {
        shadow.setCanGoBack(true);
        // When the page has history, system back goes back inside the page once and the screen
        // stays on top.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.getTopFragment() == page);

        shadow.setCanGoBack(false);
        // Without history, the back icon closes the screen, and the pop runs on the looper.
        view(R.id.iv_back).performClick();
        idle();
        assertFalse(activity.getTopFragment() == page);
    }
}
