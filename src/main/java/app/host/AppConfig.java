package app.host;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Settings the host supplies: build flags, identifiers, endpoints and network interceptors.
 */
public interface AppConfig {

    void init();

    boolean isDebug();

    String getAppId();

    String getSignKey();

    Context getContext();

    String getBaseUrl();

    String getChannel();

    String getApiHost();

    String getVersionName();

    List<Interceptor> getInterceptors();

    String  getUserAgent();
}
