package com.selnotor.common.network;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.selnotor.common.network.converter.CommonConverterFactory;
import com.selnotor.common.network.interfaces.ICommonBaseUrl;
import com.selnotor.common.network.interfaces.ICommonInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Process-wide Retrofit holder; setters return this so they can be chained.
 */
public class RetrofitUtil implements ICommonInterceptor, ICommonBaseUrl {
    private Retrofit mRetrofit;

    private static RetrofitUtil instance;
    public Context mContext;
    private Interceptor mInterceptor;
    private String mBaseUrl;
    /**
     * Not used by getInstance, which locks on the class object instead.
     */
    private static final Object mRetrofitLock = new Object();
    /**
     * Field initializers run before the constructor body, so this client is built first, with
     * 5-second timeouts and Stetho as a network interceptor.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .addNetworkInterceptor(new StethoInterceptor())
            .addInterceptor(mInterceptor)
            .build();

    public RetrofitUtil() {
        // Retrofit is built once here, from the base URL and client held at construction time.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(CommonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Replaces only the stored field; mRetrofit keeps the client it was built with.
     */
    public void replaceOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }
    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }

    /**
     * Double-checked creation; the second null check keeps two threads from both constructing.
     */
    public static RetrofitUtil getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                if (instance == null) {
                    instance = new RetrofitUtil();
                }
            }
        }
        return instance;
    }

    public void configContext(Context context) {
        mContext = context;
    }

    @Override
    public RetrofitUtil setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;

        return this;
    }


    /**
     * Creates a service proxy for the interface cls from the shared Retrofit.
     */
    public <T> T get(Class<T> cls) {

        return this.getRetrofit().create(cls);

    }

    private Retrofit getRetrofit() {
        return mRetrofit;
    }

    @Override
    public RetrofitUtil setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }
}
