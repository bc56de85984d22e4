/*
 * Sets up the app's shared HTTP stack from one caller-supplied parameter object. init stores that
 * object, builds and registers a NetworkManager with token, header and interceptor settings,
 * creates the NetworkEnv kept in a static field, and hands the account module an adapter that
 * forwards to the same object. Later callers read the NetworkEnv through getXgRest or
 * getReactService, and the stored parameters through getIFetchExternalParams, so init must run
 * before any of them.
 */
package com.torsario.net;

import android.support.annotation.NonNull;

import com.torsario.net.fetch.IFetchExternalParams;
import com.torsario.net.service.ReactService;
import com.selnotor.common.account.interfaces.IAccountExternalParams;
import com.selnotor.common.account.net.AccountService;
import com.selnotor.common.account.net.CommonTokenInterceptor;
import com.selnotor.common.network.NetworkEnv;
import com.selnotor.common.network.NetworkManager;
import com.selnotor.common.network.interfaces.NetworkParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class FetchService {
    private static FetchService mFetchService;
    private static IFetchExternalParams mIFetchExternalParams;
    private static NetworkEnv mXgRest;
    private FetchService() {

    }

    /**
     * Throws instead of returning null when init has not yet run.
     */
    public static NetworkEnv getXgRest() {
        if(mXgRest == null)throw new NullPointerException("请先调用init方法");
        return mXgRest;
    }

    public static IFetchExternalParams getIFetchExternalParams(){ return mIFetchExternalParams; }

    public static void init(final IFetchExternalParams iFetchExternalParams){
        if(iFetchExternalParams == null)throw new NullPointerException("IFetchExternalParams can't null");
        // Must be stored before initNetWork, which reads this field for the context, version,
        // hosts and interceptors.
        mIFetchExternalParams = iFetchExternalParams;

        initNetWork();
        mXgRest = new NetworkEnv();

        // The account module gets userCenterHost as its base host, not the business API host, and
        // each method asks the caller's object again on every call.
        AccountService.init(new IAccountExternalParams() {
            @Override
            @NonNull
            public String appVersion() {
                return iFetchExternalParams.appVersion();
            }

            @Override
            @NonNull
            public String baseHost() {
                return iFetchExternalParams.userCenterHost();
            }

            @Override
            @NonNull
            public String clientId() {
                return iFetchExternalParams.clientId();
            }

            @Override
            @NonNull
            public String clientSecret() {
                return iFetchExternalParams.clientSecret();
            }

            @Override
            @NonNull
            public String clientSource() {
                return iFetchExternalParams.clientSource();
            }

            @Override
            @NonNull
            public NetworkEnv getXGRest() {
                // Reads the static field at call time, so it returns whatever NetworkEnv init
                // assigned most recently.
                return mXgRest;
            }
        });
    }

    /**
     * Lazily creates the single instance, which holds no state of its own because every field is
     * static.
     */
    public static FetchService getInstance() {
        if (mFetchService == null)
            mFetchService = new FetchService();
        return mFetchService;
    }

    public ReactService getReactService() {
        return mXgRest.create(ReactService.class);
    }

    private static void initNetWork(){
        // The built-in token interceptor goes in this list for setInterceptors, while the caller's
        // own list is passed to setAppInterceptors.
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        List<Interceptor> networkInterceptors = mIFetchExternalParams.interceptors();
        interceptors.add(new CommonTokenInterceptor());

        Map<String ,String > header = new HashMap<String, String>();
        // Default header map for the builder, with the app version under the key versionName.
        header.put("versionName",mIFetchExternalParams.appVersion());

        NetworkManager manager = new NetworkManager.Builder(mIFetchExternalParams.getContext()).
                setParams(new NetworkParams() {

                    @Override
                    public boolean isDebug() {
                        // Debug mode is the inverse of the caller's release flag and is read each
                        // time the manager asks.
                        return !mIFetchExternalParams.isRelease();
                    }

                    @Override
                    @NonNull
                    public String getUserAgent() {
                        return "";
                    }

                    @Override
                    @NonNull
                    public String getVersionName() {
                        return mIFetchExternalParams.appVersion();
                    }

                    @Override
                    @NonNull
                    public String getApiHost() {
                        return mIFetchExternalParams.getBussinessApi();
                    }

                    @Override
                    public int getTimeout() {
                        return 0;
                    }

                    @Override
                    public EventListener getEventListener() {
                        return null;
                    }

                }).setHeaders(header).setInterceptors(interceptors).setAppInterceptors(networkInterceptors)
                .build();

        NetworkManager.init(manager);

    }

}
