package com.selnotor.common.network.interfaces;

import android.support.annotation.NonNull;

import okhttp3.EventListener;

/**
 * What the app tells the network layer about itself; NetworkEnv reads it when it builds a client.
 */
public interface NetworkParams {

    boolean isDebug();

    /**
     * NetworkEnv sends it as User-Agent only when non-empty.
     */
    @NonNull
    String getUserAgent();

    @NonNull
    String getVersionName();

    /**
     * Base URL of the Retrofit services (calls with a full @Url ignore it).
     */
    @NonNull
    String getApiHost();

    /**
     * Seconds; 0 keeps OkHttp's defaults.
     */
    int getTimeout();

    /**
     * May be null; NetworkEnv then sets no event listener.
     */
    EventListener getEventListener();
}
