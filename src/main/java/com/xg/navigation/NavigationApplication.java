package com.xg.navigation;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.torrevio.urlsize.TorreVioUrlPackage;
import com.torsario.net.FetchManager;
import com.torsario.net.FetchPackage;
import com.torsario.net.FetchService;
import com.xg.state.share.StateSharePackage;
import com.xg.storage.XGAsyncStoragePackage;
import com.xg.storage.utils.AsyncInitUtils;
import com.zalvidex.fresh.AppHostConfig;
import com.zalvidex.www.hotupdate.UpdatePackage;
import com.zalvidex.fresh.appDevice.AppDevicePackage;
import com.zalvidex.fresh.location.XGPOIPackage;
import com.zalvidex.fresh.push.PushManager;

import java.util.Arrays;
import java.util.List;

import app.config.ConfigFacade;
import app.core.ActivityTracker;
import app.icon.SharedPrefsUtil;
import app.version.UpdateChecker;

/**
 * The app's Application: React Native's host with the app's own packages, and the start of the
 * parts that need the application.
 */
public class NavigationApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs.
     */
    public static NavigationApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the debuggable flag, so release builds never get it.
            return usesDevSupport();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // JS can reach only the native modules that come from these packages.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new NativeNavigationPackage(),
                    new XGAsyncStoragePackage(),
                    new StateSharePackage(),
                    new TorreVioUrlPackage(),
                    new FetchPackage(),
                    new UpdatePackage(),
                    new XGPOIPackage(),
                    new AppDevicePackage());
        }

        /** The hot-updated bundle when there is one, else the bundle in the assets. */
        @Override
        protected String getJSBundleFile() {
            String path = UpdateChecker.getBundleLoadPath();
            return path != null ? path : "assets://" + getBundleAssetName();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the steps below and the React host reach the application through it.
        instance = this;
        // Hot update (XGUpdate): the APK's version and the bundle version shipped in it
        try {
            // The APK version and the shipped bundle version are recorded here, before anything
            // that checks for updates runs.
            ConfigFacade.init(this)
                    .setInitApkVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)
                    .setInitBundleVersion(getString(R.string.init_bundle_version))
                    .setDebug(usesDevSupport())
                    .markConfigReady();
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so a missing package is not
            // expected; start-up stops rather than going on with no APK version.
            throw new IllegalStateException(e);
        }
        ActivityTracker.init(this);
        AsyncInitUtils.init(this, false);
        // The same AppHostConfig instance goes to FetchManager and to FetchService, so both read
        // the same hosts and client values.
        AppHostConfig appConfig = new AppHostConfig(this);
        FetchManager.init(appConfig, appConfig.getHostMap());
        FetchService.init(appConfig);
        new PushManager().register(this);
        // The JS main component's name is a setting of the app; app/component2/ReactHolder reads it.
        if (TextUtils.isEmpty(SharedPrefsUtil.getString(this, "main_component_name"))) {
            SharedPrefsUtil.putValue(this, "main_component_name", getString(R.string.main_component_name));
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Returns the same host as getReactNativeHost.
     */
    public ReactNativeHost getReactHost() {
        return mReactNativeHost;
    }

    /** The React context once React Native has created it, else null. */
    public ReactApplicationContext getReactContext() {
        // getReactInstanceManager creates the manager on its first call; a null context is cast to
        // null.
        return (ReactApplicationContext) mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }

    /** A debug build (android:debuggable) uses React Native's developer support. */
    public boolean usesDevSupport() {
        // Same check as AppHostConfig.isDebug.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
