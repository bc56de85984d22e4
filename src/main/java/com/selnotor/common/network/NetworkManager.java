/*
 * Holds one process-wide configuration that the Builder assembles and init publishes; NetworkEnv
 * reads it through get. The Builder passes its maps and lists on as the same objects, without
 * copying. A later init replaces the instance, but only NetworkEnv objects constructed afterwards
 * read the new one.
 */
package com.selnotor.common.network;

import android.content.Context;

import com.selnotor.common.network.interfaces.NetworkParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * The network settings the app gives once at start (init); every NetworkEnv made afterwards builds
 * its client from them. Interceptors set with setInterceptors are OkHttp application interceptors
 * (they may proceed more than once, or to another URL); the app's own, set with
 * setAppInterceptors, are network interceptors.
 */
public class NetworkManager {
    /**
     * Null until init; nothing here clears it.
     */
    private static NetworkManager instance;

    final Context context;
    final NetworkParams params;
    /**
     * Same map object the Builder held. NetworkEnv reads it on every request, so entries changed
     * later reach clients that already exist. The interceptor lists, by contrast, are read only
     * when a client is built.
     */
    final Map<String, String> headers;
    final List<Interceptor> interceptors;
    final List<Interceptor> appInterceptors;

    private NetworkManager(Builder builder) {
        context = builder.context;
        params = builder.params;
        headers = builder.headers;
        interceptors = builder.interceptors;
        appInterceptors = builder.appInterceptors;
    }

    public static void init(NetworkManager manager) {
        instance = manager;
    }

    /**
     * Package-private, so only classes of this package can read the settings. It fails fast with a
     * clear message instead of a later null dereference.
     */
    static NetworkManager get() {
        if (instance == null) {
            throw new NullPointerException("call NetworkManager.init first");
        }
        return instance;
    }

    public static class Builder {
        private final Context context;
        private NetworkParams params;
        /**
         * Starts as empty collections, so a Builder given only params still yields non-null
         * fields. Each setter ignores null and keeps whatever it had.
         */
        private Map<String, String> headers = new HashMap<>();
        private List<Interceptor> interceptors = new ArrayList<>();
        private List<Interceptor> appInterceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setParams(NetworkParams params) {
            this.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (headers != null) this.headers = headers;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            if (interceptors != null) this.interceptors = interceptors;
            return this;
        }

        public Builder setAppInterceptors(List<Interceptor> appInterceptors) {
            if (appInterceptors != null) this.appInterceptors = appInterceptors;
            return this;
        }

        /**
         * Only params is checked; without it build throws NullPointerException.
         */
        public NetworkManager build() {
            if (params == null) {
                throw new NullPointerException("NetworkParams can't null");
            }
            return new NetworkManager(this);
        }
    }
}
