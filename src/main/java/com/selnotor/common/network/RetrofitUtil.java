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

    private static volatile RetrofitUtil instance;
    public Context mContext;
    private Interceptor mInterceptor;
    private String mBaseUrl;
    /**
     * Not used by getInstance, which locks on the class object instead.
     */
    private static final Object mRetrofitLock = new Object();
    /**
     * Field initializers run before the constructor body, so this client is built first, with
     * 5-second timeouts and Stetho as a network interceptor; the interceptor from setInterceptor
     * is added when the Retrofit is built.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .addNetworkInterceptor(new StethoInterceptor())
            .build();

    public RetrofitUtil() {
        // Retrofit is built on first use (getRetrofit), once setBaseUrl has given the base URL.
    }

    /**
     * Replaces the client; the next service is created on a Retrofit built with it.
     */
    public void replaceOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        mRetrofit = null;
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
        mRetrofit = null;

        return this;
    }


    /**
     * Creates a service proxy for the interface cls from the shared Retrofit.
     */
    public <T> T get(Class<T> cls) {

        return this.getRetrofit().create(cls);

    }

    private Retrofit getRetrofit() {
        // Built from the base URL, client and interceptor held now; the setters drop it so the
        // next call builds it again with theirs.
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(mInterceptor == null ? mOkHttpClient : mOkHttpClient.newBuilder().addInterceptor(mInterceptor).build())
                    .addConverterFactory(CommonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    @Override
    public RetrofitUtil setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        mRetrofit = null;
        return this;
    }
}
