/*
 * Decides, from server parameters and locally stored state, whether the base bundle zip is intact,
 * whether the app must or should be updated, whether a JS patch applies, and which bundle file to
 * load. Bundles live in two slots, "index" and "last". UpdatePreference records the version stored
 * for each slot and which slot is active. The methods compare those values with the built-in
 * INIT_BUNDLE_VERSION and INIT_APK_VERSION from Update's configuration, using
 * UpdateChecker.compareVersion. Most methods count a stored slot version only when it ranks above
 * the built-in one, so an empty or older slot falls back to the bundled version.
 */
package com.zalvidex.www.hotupdate.util.update;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;

import app.version.UpdateChecker;

/**
 * 自动更新工具类
 * 纯方法类，自动转载工具
 */
public class UpdateUtil {
    /**
     * 检测base bundle 信息是否已经下载完整了
     *
     * @param bundleParam base数据信息
     * @return true 完整、false 不完整
     */
    public static boolean checkBaseZipIsFinish(CurrentVersionOriginBundleParam bundleParam) {
        boolean result = false;
        if (bundleParam == null) {
            LogUtil.writeLog("currentVersionOriginBundleParam参数为null，检查base包完整性失败");
            return false;
        }

        String originBundleZipMd5 = bundleParam.getOriginBundleZipMd5();
        //get string format
        String baseVersion = UpdatePreference.getBaseVersion();
        // Hashes the whole base zip on every call; a null hash counts as incomplete.
        String baseZipMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile);

        // Both checks must pass. The stored base version must equal the built-in bundle version
        // exactly, so on a fresh install, where getBaseVersion returns "", the result is false.
        // The zip's MD5 must also match the server's value, ignoring case.
        boolean isSameIndexBaseVersion = baseVersion.equals(Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION));

        result = (isSameIndexBaseVersion) && (baseZipMd5 != null && baseZipMd5.equalsIgnoreCase(originBundleZipMd5));

        return result;
    }

    /**
     * @param latestVersionInfo 本地存储的json数据，更新apk数据
     * @return 是否需要强制更新
     */
    public static Boolean forceUpdateNative(LatestVersionInfoParam latestVersionInfo) {
        Boolean needForce = false;
        if (latestVersionInfo == null) {
            LogUtil.writeLog("latestVersionInfo参数为null，检查是否需要强制更新失败");
            return false;
        }

        String needMinVersion = latestVersionInfo.getAppMinVersion();
        String currentVersion = (String) Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);

        // Update is forced only when the installed APK ranks below the server's appMinVersion. For
        // example, installed 1.2.0 against a minimum of 1.3.0 gives a negative comparison and
        // true, while an equal version gives false.
        if (UpdateChecker.compareVersion(currentVersion, needMinVersion) < 0) {
            needForce = true;
        }

        return needForce;
    }

    /**
     * @param latestVersionInfoParam latestVersionInfoParam实体
     * @return true 需要更新native
     */
    public static Boolean needUpdateNative(LatestVersionInfoParam latestVersionInfoParam) {

        Boolean needUpdateNative = false;

        if (latestVersionInfoParam == null) {
            LogUtil.writeLog("latestVersionInfoParam参数为空，检查是否需要更新native失败");
            return false;
        }

        String appVersion = latestVersionInfoParam.getAppVersion();
        String currentVersion = (String) Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);

        // Same comparison as forceUpdateNative but against appVersion, so any newer release
        // qualifies, while only one below appMinVersion forces.
        if (UpdateChecker.compareVersion(currentVersion, appVersion) < 0) {
            needUpdateNative = true;
        }

        return needUpdateNative;
    }

    /**
     * @param patchDetailParam 更新js相关参数实体
     * @return true 需要更新js
     */
    public static Boolean needUpdateJs(PatchDetailParam patchDetailParam) {
        Boolean needUpdateJs = true;
        if (patchDetailParam == null) {
            return false;
        }

        String jsRelyAppMinVersion = patchDetailParam.getJsRelyAppMinVersion();
        // Despite its name, this holds the patch's jsVersion from the server, the target the local
        // bundle version is compared with.
        String currentJsVersion = patchDetailParam.getJsVersion();


        String currentAppVersion = (String) Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);
        String currentIndexVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // The patch applies only if the installed APK is at least jsRelyAppMinVersion; otherwise
        // the result is false regardless of bundle versions.
        boolean isAppRelyVersionMatch = UpdateChecker.compareVersion(currentAppVersion, jsRelyAppMinVersion) >= 0;

        // 取已存储版本与内置版本中较新的一个，无存储版本时使用内置版本
        String currentLoadPath = UpdatePreference.getLoadBundlePath();
        switch (currentLoadPath){
            case "index":
                String preferenceIndexVersion = UpdatePreference.getIndexVersion();
                if (!StringEmptyUtil.isEmpty(preferenceIndexVersion)) {
                    currentIndexVersion = UpdateChecker.compareVersion(preferenceIndexVersion, currentIndexVersion) > 0
                            ? preferenceIndexVersion : currentIndexVersion;
                }
                break;

            case "last":
                String preferenceLastVersion =  UpdatePreference.getLastVersion();
                if (!StringEmptyUtil.isEmpty(preferenceLastVersion)){
                    currentIndexVersion = UpdateChecker.compareVersion(preferenceLastVersion, currentIndexVersion) > 0
                            ? preferenceLastVersion : currentIndexVersion;
                }
                break;

            // Any other slot value keeps the built-in bundle version as the local one.
            default:
                break;
        }

        if (isAppRelyVersionMatch){
            // Worked example: the app version matches, the active slot is "index" storing 1.0.3,
            // the built-in version is 1.0.1 and the patch is 1.0.4. The local version becomes
            // 1.0.3, which ranks below 1.0.4, so the method returns true; a patch of 1.0.3 would
            // return false.
            if (UpdateChecker.compareVersion(currentIndexVersion, currentJsVersion) >= 0){
                needUpdateJs = false;
            }
        }else {
            needUpdateJs = false;
        }

        return needUpdateJs;
    }

    /**
     * 获取index js版本号
     *
     * @return 返回compiled时的版本号或者index存储的版本号
     */
    public static String getIndexJsVersion() {
        String version = "";
        String currentLoadPath = UpdatePreference.getLoadBundlePath();
        switch (currentLoadPath){
            case "index":
                version = UpdatePreference.getIndexVersion();
                break;

            case "last":
                version = UpdatePreference.getLastVersion();
                break;

            default:
                break;
        }

        String initialVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // An empty slot, an unknown slot name or a stored version older than the built-in one all
        // yield INIT_BUNDLE_VERSION.
        if (StringEmptyUtil.isEmpty(version) || UpdateChecker.compareVersion(version, initialVersion) < 0) {
            version = initialVersion;
        }

        return version;
    }

    /**
     * 获得last js版本号
     *
     * @return 返回当前未加载路径的js版本号，为空时返回内置版本号
     */
    public static String getLastJsVersion() {

        String lastVersion = "";
        String currentLoadPath = UpdatePreference.getLoadBundlePath();
        // Reads the slot opposite the active one: when "last" is active it returns the index
        // version, and when "index" is active it returns the last version.
        switch (currentLoadPath){
            case "last":
                lastVersion = UpdatePreference.getIndexVersion();
                break;
            case "index":
                lastVersion = UpdatePreference.getLastVersion();
                break;
            default:

                break;
        }

        // Only emptiness triggers the built-in fallback here; unlike getIndexJsVersion, an older
        // stored version is returned as it is.
        if (StringEmptyUtil.isEmpty(lastVersion)) {
            lastVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        }
        return lastVersion;
    }

    /**
     * @return 检查内置bundle包含最新更新包
     */
    public static boolean checkInlineBundle() {
        String currentIndexVersion = getIndexJsVersion();
        String initialBundleVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // True when the active slot holds no version newer than the built-in one, since
        // getIndexJsVersion then returns the built-in value.
        return currentIndexVersion.equals(initialBundleVersion);
    }

    /**
     * 获取bundle 的路径，当无指定bundle可用时，返回null
     * @return 本地bundle的路径
     */
    public static String getBundleUrl(){
        String result = null;
        String path = UpdatePreference.getLoadBundlePath();
        // Only the two known slot names are resolved; any other stored value is logged and yields
        // null.
        if (path.equals("index") || path.equals("last")){
            String versionString = "";
            String pathString = "";
            switch (path){
                case "index":
                    versionString = UpdatePreference.getIndexVersion();
                    pathString = FilePathNames.indexBundleFile;
                    break;
                case "last":
                    versionString = UpdatePreference.getLastVersion();
                    pathString = FilePathNames.lastBundleFile;
                    break;
                default:
                    LogUtil.writeLog("非指定路径，无法决定bundle路径");
                    return result;
            }

            String bundleVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
            // A slot path is returned only when its stored version is non-empty, strictly newer
            // than the built-in bundle, and its file exists. For example, slot "last" at 1.0.2
            // with a built-in 1.0.2 returns null, so callers get null whenever the built-in bundle
            // is at least as new.
            if (StringEmptyUtil.isNotEmpty(versionString) && UpdateChecker.compareVersion(versionString, bundleVersion) > 0){
                if (FileUtil.isFileExists(pathString)){
                    result = pathString;
                }
            }
        }else {
            LogUtil.writeLog("error path in judge bundle load path");
        }

        return result;
    }
}
