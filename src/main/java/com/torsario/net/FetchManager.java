/*
 * Holds the process-wide network setup that the React Native bridge relies on. init stores the
 * host map in StringTable, keeps the AppConfig, configures NetworkManager, creates the NetworkEnv
 * and registers account settings with AccountNetManager. All fields are static, so the singleton
 * from getInstance only gives access to getReactService, which builds the ReactService proxy from
 * the NetworkEnv on first use. init has to run before the first getReactService call; otherwise
 * networkClient is still null when createService is called. getExternalParams exposes the stored
 * AppConfig to FetchModule's error handlers.
 */
package com.torsario.net;

import android.support.annotation.NonNull;

import com.torsario.net.service.ReactService;

import app.config2.StringTable;
import app.account.model.AccountInfo;
import app.host.AppConfig;
import app.core.DeviceId;

import com.selnotor.common.account.net.AccountNetManager;
import com.selnotor.common.account.net.AccountTokenInterceptor;
import com.selnotor.common.network.NetworkEnv;
import com.selnotor.common.network.NetworkManager;
import com.selnotor.common.network.interfaces.NetworkParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class FetchManager {
    private static FetchManager instance;
    /**
     * Service proxy shared by every caller. getReactService builds it on first use and reuses it
     * after that.
     */
    private static ReactService reactService;
    /**
     * Set by init before initNetwork runs, because initNetwork and its NetworkParams getters read
     * it.
     */
    private static AppConfig externalParams;
    /**
     * Created by init after NetworkManager.init has run. The AccountInfo passed to
     * AccountNetManager also returns it, and reads this field at call time rather than keeping its
     * own copy.
     */
    private static NetworkEnv networkClient;

    private FetchManager() {
    }

    public static AppConfig getExternalParams() {
        return externalParams;
    }


    /**
     * A null AppConfig, or a null or empty host map, raises NullPointerException before any state
     * is touched, so a failed call leaves earlier settings in place. After that the steps run in a
     * fixed order: hosts go into StringTable, params are stored, NetworkManager is configured, the
     * NetworkEnv is created and account settings are registered.
     */
    public static void init(final AppConfig params, HashMap<String,String> hostMap) {
        if(params == null)
            throw new NullPointerException("IFetchExternalParams can't null");
        if(hostMap == null || hostMap.isEmpty())
            throw new NullPointerException("HostMap can't null");

        StringTable.putAll(hostMap);
        externalParams = params;
        initNetwork();
        networkClient = new NetworkEnv();
        // The AccountInfo getters call params each time they are asked, so AccountNetManager
        // always sees what the AppConfig returns at that moment.
        AccountNetManager.init(new AccountInfo() {
            @NonNull
            @Override
            public String getAppVersion() {
                return params.getAppVersion();
            }

            @NonNull
            @Override
            public String getBaseUrl() {
                return params.getUserCenterHost();
            }

            @NonNull
            @Override
            public String getClientId() {
                return params.getClientId();
            }

            @NonNull
            @Override
            public String getClientSecret() {
                return params.getClientSecret();
            }

            @NonNull
            @Override
            public String getClientSource() {
                return params.getClientSource();
            }

            @NonNull
            @Override
            public NetworkEnv getNetworkEnv() {
                return networkClient;
            }

            @NonNull
            @Override
            public String getClientSn() {
                // The client serial is worked out again on every call, from the device id of the
                // AppConfig's context.
                return DeviceId.getDeviceId(params.getContext());
            }
        });
    }


    /**
     * Creates the singleton lazily and takes no lock. The instance carries no state of its own,
     * because every field is static.
     */
    public static FetchManager getInstance() {
        if (instance == null) {
            instance = new FetchManager();
        }
        return instance;
    }

    /**
     * Double-checked lookup that locks on the singleton. The outer test skips the lock once the
     * proxy exists. The inner test stops a thread that was waiting on the lock from building a
     * second proxy. Once built, the proxy stays cached even if a later init replaces
     * networkClient.
     */
    public ReactService getReactService() {
        if (reactService == null) {
            synchronized (this) {
                if (reactService == null) {
                    reactService = networkClient.createService(ReactService.class);
                }
            }
        }
        return reactService;
    }



    /**
     * Reads externalParams, so init must set that field first. The anonymous NetworkParams queries
     * externalParams on each getter call. The headers map adds a versionName header that carries
     * the app version.
     */
    private static void initNetwork() {

        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        List<Interceptor> appInterceptors = externalParams.getInterceptors() ;
        // The account token interceptor proceeds more than once and to the refresh URL, so it is
        // registered as an application interceptor; app-supplied ones go in as network interceptors.
        interceptors.add(new AccountTokenInterceptor());

        Map<String, String> headers = new HashMap<>();
        headers.put("versionName", externalParams.getAppVersion());

        // The list holding the AccountTokenInterceptor goes to setInterceptors. The list from
        // AppConfig.getInterceptors goes to setAppInterceptors as it is.
        NetworkManager.init(new NetworkManager.Builder(externalParams.getContext())
                .setParams(new NetworkParams() {
                    @Override
                    public boolean isDebug() {
                        return externalParams.isDebug();
                    }

                    @NonNull
                    @Override
                    public String getUserAgent() {
                        return externalParams.getUserAgent();
                    }

                    @NonNull
                    @Override
                    public String getVersionName() {
                        return externalParams.getUserCenterHost();
                    }

                    @NonNull
                    @Override
                    public String getApiHost() {
                        return externalParams.getApiHost();
                    }

                    @Override
                    public int getTimeout() {
                        return 0;
                    }

                    @Override
                    public EventListener getEventListener() {
                        return null;
                    }
                })
                .setHeaders(headers)
                .setInterceptors(interceptors)
                .setAppInterceptors(appInterceptors)
                .build());
    }

}
