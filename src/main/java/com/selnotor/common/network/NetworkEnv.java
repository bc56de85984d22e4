/*
 * Builds one Retrofit per instance from the settings stored by NetworkManager.init, so init must
 * run before any NetworkEnv is constructed, or NetworkManager.get throws. The constructor
 * assembles an OkHttp client in a fixed order: header interceptor, the configured application
 * interceptors, network interceptors, timeouts and event listener. create then hands out service
 * proxies bound to that client.
 */
package com.selnotor.common.network;

import android.text.TextUtils;

import com.selnotor.common.network.converter.CommonConverterFactory;
import com.selnotor.common.network.interfaces.NetworkParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * A Retrofit over the client NetworkManager describes: its headers and User-Agent on every
 * request, its application and network interceptors, Gson replies checked by
 * CommonConverterFactory, RxJava 2 Observables.
 */
public class NetworkEnv {
    private final Retrofit retrofit;

    public NetworkEnv() {
        final NetworkManager manager = NetworkManager.get();
        final NetworkParams params = manager.params;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Added first, so every later interceptor sees the shared headers. header() replaces a
        // value of the same name that the call set, rather than adding a second one.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : manager.headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                // A null or empty User-Agent leaves OkHttp's own default in place.
                if (!TextUtils.isEmpty(params.getUserAgent())) {
                    request.header("User-Agent", params.getUserAgent());
                }
                return chain.proceed(request.build());
            }
        });
        for (Interceptor interceptor : manager.interceptors) {
            client.addInterceptor(interceptor);
        }
        for (Interceptor interceptor : manager.appInterceptors) {
            client.addNetworkInterceptor(interceptor);
        }
        // Zero or a negative value keeps OkHttp's defaults; 15, for example, sets the connect,
        // read and write timeouts to 15 seconds each.
        if (params.getTimeout() > 0) {
            client.connectTimeout(params.getTimeout(), TimeUnit.SECONDS)
                    .readTimeout(params.getTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(params.getTimeout(), TimeUnit.SECONDS);
        }
        if (params.getEventListener() != null) {
            client.eventListener(params.getEventListener());
        }
        // Retrofit's baseUrl throws IllegalArgumentException when getApiHost is not a usable HTTP
        // URL, so a bad host fails here, at construction.
        retrofit = new Retrofit.Builder()
                .baseUrl(params.getApiHost())
                .client(client.build())
                .addConverterFactory(CommonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Same as create; both return a Retrofit proxy for the service interface.
     */
    public <T> T createService(Class<T> service) {
        return create(service);
    }
}
