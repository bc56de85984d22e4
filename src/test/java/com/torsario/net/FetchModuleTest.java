/*
 * Runs the XGFetch React module against local account and business servers. In setUp the app is
 * started as on a phone and the module is taken from the JVM bridge. Each job gets a Callback, and
 * answer() idles the main looper until the callback's first argument arrives as the reply map with
 * resultCode, resultDesc and resultData. The tests cover registration, sign-in and password
 * changes, input and server errors, posting and image upload, environment settings, and token
 * refresh. They also cover error pages through a local gateway, an unreachable host, and the older
 * FetchService sharing the same session and hosts.
 */
package com.torsario.net;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.selnotor.common.account.utils.HelperSP;
import com.selnotor.common.network.exception.ExceptionHandle;
import com.selnotor.common.network.model.BaseModel;
import com.sun.net.httpserver.HttpServer;
import com.torsario.net.envirenment.Servers;
import com.torsario.net.service.ReactService;
import com.xg.navigation.NavigationActivity;
import com.zalvidex.fresh.AppHostConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.event.AccountChangedEvent;
import app.storage2.AesCrypto;
import app.util2.PreferenceUtil;
import app.util2.TokenUtil;
import localserver.AccountServer;
import localserver.LocalServers;
import reactjvm.JvmBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchModuleTest {
    private FetchModule fetch;
    /**
     * Counts AccountChangedEvent posts received while this instance is registered; each test runs
     * on a fresh instance, so it starts at zero.
     */
    private int accountEvents;

    @BeforeClass
    public static void servers() throws Exception {
        LocalServers.start();
    }

    /** The preference singletons keep the first test's Application: each test starts them anew. */
    public static void freshPreferences() throws Exception {
        // Setting both static instance fields to null means the next use of either class starts it
        // anew under the current test's Application.
        for (Field field : new Field[]{PreferenceUtil.class.getDeclaredField("instance"), HelperSP.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        freshPreferences();
        // The app as a phone starts it: NavigationApplication (FetchManager.init) and the launcher,
        // then XGFetch as its ReactNativeHost registered it.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        // Idling runs the startup work queued on the main looper before the module is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fetch = (FetchModule) JvmBridge.findModule("XGFetch");
        // Registered after startup, so only events posted by the test's own jobs are counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAccountChanged(AccountChangedEvent event) {
        accountEvents++;
    }

    /** Runs one XGFetch job and waits (running the main looper) for its callback's answer. */
    private ReadableMap answer(Consumer<Callback> job) throws InterruptedException {
        AtomicReference<ReadableMap> result = new AtomicReference<>();
        // The Callback keeps only its first argument, cast to ReadableMap.
        job.accept(args -> result.set((ReadableMap) args[0]));
        // At most 500 rounds of 10 ms. If nothing arrives, null is returned and the caller's
        // getString then throws.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private String sms(String phone, String type) throws InterruptedException {
        assertEquals("0", answer(cb -> fetch.sendSMS(JavaOnlyMap.of("phone", phone, "type", type), cb)).getString("resultCode"));
        // The code is read from the account server's record rather than from the reply.
        return LocalServers.account.smsCode(phone);
    }

    private ReadableMap login(String phone, String password, String type) throws InterruptedException {
        return answer(cb -> fetch.login(JavaOnlyMap.of("phone", phone, "password", password, "type", type), cb));
    }

    private ReadableMap post(String host, String path, JavaOnlyMap body) throws InterruptedException {
        return answer(cb -> fetch.fetch(JavaOnlyMap.of("host", host, "path", path, "body", body), cb));
    }

    @Test
    public void accountJobsRegisterSignInAndChangePasswords() throws Exception {
        String phone = "13800000001";
        String code = sms(phone, "register");
        assertEquals("0", answer(cb -> fetch.register(JavaOnlyMap.of("phone", phone, "password", "pw1",
                "verifyCode", code, "type", "username"), cb)).getString("resultCode"));

        ReadableMap signedIn = login(phone, "pw1", "username");
        assertEquals("0", signedIn.getString("resultCode"));
        // The token handed to JS must be live on the server and equal to the one TokenUtil stored,
        // with the phone saved as the account. Exactly one account-change event is posted for this
        // sign-in.
        String token = signedIn.getMap("resultData").getString("access_token");
        assertTrue(LocalServers.account.isLive(token));
        assertEquals(token, TokenUtil.getToken());
        assertEquals(phone, TokenUtil.getAccount());
        assertEquals(1, accountEvents);

        assertEquals("0", answer(cb -> fetch.modifyPwd(JavaOnlyMap.of("oldPassword", "pw1", "newPassword", "pw2"), cb)).getString("resultCode"));
        // The server's stored password is compared with the AesCrypto encryption of the new plain
        // password.
        assertEquals(AesCrypto.INSTANCE.encrypt("pw2"), LocalServers.account.password(phone));

        String findCode = sms(phone, "findPassword");
        assertEquals("0", answer(cb -> fetch.findPwd(JavaOnlyMap.of("phone", phone, "password", "pw3", "verifyCode", findCode), cb)).getString("resultCode"));
        assertEquals("0", login(phone, "pw3", "username").getString("resultCode"));
    }

    @Test
    public void emptyFieldAndServerErrorAreAnswered() throws Exception {
        ReadableMap empty = login("", "pw", "username");
        // Empty input and a wrong password both come back through the callback as resultCode
        // "4300" with the message in resultDesc, not as a thrown failure.
        assertEquals("4300", empty.getString("resultCode"));
        assertEquals("账号不能为空", empty.getString("resultDesc"));
        assertEquals("验证码不能为空", answer(cb -> fetch.findPwd(JavaOnlyMap.of("phone", "1", "password", "p", "verifyCode", ""), cb)).getString("resultDesc"));

        ReadableMap wrong = login("13800000009", "nope", "username");
        assertEquals("4300", wrong.getString("resultCode"));
        assertEquals("账号或密码错误", wrong.getString("resultDesc"));
    }

    @Test
    public void fetchAndUploadAnswerFromWhatWasPosted() throws Exception {
        String phone = "13800000002";
        // With type "phone", the SMS code takes the place of the password in login.
        assertEquals("0", login(phone, sms(phone, "login"), "phone").getString("resultCode"));
        String host = FetchManager.getExternalParams().getApiHost();
        post(host, "/cart/add", JavaOnlyMap.of("sku", "apple", "count", 2));
        // The path is sent once with a leading slash and once without, and both reach cart/add.
        // The second reply counts two items with the pear second, so the first post was kept.
        ReadableMap reply = post(host, "cart/add", JavaOnlyMap.of("sku", "pear", "count", 1));
        assertEquals("0", reply.getString("resultCode"));
        assertEquals(2, reply.getMap("resultData").getInt("count"));
        assertEquals("pear", reply.getMap("resultData").getArray("items").getMap(1).getString("sku"));

        File image = File.createTempFile("photo", ".jpg");
        // A six-byte file: the reply must report size 6, and the business server's copy must equal
        // it byte for byte.
        Files.write(image.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 13, 10, 0, (byte) 0xd9});
        ReadableMap uploaded = answer(cb -> fetch.uploadImage(JavaOnlyMap.of("host", host, "path", "upload", "imagePath", image.getPath()), cb));
        assertEquals("0", uploaded.getString("resultCode"));
        assertTrue(uploaded.getString("resultData").contains("\"size\":6"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), LocalServers.business.file(image.getName()));
    }

    @Test
    public void envJobs() throws Exception {
        fetch.saveEnv(2);
        // getEnv answers the saved environment number as the string "2".
        assertEquals("2", answer(fetch::getEnv).getString("resultData"));
        assertEquals(FetchManager.getExternalParams().getApiHost(),
                answer(cb -> fetch.getEnvValue("bussinessApi", cb)).getString("resultData"));
        TokenUtil.saveToken("t");
        fetch.clearToken();
        // clearToken leaves an empty string, not null.
        assertEquals("", TokenUtil.getToken());
    }

    @Test
    public void expiredTokenIsRefreshedAndAFailedRefreshAsksForRetry() throws Exception {
        AccountServer accounts = LocalServers.account;
        String phone = "13800000003";
        assertEquals("0", login(phone, sms(phone, "login"), "phone").getString("resultCode"));
        String host = FetchManager.getExternalParams().getApiHost();
        String token = TokenUtil.getToken();

        // With false, the expired token is refreshed during the call: the post still answers "0",
        // and TokenUtil then holds a new token that the server accepts.
        accounts.expireTokens(false);
        assertEquals("0", post(host, "orders", JavaOnlyMap.of("id", 1)).getString("resultCode"));
        assertNotEquals(token, TokenUtil.getToken());
        assertTrue(accounts.isLive(TokenUtil.getToken()));

        // With true the refresh fails as well. The reply asks for a retry with code "11111", and
        // the stored token is cleared to "".
        accounts.expireTokens(true);
        ReadableMap failed = post(host, "orders", JavaOnlyMap.of("id", 2));
        assertEquals("11111", failed.getString("resultCode"));
        assertEquals("请重试", failed.getString("resultDesc"));
        assertEquals("", TokenUtil.getToken());
    }

    @Test
    public void errorPagesAndAFailedRefreshOrReLoginAreAnswered() throws Exception {
        // A gateway before both hosts: "orders" says the token is not live, the login answers an
        // error with empty data, every other call (the token refresh too) gets a 502 error page.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = path.equals("/orders") ? "{\"resultCode\":\"-5\",\"resultDesc\":\"token已失效\"}"
                    : path.equals("/account/login") ? "{\"resultCode\":\"1002\",\"resultDesc\":\"账号或密码错误\",\"resultData\":\"\"}"
                    : "<html><body>502 Bad Gateway</body></html>";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Replies starting with "<" are the error pages and get status 502; the JSON replies
            // get 200.
            exchange.sendResponseHeaders(reply.startsWith("<") ? 502 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        gateway.start();
        // Port 0 lets the system pick a free port, which is read back to build the host.
        String host = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        // The account host property is set before AppHostConfig is built, and FetchManager and
        // FetchService are both initialised from that config.
        System.setProperty("fresh.accountHost", host);
        try {
            AppHostConfig config = new AppHostConfig(RuntimeEnvironment.getApplication());
            FetchManager.init(config, config.getHostMap());
            FetchService.init(config);
            // The 502 error page is answered to JS with resultCode "502".
            assertEquals("502", post(host, "page", JavaOnlyMap.of()).getString("resultCode"));
            // "orders" reports the token as not live, the refresh then gets the 502 page, and the
            // answer is the retry code with its message.
            ReadableMap failed = post(host, "orders", JavaOnlyMap.of());
            assertEquals("11111", failed.getString("resultCode"));
            assertEquals("请重试", failed.getString("resultDesc"));

            // The older ReactService reports the same cases as exceptions. ExceptionHandle maps
            // them to code 502 and to 11111 carrying the gateway's login message.
            ReactService older = FetchService.getInstance().getReactService();
            RequestBody none = RequestBody.create(MediaType.parse("application/json"), "{}");
            assertEquals(502, ExceptionHandle.handleException(assertThrows(RuntimeException.class,
                    () -> older.post(host + "page", none, new HashMap<>()).blockingFirst())).code);
            ExceptionHandle.ResponseThrowable reLogin = ExceptionHandle.handleException(assertThrows(RuntimeException.class,
                    () -> older.post(host + "orders", none, new HashMap<>()).blockingFirst()));
            assertEquals(11111, reLogin.code);
            assertEquals("账号或密码错误", reLogin.errorMessage);
        } finally {
            // XGFetch's service keeps its token interceptor and that one's refresh state: the next
            // test gets them anew.
            Field reactService = FetchManager.class.getDeclaredField("reactService");
            reactService.setAccessible(true);
            reactService.set(null, null);
            // Points the account host back at the local account server for the following tests.
            System.setProperty("fresh.accountHost", LocalServers.account.url());
            gateway.stop(0);
        }
    }

    @Test
    public void noNetworkIsAnswered() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with nothing listening. The
        // post cannot connect and is answered with resultCode "-1".
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        assertEquals("-1", post(closed, "orders", JavaOnlyMap.of()).getString("resultCode"));
    }

    @Test
    public void olderFetchServiceUsesTheSameSessionAndHosts() throws Exception {
        String phone = "13800000004";
        assertEquals("0", login(phone, sms(phone, "login"), "phone").getString("resultCode"));
        // Servers reports the same API and user-centre hosts that FetchManager's external params
        // hold.
        assertEquals(FetchManager.getExternalParams().getApiHost(), Servers.getTBBApi());
        assertEquals(FetchManager.getExternalParams().getUserCenterHost(), Servers.getUserApi());

        // After signing in through XGFetch, the older service's post to favourites succeeds and
        // reports a count of 1 for the fig just added.
        BaseModel reply = FetchService.getInstance().getReactService().post(Servers.getTBBApi() + "favourites",
                RequestBody.create(MediaType.parse("application/json"), "{\"sku\":\"fig\"}"), new HashMap<>()).blockingFirst();
        assertEquals(1, reply.resultData.getAsJsonObject().get("count").getAsInt());
    }
}
