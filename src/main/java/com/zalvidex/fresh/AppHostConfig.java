package com.zalvidex.fresh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.torsario.net.fetch.IFetchExternalParams;

import app.host.AppConfig;
import app.util2.TokenUtil;
import okhttp3.Interceptor;

/**
 * The settings the Application hands to FetchManager.init; getUserCenterHost is the account host,
 * getApiHost the business host. Hosts and client values are settings (system properties
 * fresh.accountHost, fresh.apiHost, fresh.payHost, fresh.clientId, fresh.clientSecret,
 * fresh.clientSource), by default local servers on 127.0.0.1. The older FetchService reads the
 * same settings through IFetchExternalParams.
 */
public class AppHostConfig implements AppConfig, IFetchExternalParams {
    private final Context context;

    public AppHostConfig(Context context) {
        // Only the application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
    }

    private static String setting(String name, String defaultValue) {
        // For example, setting("apiHost", ...) reads the system property "fresh.apiHost" and
        // returns the default when it is unset.
        return System.getProperty("fresh." + name, defaultValue);
    }

    /**
     * The hosts JS reads through XGFetch.getEnvValue.
     */
    public HashMap<String, String> getHostMap() {
        // The keys are the names JS asks for; renaming one breaks that lookup.
        HashMap<String, String> hosts = new HashMap<>();
        hosts.put("userCenterHost", getUserCenterHost());
        hosts.put("bussinessApi", getApiHost());
        hosts.put("payApi", getPayApi());
        return hosts;
    }

    /**
     * Called when the token could not be refreshed ("11111"): the stale session is dropped so the
     * next sign-in starts clean.
     */
    @Override
    public void onTokenInvalid() {
        TokenUtil.clearSession();
    }

    @Override
    public boolean isDebug() {
        // The same debuggable check as NavigationApplication.usesDevSupport.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public String getClientId() {
        return setting("clientId", "fresh-android");
    }

    @Override
    public String getAppVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" here instead of null.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is not expected to be missing; the result is "" here as well.
            return "";
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getClientSecret() {
        return setting("clientSecret", "fresh-secret");
    }

    @Override
    public String getClientSource() {
        return setting("clientSource", "android");
    }

    @Override
    public String getApiHost() {
        return setting("apiHost", "http://localhost:8082/");
    }

    @Override
    public String getUserCenterHost() {
        return setting("accountHost", "http://localhost:8081/");
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // Not yet HeadersInterceptor (requestId, areaCode): it reads the area code from ObjectBox
        // storage, and ObjectBox's JVM native library is served for x86-64 only: where it does not
        // load, every request would fail.
        return new ArrayList<>();
    }

    @Override
    public String getUserAgent() {
        // The JVM's "http.agent" property, or "" when it is unset.
        return System.getProperty("http.agent", "");
    }

    @Override
    public boolean isRelease() {
        // Release means a build without the debuggable flag.
        return !isDebug();
    }

    /**
     * The IFetchExternalParams methods below forward to the AppConfig ones, so FetchService and
     * FetchManager get the same values.
     */
    @Override
    public void tokenInValid() {
        onTokenInvalid();
    }

    @Override
    public String clientId() {
        return getClientId();
    }

    @Override
    public String clientSecret() {
        return getClientSecret();
    }

    @Override
    public String clientSource() {
        return getClientSource();
    }

    @Override
    public String userCenterHost() {
        return getUserCenterHost();
    }

    @Override
    public String mockHost() {
        // Falls back to the API host when "fresh.mockHost" is unset.
        return setting("mockHost", getApiHost());
    }

    @Override
    public String appVersion() {
        return getAppVersion();
    }

    @Override
    public List<Interceptor> interceptors() {
        return getInterceptors();
    }

    @Override
    public String getBussinessApi() {
        return getApiHost();
    }

    @Override
    public String getPayApi() {
        return setting("payHost", getApiHost());
    }
}
