/*
 * OkHttp interceptor that adds device and client headers to each request and chooses its
 * Authorization value: the static Basic token for login, register, password-recovery and SMS-code
 * URLs, and the stored bearer token for all others. It reads each response body into a string.
 * When the JSON envelope's result code marks the token invalid, it sends a fresh login through the
 * same chain with the stored credentials, saves the returned access token and replays the original
 * request once. The static fields come from setIAccountExternalParams, which AccountService.init
 * calls, so init must run before any request passes through.
 */
package com.selnotor.common.account.net;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.selnotor.common.account.interfaces.IAccountExternalParams;
import com.selnotor.common.account.net.request.RequestLogin;
import com.selnotor.common.account.utils.HelperSP;
import com.selnotor.common.account.utils.TokenUtils;
import com.selnotor.common.network.model.BaseResponse;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class CommonTokenInterceptor implements Interceptor {

    public static final String ACCESS_TOKEN = "token";

    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Access token from the latest successful re-login, read right after handleReLogin to build
     * the replayed request; volatile because OkHttp can run interceptors on several threads at
     * once.
     */
    private volatile String mToken;

    private Gson mGson = new Gson();

    /**
     * Result code and description of the last failed re-login; mErrorMsg becomes the resultDesc of
     * the rewritten error response.
     */
    private String mErrorCode;

    private String mErrorMsg;

    /**
     * Result code in the response envelope that triggers a re-login.
     */
    private static final String TOKEN_INVALID = "-5";

    private static String mBaseUrl;

    private static final String PLATFORM = "Android";

    private static String mClientSource;

    private static String mVersion;

    /**
     * Copies host, client source and app version into statics shared by every instance; until this
     * runs, mBaseUrl, mClientSource and mVersion are null.
     */
    public static void setIAccountExternalParams(IAccountExternalParams iAccountExternalParams) {
        mBaseUrl = iAccountExternalParams.baseHost();
        mClientSource = iAccountExternalParams.clientSource();
        mVersion = iAccountExternalParams.appVersion();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Headers headers = originalRequest.headers();
        Request.Builder builder = originalRequest.newBuilder();
        builder.addHeader("client_sn", Build.SERIAL)
                .addHeader("device_type", PLATFORM)
                .addHeader("client_source", mClientSource)
                .addHeader("version", mVersion);

        HttpUrl url = chain.request().url();
        // This is a plain substring test on the whole URL, so any URL containing "login" anywhere,
        // query included, takes the Basic token branch.
        if (url.toString().contains("login")
                || url.toString().contains("register")
                || url.toString().contains("findPassword")
                || url.toString().contains("smsAuthCode/send")) {
            // Keeps a caller-supplied Authorization header instead of adding a second value beside
            // it.
            if (headers.get("Authorization") == null) {
                builder.addHeader("Authorization", AccountService.BASE_TOKEN);
            }
        } else {
            // The bearer token is read from storage on every request, so a token saved by a
            // re-login is picked up by later requests.
            builder.addHeader("Authorization", TokenUtils.getBearerToken());
        }

        Response response = chain.proceed(builder.build());
        // string() consumes the one-shot body, which is why every branch below rebuilds the
        // response with duplicate before returning it.
        String responseString = response.body().string();
        // Not a JSON envelope (an error page, a file): null, and passed on unchanged below.
        BaseResponse baseResponse = BaseResponse.parse(mGson, responseString);
        if (baseResponse != null) {
            // Only the exact code "-5" triggers a re-login; any other code, success or error,
            // passes through with the buffered body.
            if (TOKEN_INVALID.equals(baseResponse.resultCode)) {
                // Token expired: log in again with the stored credentials
                boolean isContinuousSuccess = handleReLogin(chain);
                // 续航成功
                if (isContinuousSuccess) {
                    // The replay starts from originalRequest rather than the built request, so the
                    // device headers are added again. header() replaces any existing Authorization
                    // value, and when the "needToken" preference is false (default true) that
                    // value is empty.
                    Request reOriginalRequest = originalRequest.newBuilder().header("Authorization", HelperSP.getInstance().getBoolean("needToken", true) ?
                            TokenUtils.getBearerToken(mToken) : "")
                            .addHeader("client_sn", Build.SERIAL)
                            .addHeader("client_source", mClientSource)
                            .addHeader("device_type", PLATFORM)
                            .addHeader("version", mVersion)
                            .build();
                    // The replayed response is returned without inspection, so a second
                    // invalid-token code does not start another re-login.
                    response = chain.proceed(reOriginalRequest);
                } else {
                    // 续航失败
                    BaseResponse baseResponseError = mGson.fromJson(responseString, BaseResponse.class);
                    baseResponseError.resultCode = "11111";
                    baseResponseError.resultDesc = mErrorMsg;
                    responseString = mGson.toJson(baseResponseError, BaseResponse.class);
                    response = duplicate(response, responseString);
                }
            } else {
                response = duplicate(response, responseString);
            }
        } else {
            response = duplicate(response, responseString);
        }

        return response;
    }

    /**
     * Builds a copy of the response whose body is the given string, held in memory with the
     * original content type, because the network body has already been read.
     */
    private Response duplicate(Response response, String responseString) {
        return response.newBuilder()
                .headers(response.headers())
                .body(ResponseBody.create(response.body().contentType(), responseString))
                .build();
    }

    /**
     * Sends the login through the rest of the chain, after this interceptor, and reports whether a
     * new access token came back.
     */
    private boolean handleReLogin(Chain chain) throws IOException {
        // login
        Request loginRequest = provideLoginRequest();
        Response loginResponse = chain.proceed(loginRequest);
        // handle login response
        return handleParsedToken(loginResponse);
    }

    /**
     * Builds a JSON POST from the stored account, password and login type, with the Basic token
     * and the same device headers as other login URLs.
     */
    private Request provideLoginRequest() {
        String loginAccount = TokenUtils.getLoginAccount();
        // 必须去空格
        String loginPwd = TokenUtils.getLoginPwd().replace(" ", "");
        String loginType = TokenUtils.getLoginType();
        RequestLogin requestLogin = new RequestLogin(loginPwd, loginType, loginAccount);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json;charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The body is serialized each time OkHttp writes it, not when the request is
                // built.
                String bodyJson = mGson.toJson(requestLogin);
                sink.write(bodyJson.getBytes());
            }
        };

        // Plain concatenation, so mBaseUrl needs its trailing slash: a host "h/" gives
        // "h/account/login".
        String url = String.format("%s%s", mBaseUrl, "account/login");
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Authorization", AccountService.BASE_TOKEN)
                .addHeader("client_sn", Build.SERIAL)
                .addHeader("device_type", PLATFORM)
                .addHeader("client_source", mClientSource)
                .addHeader("version", mVersion)
                .url(url);
        Request request = builder.post(body).build();
        return request;
    }

    /**
     * A login succeeds only when isCodeInvalid is false and resultData holds an "access_token"
     * key; that token is kept in mToken and stored encrypted for later requests.
     */
    private boolean handleParsedToken(Response loginResponse) throws IOException {
        // An empty or non-JSON login body, or resultData that is not a JSON object, counts as a
        // failed login.
        BaseResponse baseLoginResponse = BaseResponse.parse(mGson, loginResponse.body().string());
        // Gson maps untyped JSON objects to LinkedTreeMap, so this instanceof check is how a JSON
        // object in resultData is recognised.
        LinkedTreeMap linkedTreeMap = baseLoginResponse != null && baseLoginResponse.resultData instanceof LinkedTreeMap
                ? (LinkedTreeMap) baseLoginResponse.resultData : null;
        boolean isSuccess = false;
        // Error details are recorded only in this branch; a failure with no access_token leaves
        // the values from an earlier attempt.
        if (baseLoginResponse != null && baseLoginResponse.isCodeInvalid()) {
            mErrorCode = baseLoginResponse.resultCode;
            mErrorMsg = baseLoginResponse.resultDesc;
        } else if (linkedTreeMap != null && linkedTreeMap.containsKey("access_token")) {
            isSuccess = true;
            mToken = (String) linkedTreeMap.get("access_token");
            TokenUtils.putAccessToken(mToken);
        }
        return isSuccess;
    }
}
