/*
 * Holds the static steps behind an update check: parsing and validating the server reply,
 * confirming that the app ID and API host are configured, choosing between downloading the
 * original bundle and applying a JS patch, and resolving the promise with a result map for
 * JavaScript. The needs and has helpers wrap UpdateChecker queries and log each outcome. sendError
 * and sendCheckResult resolve the promise rather than reject it, so JavaScript reads the ok flag
 * to tell success from failure.
 */
package com.zalvidex.www.hotupdate;

import android.text.TextUtils;

import app.config.ConfigFacade;
import app.config.ConfigKey;
import app.update.UpdateFailureReporter;
import app.update.UpdateLogger;
import app.version.UpdateChecker;
import app.version.UpdateParamsParser;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.ParamsModel;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;

public class UpdateHelper {

    /**
     * Returns the same answer as UpdateChecker.needJsUpdate and also logs which way the answer
     * went; the other three wrappers below follow the same pattern.
     */
    static boolean needsJsPatch(PatchDetailParam patchDetailParam) {
        boolean needJsUpdate = UpdateChecker.needJsUpdate(patchDetailParam);
        if (needJsUpdate) {
            UpdateLogger.log("需要更新js补丁包");
        } else {
            UpdateLogger.log("不需要更新js补丁包");
        }
        return needJsUpdate;
    }

    private static boolean hasOriginBundle(CurrentVersionOriginBundleParam currentVersionOriginBundleParam) {
        boolean baseBundleValid = UpdateChecker.isBaseBundleValid(currentVersionOriginBundleParam);
        if (baseBundleValid) {
            UpdateLogger.log("base包存在");
        } else {
            UpdateLogger.log("base不存在");
        }
        return baseBundleValid;
    }

    private static boolean needsForceUpdate(LatestVersionInfoParam latestVersionInfoParam) {
        boolean needForce = UpdateChecker.needForceUpdate(latestVersionInfoParam);
        if (needForce) {
            UpdateLogger.log("需要强制更新");
        } else {
            UpdateLogger.log("不需要强制更新");
        }
        return needForce;
    }

    private static boolean needsApkUpdate(LatestVersionInfoParam latestVersionInfoParam) {
        boolean needNativeUpdate = UpdateChecker.needNativeUpdate(latestVersionInfoParam);
        if (needNativeUpdate) {
            UpdateLogger.log("需要更新apk版本");
        } else {
            UpdateLogger.log("不需要更新apk版本");
        }
        return needNativeUpdate;
    }

    /**
     * Returns null after reporting through UpdateFailureReporter in three cases: parsing throws or
     * yields null, check() fails, or the result code is non-zero. Callers must stop when they get
     * null. Throwing the NullPointerException sends a null parse result down the same
     * catch-and-report path as a parse error.
     */
    static ParamsModel parseParamsModel(String message, Promise promise) {
        ParamsModel paramsModel;
        try {
            paramsModel = UpdateParamsParser.parseParams(message);
            if (paramsModel == null) {
                throw new NullPointerException("paramsModel is null");
            }
        } catch (Exception e) {
            UpdateFailureReporter.reportFailure("获取服务器参数失败: " + e.getMessage(), promise);
            return null;
        }

        UpdateLogger.log("解析json数据成功");

        // 参数校验
        if (!paramsModel.check()) {
            UpdateFailureReporter.reportFailure("参数校验失败", promise);
            return null;
        }
        UpdateLogger.log("参数校验成功");


        // 判断结果
        if (paramsModel.getResultCode() != 0) {
            UpdateFailureReporter.reportFailure("服务器返回不成功", promise);
            return null;
        }
        UpdateLogger.log("服务器返回结果成功");

        return paramsModel;
    }

    /**
     * Resolves the promise instead of rejecting it, with ok set to false and the message. A null
     * message becomes a default text, and a null promise makes the call do nothing.
     */
    public static void sendError(Promise promise, String msg) {

        if (promise == null) {
            return;
        }
        // 错误信息
        String errorMsg = msg == null ? "查询更新失败" : msg;

        // 返回给js数据
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("ok", false);
        resultMap.putString("errorMsg", errorMsg);
        promise.resolve(resultMap);
    }

    /**
     * If the config lookup throws, this returns false after only a log entry. If the lookup
     * succeeds but the app ID or host is empty, the failure is also sent to UpdateFailureReporter.
     */
    static boolean isConfigValid() {

        boolean valid = true;

        String appID;
        String hostUrl;

        try {
            appID = ConfigFacade.get(ConfigKey.APP_ID);
            hostUrl = ConfigFacade.get(ConfigKey.API_HOST);
        } catch (Exception e) {
            // 没有appID或hostUrl时无法上报，只记录
            UpdateLogger.log("获取appID或hostUrl失败：" + e.getMessage());
            return false;
        }

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(hostUrl)) {
            valid = false;
            UpdateFailureReporter.reportFailure("appID或hostUrl为空");
        }

        return valid;
    }

    /**
     * Handles only the JS side. A null bundle parameter stops the update with a report. A missing
     * base bundle starts OriginZipUpdater, which applies the patch itself after a verified
     * download. Otherwise the patch is applied only when it is present, latest version info
     * exists, no forced update is required and UpdateChecker says the patch is needed.
     */
    static void applyUpdates(LatestVersionInfoParam latestVersionInfoParam,
                             CurrentVersionOriginBundleParam currentVersionOriginBundleParam,
                             PatchDetailParam patchParam) {
        // 原始包检查
        if (currentVersionOriginBundleParam == null) {
            UpdateFailureReporter.reportFailure("currentVersionOriginBundleParam为空，停止更新js");
        } else if (!UpdateHelper.hasOriginBundle(currentVersionOriginBundleParam)) {
            // 下载原始包
            OriginZipUpdater.create(currentVersionOriginBundleParam.getOriginBundleZipUrl(), currentVersionOriginBundleParam.getOriginBundleZipMd5(), patchParam);
        } else {
            if (patchParam == null) {
                UpdateLogger.log("patchDetailParam为空，停止更新js");
            }else if (latestVersionInfoParam == null) {
                UpdateFailureReporter.reportFailure("latestVersionInfoParam，停止更新js");
            } else if (! UpdateHelper.needsForceUpdate(latestVersionInfoParam) && UpdateHelper.needsJsPatch(patchParam)) {
                UpdateDelegate.applyPatch(patchParam);
            }
        }
    }

    /**
     * Resolves with the map from buildResultMap, adjusted by case. Null info sets ok to false, a
     * forced update sets both needForceUpdate and hasNewApp, and a plain APK update sets only
     * hasNewApp. The forced check comes first, so needsApkUpdate is not consulted when a forced
     * update applies. A null promise skips resolving, but the checks still run and log.
     */
    static void sendCheckResult(LatestVersionInfoParam latestVersionInfoParam, Promise promise) {

        // 返回给js数据
        WritableMap resultMap = buildResultMap(latestVersionInfoParam);

        if (latestVersionInfoParam == null) {
            resultMap.putBoolean("ok", false);
            UpdateLogger.log("latestVersionInfoParam为空，停止检查native更新");
            if (promise != null) {
                promise.resolve(resultMap);
            }
        } else if (UpdateHelper.needsForceUpdate(latestVersionInfoParam)) {
            resultMap.putBoolean("needForceUpdate", true);
            resultMap.putBoolean("hasNewApp", true);
            if (promise != null) {
                promise.resolve(resultMap);
            }
        } else if (UpdateHelper.needsApkUpdate(latestVersionInfoParam)) {
            resultMap.putBoolean("hasNewApp", true);
            if (promise != null) {
                promise.resolve(resultMap);
            }
        } else {
            if (promise != null) {
                promise.resolve(resultMap);
            }
        }
    }

    /**
     * Sets ok to true, errorMsg to empty and both update flags to false, so every one of these
     * keys exists even when the info is null; in that case the APK fields are left out.
     */
    private static WritableMap buildResultMap(LatestVersionInfoParam latestVersionInfoParam) {

        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("ok", true);
        resultMap.putString("errorMsg", "");
        resultMap.putBoolean("needForceUpdate", false);
        resultMap.putBoolean("hasNewApp", false);
        if (latestVersionInfoParam != null) {
            resultMap.putString("appUrl", latestVersionInfoParam.getAppUrl());
            resultMap.putString("updateMsg", latestVersionInfoParam.getUpdateMsg());
            resultMap.putString("apkMd5", latestVersionInfoParam.getApkMd5());
            resultMap.putString("appVersion", latestVersionInfoParam.getAppVersion());
            resultMap.putString("appMinVersion", latestVersionInfoParam.getAppMinVersion());
        }
        return resultMap;
    }

    /**
     * The APK version comes from the INIT_APK_VERSION setting, while the JS version comes from
     * UpdateChecker.
     */
    public static String getApkVersion() {
        return ConfigFacade.get(ConfigKey.INIT_APK_VERSION);
    }

    public static String getJsVersion() {
        return UpdateChecker.getCurrentJsVersion();
    }

}
