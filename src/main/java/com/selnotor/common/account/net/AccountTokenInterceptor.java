/*
 * Intercepts account HTTP calls to add shared client headers and an Authorization header, then
 * reads the whole response body to look for a token-expiry result code. Calls whose URL names
 * login, register, password recovery or SMS sending carry the client Basic header, and all others
 * carry the stored user token. On an expiry code, the synchronized refreshToken either logs in
 * again with stored credentials or posts the refresh token and stores the new tokens. The original
 * request is then sent once more. The static config from setConfig, called by
 * AccountNetManager.init, must be in place before the first request.
 */
package com.selnotor.common.account.net;

import android.text.TextUtils;
import android.util.Log;

import com.selnotor.common.account.net.request.RequestLogin;
import com.selnotor.common.account.net.request.RequestRefreshToken;
import com.selnotor.common.network.model.BaseResponse;

import com.google.gson.Gson;

import com.google.gson.internal.LinkedTreeMap;

import app.util2.PreferenceUtil;
import app.util2.TokenUtil;
import app.event.AccountChangedEvent;
import app.account.model.AccountInfo;
import app.account.model.LoginCallback;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;

/**
 * Described: 网络请求拦截
 */

public class AccountTokenInterceptor implements Interceptor {

    /**
     * 刷新状态code
     */
    private static final String TOKEN_INVALID_CODE = "-5";
    /**
     * 刷新的间隔时间
     */
    private static final long TOKEN_REFRESH_INTERVAL = 10 * 1000;
    private Gson gson = new Gson();
    /**
     * 登录地址
     */
    private static String baseUrl;
    /**
     * These header values are static, so the latest setConfig call applies to every interceptor
     * instance.
     */
    private static String clientSn;
    private static String clientSource;
    private static String appVersion;
    private static String clientId;
    private static String clientSecret;
    /**
     * 最后刷新时间
     */
    private long lastRefreshTime;
    /**
     * 刷新错误码
     */
    private String errorCode;
    private String errorDesc;
    /**
     * token
     */
    private volatile String accessToken;
    /**
     * 是否刷新点你成功
     */
    private boolean refreshSuccess;
    /**
     * 登录状态改变回调
     */
    private static LoginCallback listener;


    /**
     * Copies the AccountInfo values into the header and URL fields; refresh URLs are
     * "baseUrl + path", so baseUrl needs a trailing slash.
     */
    public static void setConfig(AccountInfo config){
        baseUrl = config.getBaseUrl();
        clientSource = config.getClientSource();
        appVersion = config.getAppVersion();
        clientId = config.getClientId();
        clientSecret = config.getClientSecret();
        clientSn = config.getClientSn();
    }

    public static void setListener(LoginCallback listener){
        AccountTokenInterceptor.listener = listener;
    }

    /**
     * Decides on the headers passed in, which intercept takes from the outgoing request. A
     * non-empty refreshCode header alone sets the trigger code, otherwise "-5" does; for example,
     * refreshCode "7" with resultCode "-5" gives false.
     */
    private boolean isRefreshRequired(Headers headers, String resultCode){
        // 如果服务器返回异常状态码，那么按照异常状态码处理
        if (headers != null) {
            String refreshCode = headers.get("refreshCode");
            if (!TextUtils.isEmpty(refreshCode)) {
                return refreshCode.equals(resultCode);
            }
        }

        // 如果服务器未返回异常头，那么按照状态吗处理
        return TOKEN_INVALID_CODE.equals(resultCode);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Headers originHeaders = originRequest.headers();
        Request.Builder builder = originRequest.newBuilder();
        builder = addCommonHeaders(builder);
        HttpUrl url = chain.request().url();
        // This is a substring match on the full URL, so any path or query containing one of these
        // words takes the client Basic header, and an Authorization header the caller already set
        // is kept.
        if (url.toString().contains("login") || url.toString().contains("register") || url.toString().contains("findPassword") || url.toString().contains("smsAuthCode/send")) {
            if (originHeaders.get("Authorization") == null) {
                builder.addHeader("Authorization", AccountNetManager.authorizationHeader);
            }
        } else {
            if (!TextUtils.isEmpty(originHeaders.get("Authorization"))) {
                builder.removeHeader("Authorization");
            }
            builder.addHeader("Authorization", TokenUtil.getAuthHeader());
        }

        // 正常请求
        Response originResponse = chain.proceed(builder.build());
        // string() reads and closes the body, so it cannot be read twice, and every exit below
        // rebuilds the response around this string.
        String responseBody = originResponse.body().string();
        Log.e("intercept", "intercept" + " " + responseBody.length());
        // When parsing yields null, the expiry check is skipped and the body is returned as it
        // came.
        BaseResponse baseResponse = BaseResponse.parse(gson, responseBody);
        if (baseResponse != null) {
            String resultCode = baseResponse.resultCode;
            Response response;
            if (isRefreshRequired(originHeaders, resultCode)) {
                // Concurrent calls that hit the expiry code queue on the synchronized refresh
                // rather than refreshing in parallel.
                if (refreshToken(chain)) {
                    // 使用新的token刷新请求
                    Request.Builder retryBuilder = originRequest.newBuilder();
                    retryBuilder = addCommonHeaders(retryBuilder);

                    // When the needToken preference is false, the retry sends an empty
                    // Authorization value. When it is true, the retry uses this instance's new
                    // token, or the client Basic header if none is held.
                    boolean needToken = PreferenceUtil.getInstance().getBoolean("needToken", true);
                    String authHeader = "";
                    if (needToken) {
                        if (TextUtils.isEmpty(accessToken)) {
                            authHeader = AccountNetManager.authorizationHeader;
                        } else {
                            authHeader = TokenUtil.buildAuthHeader(accessToken);
                        }
                    }
                    retryBuilder.header("Authorization", authHeader);

                    // Returned without reading its body, so a second expiry code does not start
                    // another refresh.
                    response = chain.proceed(retryBuilder.build());
                } else {
                    // 刷新失败
                    BaseResponse failedResponse = gson.fromJson(responseBody, BaseResponse.class);
                    failedResponse.resultCode = "11111";
                    failedResponse.resultDesc = errorDesc;
                    String failedBody = gson.toJson(failedResponse, BaseResponse.class);
                    response = buildResponse(originResponse, failedBody);
                }
            } else {
                response = buildResponse(originResponse, responseBody);
            }
            return response;
        } else {
            return buildResponse(originResponse, responseBody);
        }

    }

    /**
     * Keeps the first response's status and headers and only reads the content type of the
     * already-consumed body.
     */
    private Response buildResponse(Response originResponse, String s) {
        return originResponse.newBuilder().headers(originResponse.headers())
                .body(ResponseBody.create(originResponse.body().contentType(), s)).build();
    }

    /**
     * Skips the network only when the last recorded refresh time is under 10 s old and the
     * previous refresh succeeded; for example, 4 s later with refreshSuccess true it returns true
     * at once. Otherwise the refresh request goes down the same chain, and the listener hears each
     * networked result.
     */
    private synchronized boolean refreshToken(Chain chain) throws IOException {
        if (System.currentTimeMillis() - lastRefreshTime < TOKEN_REFRESH_INTERVAL && refreshSuccess) {
            return true;
        }

        Request request = buildRefreshRequest();
        Response response = chain.proceed(request);
        refreshSuccess = parseRefreshResponse(response);
        if (listener != null) {
            listener.onLoginStateChanged(refreshSuccess);
        }

        return refreshSuccess;
    }

    /**
     * A login type of "username" re-authenticates at baseUrl + "account/login" with stored
     * credentials, and any other type posts to baseUrl + "token/refresh"; with baseUrl "base/" the
     * latter gives "base/token/refresh". Both requests carry the client Basic header rather than
     * the user token.
     */
    private Request buildRefreshRequest() {
        final String requestUrl;
        RequestBody body;
        if ("username".equals(TokenUtil.getLoginType())) {
            requestUrl = String.format("%s%s", baseUrl, "account/login");
            body = buildLoginBody();
        } else {
            requestUrl = String.format("%s%s", baseUrl, "token/refresh");
            body = buildRefreshTokenBody();
        }
        final String headerAuth = AccountNetManager.authorizationHeader;
        Request.Builder builder = new Request.Builder();
        builder = addCommonHeaders(builder);

        Request request = builder.addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Authorization", headerAuth).url(requestUrl).post(body).build();
        return request;
    }

    private RequestBody buildRefreshTokenBody() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json;charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                // 在写入时才读取当前的refresh token
                RequestRefreshToken requestRefreshToken = new RequestRefreshToken(TokenUtil.getRefreshToken());
                String body = gson.toJson(requestRefreshToken);
                bufferedSink.write(body.getBytes());
            }
        };
    }

    /**
     * Account, password and type are captured when the body is built, not when it is written, and
     * spaces are stripped from the password, so "ab c" is sent as "abc".
     */
    private RequestBody buildLoginBody() {
        final String account = TokenUtil.getAccount();
        final String password = TokenUtil.getPassword().replace(" ", "");
        final String type = TokenUtil.getLoginType();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json;charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                RequestLogin requestLogin = new RequestLogin(password, type, account);
                String body = gson.toJson(requestLogin);
                bufferedSink.write(body.getBytes());
            }
        };
    }

    private boolean parseRefreshResponse(Response response) throws IOException {
        // Reading the body closes the refresh response, which never reaches callers.
        String str = response.body().string();
        BaseResponse baseResponse = BaseResponse.parse(gson, str);
        // An empty or non-JSON body, or resultData that is not a JSON object, is a failed refresh.
        LinkedTreeMap resultData = baseResponse != null && baseResponse.resultData instanceof LinkedTreeMap
                ? (LinkedTreeMap) baseResponse.resultData : null;
        boolean success = false;
        // There are three outcomes. An invalid code records errorCode and errorDesc for the
        // rewritten failure body. An access_token saves both tokens, keeps the access token for
        // retries and posts AccountChangedEvent. Anything else only stamps lastRefreshTime. Only
        // the second outcome returns true.
        if (baseResponse != null && baseResponse.isCodeInvalid()) {
            // token刷新失败了，刷新失败
            errorCode = baseResponse.resultCode;
            errorDesc = baseResponse.resultDesc;
        } else if (resultData != null && resultData.containsKey("access_token")) {
            accessToken = (String) resultData.get("access_token");
            TokenUtil.saveToken((String) resultData.get("access_token"));
            TokenUtil.saveRefreshToken((String) resultData.get("refresh_token"));
            EventBus.getDefault().post(new AccountChangedEvent());
            success = true;
        } else {
            lastRefreshTime = System.currentTimeMillis();
        }

        return success;
    }

    /**
     * 添加公参
     */
    private Request.Builder addCommonHeaders(Request.Builder builder) {
        // addHeader appends rather than replaces, and each call draws a fresh request_id, so a
        // retry gets a new id. OkHttp rejects null header values, so all five config strings must
        // be set before any request.
        builder.addHeader("client_sn", clientSn)
                .addHeader("device_type", "android")
                .addHeader("client_source", clientSource)
                .addHeader("version", appVersion)
                .addHeader("request_id", UUID.randomUUID().toString())
                .addHeader("client_id", clientId)
                .addHeader("client_secret", clientSecret);
        return builder;
    }
}
