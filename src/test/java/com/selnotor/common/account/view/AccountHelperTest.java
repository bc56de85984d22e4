/*
 * Drives AccountHelper's calls against local servers that are started once for the class,
 * resetting the preference singletons before each test. call() hands a recording IRNCallBack to a
 * job and runs the Robolectric main looper until a success or failure arrives. It fails the test
 * on any failure message. sms() requests a code and reads it back from the account server. One
 * test walks a whole account lifecycle. Another swaps the static network service by reflection for
 * a proxy answering "0" with no usable data. The last checks each call's input-check message.
 */
package com.selnotor.common.account.view;

import android.os.Looper;

import com.google.gson.JsonPrimitive;
import com.selnotor.common.account.R;
import com.selnotor.common.account.net.INetWorkService;
import com.selnotor.common.account.net.reponse.ResponseCheckBind;
import com.selnotor.common.account.net.reponse.ResponseCredential;
import com.selnotor.common.account.net.reponse.ResponseLogin;
import com.selnotor.common.account.net.reponse.ResponseVerifyUserName;
import com.selnotor.common.account.utils.TokenUtils;
import com.selnotor.common.network.exception.ExceptionHandle;
import com.selnotor.common.network.model.BaseModel;
import com.torsario.net.FetchModuleTest;
import com.xg.core.base.mvp.BasePresenter;
import com.xg.core.base.mvp.MvpView;
import com.xg.core.interfrace.IRNCallBack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import app.storage2.AesCrypto;
import io.reactivex.Observable;
import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class. The two tests that reach the servers use different
        // phone numbers, so accounts left behind by one do not clash with the other.
        LocalServers.start();
    }

    @Before
    public void setUp() throws Exception {
        // NavigationApplication has run FetchService.init for this test.
        FetchModuleTest.freshPreferences();
    }

    /** What an IRNCallBack heard: the success object, the failure, or the input check's message. */
    private static class Heard implements IRNCallBack {
        /**
         * Stays null until onSuccess is called; call() polls it together with failure to decide
         * when to stop waiting.
         */
        Object success;
        ExceptionHandle.ResponseThrowable failure;
        /**
         * A string resource id; zero means no input-check message was heard.
         */
        int errorString;

        public void onSuccess(Object object) { success = object; }
        public void onFailed(ExceptionHandle.ResponseThrowable throwable) { failure = throwable; }
        public void onErrorString(int resourceId) { errorString = resourceId; }
    }

    private static Object call(Consumer<IRNCallBack> job) throws InterruptedException {
        Heard heard = new Heard();
        job.accept(heard);
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds.
        // Answers arrive asynchronously and may need the looper to run before the callback fires.
        // On timeout, success stays null and is returned as such.
        for (int i = 0; i < 500 && heard.success == null && heard.failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Comparing the failure's message with null makes a failed call show the server's message
        // in the assertion error.
        assertEquals(null, heard.failure == null ? null : heard.failure.errorMessage);
        return heard.success;
    }

    private static String sms(String phone) throws InterruptedException {
        call(cb -> AccountHelper.sendSMS(phone, "verify", cb));
        // The code is read from the account server's record, so the test can submit the exact code
        // that was sent.
        return LocalServers.account.smsCode(phone);
    }

    private static boolean bound(String phone) throws InterruptedException {
        // checkIsBindWX answers with a ResponseCheckBind, and only its isBind flag is used.
        return ((ResponseCheckBind) call(cb -> AccountHelper.checkIsBindWX(phone, "wx", null, null, cb, 0, false))).isBind;
    }

    @Test
    public void accountCallsAgainstTheSignInServer() throws Exception {
        String phone = "13900000001";
        // Each step that needs a verification code below is given a code sent just before it.
        String code = sms(phone);
        call(cb -> AccountHelper.register(phone, "pw", "username", code, cb));
        ResponseLogin login = (ResponseLogin) call(cb -> AccountHelper.login(phone, "pw", "username", cb));
        // Signing in stores the returned access token, which TokenUtils then reports.
        assertEquals(login.access_token, TokenUtils.getAccessToken());
        assertTrue(((ResponseVerifyUserName) call(cb -> AccountHelper.checkUserName(phone, "username", null, null, cb, 0, false))).isExist);

        assertFalse(bound(phone));
        String bindCode = sms(phone);
        call(cb -> AccountHelper.bindThird("open-1", phone, bindCode, "wx", null, null, cb, 0, false));
        assertTrue(bound(phone));
        String unbindCode = sms(phone);
        call(cb -> AccountHelper.unBindThird(phone, unbindCode, "wx", null, null, cb, 0, false));
        assertFalse(bound(phone));

        String credentialCode = sms(phone);
        assertFalse(((ResponseCredential) call(cb -> AccountHelper.getCredential(phone, "pw", credentialCode, cb))).credential.isEmpty());
        call(cb -> AccountHelper.modifyPwd("pw2", "pw", cb));
        // The account server's stored password is compared with the AesCrypto encryption of the
        // new plain password.
        assertEquals(AesCrypto.INSTANCE.encrypt("pw2"), LocalServers.account.password(phone));
        String findCode = sms(phone);
        call(cb -> AccountHelper.findPwd(phone, "pw3", findCode, cb));
        assertEquals(AesCrypto.INSTANCE.encrypt("pw3"), LocalServers.account.password(phone));

        // Refreshing with the sign-in's refresh token must yield a different access token.
        ResponseLogin refreshed = (ResponseLogin) call(cb -> AccountHelper.refreshToken(login.refresh_token, null, null, cb, 0, false));
        assertNotEquals(login.access_token, refreshed.access_token);
    }

    @Test
    public void bindAndUserNameChecksWithoutDataReachTheCallBack() throws Exception {
        // The service answers both checks "0", first with no resultData, then with an empty string
        // for it; the presenter's view is attached.
        BaseModel noData = new BaseModel();
        noData.resultCode = "0";
        BaseModel emptyData = new BaseModel();
        emptyData.resultCode = "0";
        emptyData.resultData = new JsonPrimitive("");
        // mNetService is a static field, so it is read and written with null as the target. Its
        // value before the swap is kept in signInService and put back in the finally block.
        Field service = AccountHelper.class.getDeclaredField("mNetService");
        service.setAccessible(true);
        Object signInService = service.get(null);
        // Every INetWorkService method on the proxy returns an Observable emitting both models.
        // Each of the two checks therefore receives two replies: one with no resultData and one
        // with an empty string.
        service.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INetWorkService.class}, (p, m, a) -> Observable.just(noData, emptyData)));
        BasePresenter<MvpView> presenter = new BasePresenter<>();
        // Every MvpView method on the attached proxy does nothing and returns null.
        presenter.attachView((MvpView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MvpView.class}, (p, m, a) -> null));
        try {
            int[] answered = new int[1];
            IRNCallBack cb = new Heard() {
                @Override
                public void onSuccess(Object object) { answered[0]++; }
            };
            // The result lambdas fail the test if called, so both data-less replies must reach
            // only the IRNCallBack's onSuccess. Two checks times two emissions makes the four
            // answers awaited below.
            AccountHelper.checkIsBindWX("13900000002", "wx", isBind -> fail(), presenter, cb, 0, false);
            AccountHelper.checkUserName("13900000002", "username", isExist -> fail(), presenter, cb, 0, false);
            for (int i = 0; i < 500 && answered[0] < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(4, answered[0]);
        } finally {
            // Restoring the service keeps the other tests talking to the sign-in server even if
            // this one fails.
            service.set(null, signInService);
        }
    }

    @Test
    public void eachCallChecksItsInput() {
        // Holds the last resource id passed to onErrorString; it is reset to zero before each
        // check.
        int[] said = new int[1];
        IRNCallBack cb = new Heard() {
            @Override
            public void onErrorString(int resourceId) { said[0] = resourceId; }
        };
        // Each row pairs the expected message resource with a call that leaves one required
        // argument empty.
        Object[][] checks = {
                {R.string.account_can_not_empty, (Runnable) () -> AccountHelper.login("", "p", "t", cb)},
                {R.string.pwd_can_not_empty, (Runnable) () -> AccountHelper.register("u", "", "t", "1", cb)},
                {R.string.type_can_not_empty, (Runnable) () -> AccountHelper.sendSMS("u", "", cb)},
                {R.string.vertify_code_can_not_empty, (Runnable) () -> AccountHelper.findPwd("u", "p", "", cb)},
                {R.string.pwd_can_not_empty, (Runnable) () -> AccountHelper.modifyPwd("", "p", cb)},
                {R.string.account_can_not_empty, (Runnable) () -> AccountHelper.checkIsBindWX("", "wx", null, null, cb, 0, false)},
                {R.string.account_can_not_empty, (Runnable) () -> AccountHelper.checkUserName("", "t", null, null, cb, 0, false)},
                {R.string.openId_can_not_empty, (Runnable) () -> AccountHelper.bindThird("", "u", "1", "wx", null, null, cb, 0, false)},
                {R.string.type_can_not_empty, (Runnable) () -> AccountHelper.unBindThird("u", "1", "", null, null, cb, 0, false)},
                {R.string.vertify_code_can_not_empty, (Runnable) () -> AccountHelper.getCredential("u", "p", "", cb)},
                {R.string.token_can_not_empty, (Runnable) () -> AccountHelper.refreshToken("", null, null, cb, 0, false)},
        };
        for (Object[] check : checks) {
            said[0] = 0;
            ((Runnable) check[1]).run();
            // The resolved strings are compared rather than the ids, so a failure shows readable
            // text. A check that reported nothing maps to "" and fails against the expected
            // message.
            assertEquals(RuntimeEnvironment.getApplication().getString((int) check[0]),
                    said[0] == 0 ? "" : RuntimeEnvironment.getApplication().getString(said[0]));
        }
    }
}
