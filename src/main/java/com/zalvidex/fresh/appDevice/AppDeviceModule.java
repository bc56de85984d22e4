/*
 * Exposes app and device facts to JavaScript. Each method builds a WritableMap from AppInfoUtil,
 * NetworkUtil, DeviceInfo, UpdateChecker and PushManager, then settles the promise or callback it
 * was given. getAppAllDeviceInfo gathers every field into one map, while the single-field getters
 * each return a one-entry map. getAppName, getAppVersionName and getDeviceID first reject with
 * CONTEXT_NULL when the stored context is null. The last two methods act on the system: one opens
 * this app's detail page in system settings, and the other ends the process.
 */
package com.zalvidex.fresh.appDevice;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.zalvidex.fresh.push.PushManager;
import app.device.DeviceInfo;
import app.version.UpdateChecker;

/**
 * app device module
 * 获取app相关设备信息
 */

public class AppDeviceModule extends ReactContextBaseJavaModule {

    private static final String CONTEXT_NULL = "CONTEXT_NULL";
    private static final String CONTEXT_ACTION = "context is null";
    /**
     * Set once in the constructor and passed to every helper that needs a Context; getOSVersion
     * and getDeviceModel do not read it.
     */
    private ReactApplicationContext mContext = null;


    public AppDeviceModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript as NativeModules.AppInfo, so renaming this
        // string breaks every JS caller.
        return "AppInfo";
    }

    @ReactMethod
    public void getAppAllDeviceInfo(Promise promise) {

        WritableMap map = Arguments.createMap();

        //设备ID
        String machineId = "暂无";

        String uuid = DeviceInfo.getDeviceId(mContext);

        //应用名称
        String appName = "";
        appName = AppInfoUtil.getAppName(mContext);

        //包名
        String packageName = "com.zalvidex.fresh";

        //版本名
        String version = AppInfoUtil.getAppVersionName(mContext);
        String jsVersionName = UpdateChecker.getCurrentJsVersion();

        //代理服务器
        String host = NetworkUtil.getProxyHost(mContext);
        int port = NetworkUtil.getProxyPort(mContext);
        String proxyServer = host + (port == -1 ? "" : (":" + port));

        //运营商名称
        String operatorName = DeviceInfo.getCarrierName(mContext);

        //网络类型
        String netType = NetworkUtil.getNetworkType(mContext).name();

        //手机型号
        String deviceModel = DeviceInfo.getModel();

        //系统版本
        String osVersion = DeviceInfo.getOsVersion();

        //阿里推送deviceid
        String deviceId = new PushManager().getDeviceId();

        // The "deviceId" key carries the fixed text held in machineId. The DeviceInfo identifier
        // goes out under "UUID" and the push identifier under "aliPushDeviceID", so JS readers
        // must pick a key by what it holds.
        map.putString("deviceId", machineId);
        map.putString("UUID", uuid);
        map.putString("appName", appName);
        map.putString("packageName", packageName);
        map.putString("appVersion", version);
        map.putString("jsVersion", jsVersionName);
        map.putString("proxyIPAddress", proxyServer);
        map.putString("carrierName", operatorName);
        map.putString("netType", netType);
        map.putString("deviceType", deviceModel);
        map.putString("phoneVersion", osVersion);
        map.putString("aliPushDeviceID", deviceId);
        // Resolves with one map of twelve keys; this method has no reject path, unlike the guarded
        // single-field getters.
        promise.resolve(map);

    }

    @ReactMethod
    public void getAppName(Promise promise) {
        // Rejects with code CONTEXT_NULL and message "context is null", so JS gets an error
        // instead of a map; getAppVersionName and getDeviceID open with the same guard.
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, CONTEXT_ACTION);
            return;
        }
        String appName = AppInfoUtil.getAppName(mContext);

        WritableMap map = Arguments.createMap();
        map.putString("appName", appName);
        promise.resolve(map);
    }

    @ReactMethod
    public void getAppVersionName(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, CONTEXT_ACTION);
            return;
        }
        String versionName = AppInfoUtil.getAppVersionName(mContext);
        WritableMap map = Arguments.createMap();
        map.putString("appVersionName", versionName);
        promise.resolve(map);
    }

    @ReactMethod
    public void getDeviceID(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, CONTEXT_ACTION);
            return;
        }
        //设备ID
        String machineId = DeviceInfo.getDeviceId(mContext);

        WritableMap map = Arguments.createMap();
        map.putString("deviceID", machineId);
        promise.resolve(map);
    }

    @ReactMethod
    public void getOSVersion(Promise promise) {
        //系统版本
        String osVersion = DeviceInfo.getOsVersion();

        WritableMap map = Arguments.createMap();
        map.putString("OSVersion", osVersion);

        promise.resolve(map);
    }
    /**
     * This takes a Callback where the other methods take a Promise, so it is invoked through a
     * different bridge type.
     */
    @ReactMethod
    public void getDeviceModel(Callback callback) {
        //手机型号
        String deviceModel = DeviceInfo.getModel();
        WritableMap map = Arguments.createMap();
        map.putString("deviceModel", deviceModel);
        // The map is the callback's only argument, so JS receives it as the first parameter of its
        // function.
        callback.invoke(map);
    }

    /**
     * 跳转系统设置
     */
    @ReactMethod
    public void gotoSettingPage(Promise callback) {
        // Exceptions from building or starting the intent are only logged, and a null context does
        // nothing.
        try {
            if(mContext!=null){
                Intent intent = new Intent();
                // This action opens the system page for the package named in the data URI, here
                // this app's own package.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                // Android requires a new task when an activity is started from a non-Activity
                // context such as the application context held here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            Log.e("AppDeviceModule", "gotoSettingPage: ", e);
        }
    }

    @ReactMethod
    public void exitApp(Promise callback) {
        // The process ends here with status 0, so the promise passed in is left unsettled.
        System.exit(0);
    }
}
