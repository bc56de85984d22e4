package com.torsario.net;

import android.support.annotation.NonNull;

import com.torsario.net.fetch.IFetchExternalParams;
import com.torsario.net.service.ReactService;
import com.selnotor.common.account.interfaces.IAccountExternalParams;
import com.selnotor.common.account.net.AccountService;
import com.selnotor.common.account.net.CommonTokenInterceptor;
import com.selnotor.common.network.XGRest;
import com.selnotor.common.network.XgNetWork;
import com.selnotor.common.network.interfaces.INetExternalParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class FetchService {
    private static FetchService mFetchService;
    private static IFetchExternalParams mIFetchExternalParams;
    private static XGRest mXgRest;
    private FetchService() {

    }

    public static XGRest getXgRest() {
        if(mXgRest == null)throw new NullPointerException("请先调用init方法");
        return mXgRest;
    }

    public static IFetchExternalParams getIFetchExternalParams(){ return mIFetchExternalParams; }

    /**
     * Must run before any other method here: getXgRest throws and getReactService fails until it
     * has.
     */
    public static void init(final IFetchExternalParams iFetchExternalParams){
        if(iFetchExternalParams == null)throw new NullPointerException("IFetchExternalParams can't null");
        // Assign before initNetWork, which reads this field throughout.
        mIFetchExternalParams = iFetchExternalParams;

        initNetWork();
        mXgRest = new XGRest();

        // getXGRest reads the static field at call time rather than capturing a value, so it
        // returns whatever mXgRest holds then.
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
            public XGRest getXGRest() {
                return mXgRest;
            }
        });
    }

    /**
     * Instances hold no state; all data lives in the static fields set by init.
     */
    public static FetchService getInstance() {
        if (mFetchService == null)
            mFetchService = new FetchService();
        return mFetchService;
    }

    public ReactService getReactService() {
        return mXgRest.create(ReactService.class);
    }

    /**
     * CommonTokenInterceptor is the only application interceptor; the caller's interceptors() list
     * is passed as network interceptors.
     */
    private static void initNetWork(){
        List<Interceptor> intercepteors = new ArrayList<Interceptor>();
        List<Interceptor> networkIntercepteors = mIFetchExternalParams.interceptors();
        intercepteors.add(new CommonTokenInterceptor());

        Map<String ,String > header = new HashMap<String, String>();
        // Read once here, so this header keeps the version present at init.
        header.put("versionName",mIFetchExternalParams.appVersion());

        XgNetWork build = new XgNetWork.Builder(mIFetchExternalParams.getContext()).
                externalParams(new INetExternalParams() {

                    @Override
                    public String getUserId() {
                        return null;
                    }

                    @Override
                    public String getAppVersion() {
                        // Unlike the header above, these methods read the params object on every
                        // call.
                        return mIFetchExternalParams.appVersion();
                    }

                    @Override
                    public boolean isRelease() {
                        return mIFetchExternalParams.isRelease();
                    }

                    @Override
                    @NonNull
                    public String httpHost() {
                        return mIFetchExternalParams.getBussinessApi();
                    }

                    @Override
                    @NonNull
                    public String httpSecondHost() {
                        return mIFetchExternalParams.userCenterHost();
                    }

                    @Override
                    @NonNull
                    public String mockHost() {
                        return mIFetchExternalParams.mockHost();
                    }

                    @Override
                    public int connectTimeOut() {
                        return 0;
                    }

                    @Override
                    public EventListener getEventListener() {
                        return null;
                    }

                }).extraHeaders(header).interceptors(intercepteors).networkInterceptors(networkIntercepteors)
                .build();

        XgNetWork.init(build);

    }

}
