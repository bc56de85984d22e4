/*
 * React Native module, exposed as TbbUpdateTool, that lets JavaScript configure the update
 * service, bind account details, check for updates, start an APK update, and read back the update
 * log and current versions. checkUpdate posts device, version and account data to rnversion,
 * passes the parsed reply to UpdateHelper to apply JS updates, then resolves the promise with the
 * native update result. The module also serves as the DownloadCallback for APK downloads, showing
 * a horizontal progress dialog on the current activity and dismissing it when the download ends.
 */
package com.zalvidex.www.hotupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.ParamsModel;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import app.config.ConfigFacade;
import app.config.ConfigKey;
import app.device.DeviceInfo;
import app.http.HttpRequest;
import app.hotupdate.DownloadCallback;
import app.storage.VersionPreferences;
import app.update.UpdateFailureReporter;
import app.update.UpdateLogger;
import app.util.ObjectUtils;
import app.version.UpdateChecker;
import callback.ResultCallback;

import java.util.ArrayList;

public class UpdateModule extends ReactContextBaseJavaModule implements DownloadCallback {
    private final String NAME = "TbbUpdateTool";
    /**
     * Created in onStartDownload and used afterwards by onDownloading and dismissDialog. It stays
     * null if no activity existed when the first download began.
     */
    private ProgressDialog progressDialog = null;

    UpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Expects appUrl, apkMd5 and needForceUpdate in the map; a missing or mistyped key throws from
     * its getter and ends with an error result instead of an update. The module passes itself as
     * the download callback so that the progress dialog tracks the download.
     */
    @ReactMethod
    public void updateNative(ReadableMap readableMap, Promise promise) {

        // 检测配置信息是否正确
        if (!UpdateHelper.isConfigValid()) {
            UpdateHelper.sendError(promise, "数据异常");
            return;
        }

        // 获取apk参数信息
        String appUrl;
        String apkMd5;
        boolean needForceUpdate;
        try {
            appUrl = readableMap.getString("appUrl");
            apkMd5 = readableMap.getString("apkMd5");
            needForceUpdate = readableMap.getBoolean("needForceUpdate");

        } catch (Exception e) {
            UpdateLogger.log(e.getMessage());
            UpdateHelper.sendError(promise, "apk参数获取失败: " + e.getMessage());
            return;
        }

        // 开始更新
        UpdateDelegate.startUpdate(appUrl, apkMd5, needForceUpdate, this, promise);

    }


    /**
     * Recording starts before anything else, so the config check below already falls inside the
     * recorded run.
     */
    @ReactMethod
    public void checkUpdate(final Promise promise) {

        // 开始记录更新信息
        UpdateLogger.startRecording();

        // 检测配置信息是否正确
        if (!UpdateHelper.isConfigValid()) {
            UpdateHelper.sendError(promise, "数据异常");
            return;
        }


        // 构建请求
        final String jsVersion = UpdateHelper.getJsVersion();
        // The URL is given as rnversion alone. inlineBundle carries whether the bundle version is
        // current, and crashTimes is always sent as 0.
        HttpRequest httpRequest = HttpRequest.builder()
                .url("rnversion")
                .param("appID", ConfigFacade.get(ConfigKey.APP_ID))
                .param("platform", "android")
                .param("appVersion", UpdateHelper.getApkVersion())  // apk原始版本
                .param("jsVersion", jsVersion)  // js版本
                .param("identifier", DeviceInfo.getDeviceId(ConfigFacade.getApplicationContext()))
                .param("appUserID", VersionPreferences.getAccount()) //用户ID或用户名
                .param("phone", VersionPreferences.getPhone())
                .param("deviceName", DeviceInfo.getModel()) //机型
                .param("systemVersion", DeviceInfo.getOsVersion()) //手机系统版本
                .param("crashTimes", 0)
                .param("inlineBundle", UpdateChecker.isBundleVersionCurrent())
                .callback(new ResultCallback() {
                @Override
                public void onMessage(String message) {

                    // 获取服务器数据对象
                    ParamsModel paramsModel = UpdateHelper.parseParamsModel(message, promise);
                    // A null model has already been reported along with the promise, so the
                    // callback just stops here.
                    if (paramsModel == null) {
                        return;
                    }

                    // 填充更新相关参数信息
                    CurrentVersionOriginBundleParam currentVersionOriginBundleParam = paramsModel.getResultData().getCurrentVersionOriginBundleParam();
                    PatchDetailParam patchDetailParam = paramsModel.getResultData().getPatchDetailParam();
                    LatestVersionInfoParam latestVersionInfoParam = paramsModel.getResultData().getLatestVersionInfoParam();

                    // 开始更新
                    UpdateHelper.applyUpdates(latestVersionInfoParam, currentVersionOriginBundleParam, patchDetailParam);

                    // 向JS端发送结果数据
                    UpdateHelper.sendCheckResult(latestVersionInfoParam, promise);
                }

                @Override
                public void onStatus(int i) {

                }

                @Override
                public void onError(Exception e) {
                    // A network failure is both reported and returned to JavaScript as a resolved
                    // error result.
                    UpdateFailureReporter.reportFailure("checkUpdate网络请求失败：" + e.getMessage());
                    UpdateHelper.sendError(promise, "网络请求错误");

                }
            }).build();

        httpRequest.post();
    }


    /**
     * Unlike the check methods, this resolves with plain strings. Both values must be present and
     * non-empty before either one is stored.
     */
    @ReactMethod
    public void configurationUpdateSDK(ReadableMap readableMap, Promise promise) {

        String appID;
        String hostUrl;

        try {
            appID = readableMap.getString("appID");
            hostUrl = readableMap.getString("hostUrl");
        } catch (Exception e) {
            if (promise != null) {
                promise.resolve("获取appID或hostUrl失败：" + e.getMessage());
            }
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(hostUrl)) {
            if (promise != null) {
                promise.resolve("获取appID或hostUrl为空");
            }
            return;
        }

        ConfigFacade.getConfig().setApiHost(hostUrl);
        ConfigFacade.getConfig().setAppId(appID);

        if (promise != null) {
            promise.resolve("设置成功");
        }

    }

    /**
     * Each key is optional and stored on its own, so a failure reading one still lets the other be
     * saved. The promise resolves with success either way.
     */
    @ReactMethod
    public void bindAccountInfo(ReadableMap readableMap, Promise promise) {
        if (readableMap.hasKey("account")) {
            try {
                VersionPreferences.setAccount(readableMap.getString("account"));
            } catch (Exception e) {
                UpdateLogger.log(e.getMessage(), false);
            }
        }
        if (readableMap.hasKey("phone")) {
            try {
                VersionPreferences.setPhone(readableMap.getString("phone"));
            } catch (Exception e) {
                UpdateLogger.log(e.getMessage(), false);
            }
        }
        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * Writes empty strings, which later checkUpdate requests then send as appUserID and phone.
     */
    @ReactMethod
    public void unBindAccount(Promise promise) {
        VersionPreferences.setAccount("");
        VersionPreferences.setPhone("");
        if (promise != null) {
            promise.resolve("success");
        }
    }

    /**
     * Joins the non-empty logged messages, each followed by a blank line. For example, the
     * messages A, an empty one, then B give "A\n\nB\n\n". A null list resolves with a fixed
     * message instead.
     */
    @ReactMethod
    public void queryUpdateProcess(Promise promise) {
        ArrayList<String> updateMessages = UpdateLogger.getUpdateMessages();
        if (updateMessages == null) {
            if (promise != null) {
                promise.resolve("信息为空");
            }
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        int size = updateMessages.size();
        for (int i = 0; i < size; i++) {
            String message = updateMessages.get(i);
            if (ObjectUtils.isNotEmpty(message)) {
                stringBuilder.append(message).append("\n\n");
            }
        }

        if (promise != null) {
            promise.resolve(stringBuilder.toString());
        }
    }

    @ReactMethod
    public void queryVersionInfo(Promise promise) {

        // With no promise there is nowhere to send the versions, so nothing is read.
        if (promise == null) {
            return;
        }

        String appVersion = UpdateHelper.getApkVersion();
        String jsVersion = UpdateHelper.getJsVersion();
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("appVersion", appVersion);
        resultMap.putString("jsVersion", jsVersion);
        promise.resolve(resultMap);
    }



    // implement DownloadCallback
    @Override
    public void onStartDownload() {
        // The dialog is created on the calling thread but configured and shown on the UI thread.
        // With no current activity, no dialog is created.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity); // dismissDialog关闭前检查所属activity
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("下载中...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
    }

    @Override
    public void onDownloading(int progress) {
        // Progress is applied only once a dialog exists.
        if (progressDialog != null)
            progressDialog.setProgress(progress);
    }

    @Override
    public void onEndDownload() {
        // Without a current activity, dismissal is attempted directly on this thread;
        // dismissDialog then checks the dialog's own owner activity.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            dismissDialog();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Dismisses the dialog only if it is showing and its owner activity exists and is not
     * finishing. Otherwise it prints a message and leaves the dialog as it is.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Activity curActivity = progressDialog.getOwnerActivity();
            if (curActivity != null && !curActivity.isFinishing()) {
                progressDialog.dismiss();
            } else {
                System.out.println("spyprogressdialog依附的activity为null");
            }
        }
    }

}
