/*
 * Contract the host app implements to supply context, client credentials, hosts, version, user
 * agent and OkHttp interceptors, and to react when a token becomes invalid.
 */
package app.host;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;

public interface AppConfig {

    void onTokenInvalid();

    boolean isDebug();

    String getClientId();

    String getAppVersion();

    Context getContext();

    String getClientSecret();

    String getClientSource();

    String getApiHost();

    String getUserCenterHost();

    List<Interceptor> getInterceptors();

    String  getUserAgent();
}
