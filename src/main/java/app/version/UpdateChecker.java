/*
 * Decides what the updater should do by comparing the configured initial APK and bundle versions
 * with server-supplied versions and those stored in VersionPreferences. Bundles live in two slots,
 * "last" and "index", and the stored load path picks the active one. The active slot's version
 * counts only when it is newer than the initial bundle version. All comparisons go through
 * compareVersion, and the resolved versions feed UpdateLogger's reports and the choice of bundle
 * file to load.
 */
package app.version;

import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;

import app.bundle.BundlePathConstants;
import app.config.ConfigKey;
import app.config.ConfigFacade;
import app.storage.VersionPreferences;
import app.update.UpdateLogger;
import app.util.FileUtils;
import app.util.Md5Util;
import app.util.ObjectUtils;

import java.math.BigInteger;

/**
 * @Description: 检查更新
 */
public class UpdateChecker {

    /**
     * 检查base包的版本是否为初始版本，且其md5与服务器记录一致
     */
    public static boolean isBaseBundleValid(CurrentVersionOriginBundleParam param) {
        boolean isBaseBundleValid = false;

        if (param == null) {
            UpdateLogger.log("currentVersionOriginBundleParam参数为null，检查base包完整性失败");
            return isBaseBundleValid;
        }

        String bundleZipMd5 = param.getOriginBundleZipMd5();

        String baseVersion = VersionPreferences.getBaseVersion();
        String baseMd5 = Md5Util.getFileMd5(BundlePathConstants.baseFile);
        // Requires the stored base version to match INIT_BUNDLE_VERSION as exact text, not through
        // compareVersion. The base file's MD5 must also match the server's, ignoring case; a null
        // file hash fails.
        if (baseVersion.equals(ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION))) {
            if (baseMd5 != null && baseMd5.equalsIgnoreCase(bundleZipMd5)) {
                isBaseBundleValid = true;
            }
        }

        return isBaseBundleValid;
    }

    /**
     * 是否需要apk强制更新
     */
    public static Boolean needForceUpdate(LatestVersionInfoParam params) {
        if (params == null) {
            UpdateLogger.log("latestVersionInfo参数为null，检查是否需要强制更新失败");
            return false;
        }

        String appMinVersion = params.getAppMinVersion();
        // Versions are compared part by part (compareVersion), so "1.10.0" sorts above "1.9.0".
        int result = compareVersion(ConfigFacade.get(ConfigKey.INIT_APK_VERSION), appMinVersion);
        // 如果 当前apk版本低于服务器上记录的最低兼容版本，则需要强制更新apk
        return result < 0;
    }

    /**
     * 初步检查服务器上是否存在更高的apk版本
     */
    public static Boolean needNativeUpdate(LatestVersionInfoParam params) {
        if (params == null) {
            UpdateLogger.log("latestVersionInfoParam参数为空，检查是否需要更新native失败");
            return false;
        }

        String appVersion = params.getAppVersion();
        // True only when the server's appVersion is strictly newer than the installed APK version.
        int result = compareVersion(ConfigFacade.get(ConfigKey.INIT_APK_VERSION), appVersion);

        return result < 0;
    }

    /**
     * 是否需要热更新js文件
     * 注意：是否更新js，不是以apk版本为依据，而是以js版本为依据
     * 首先需检查jsRelyAppMinVersion，是否匹配当前apk版本
     * 再判断当前js版本是否符合基础js版本要求
     * @param params PatchDetailParam
     * @return boolean
     */
    public static Boolean needJsUpdate(PatchDetailParam params) {
        if (params == null) return false;
        String jsRelyAppMinVersion = params.getJsRelyAppMinVersion();
        String jsVersion = params.getJsVersion();

        String apkVersion = ConfigFacade.get(ConfigKey.INIT_APK_VERSION);
        String initBundleVersion = ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION);

        // The APK must be at least jsRelyAppMinVersion, with equal counting as enough.
        boolean isApkReach = compareVersion(apkVersion, jsRelyAppMinVersion) >= 0;

        boolean isJsTarget = false;

        String currentJsVersion = "";

        // The effective version is the larger of the active slot's stored version and the initial
        // bundle version; an update is needed when it is below the server's jsVersion. Example:
        // initial 1.0.0, last slot 1.0.3 and server 1.0.5 give true, while server 1.0.3 gives
        // false. An empty slot or an unknown path uses the initial version alone.
        switch (VersionPreferences.getLoadBundlePath()) {
            case "last":
                currentJsVersion = VersionPreferences.getLastVersion();
                if (!ObjectUtils.isEmpty(currentJsVersion)) {
                    if (compareVersion(currentJsVersion, initBundleVersion)>0) {
                        initBundleVersion = currentJsVersion;
                    }
                    isJsTarget = isApkReach && compareVersion(initBundleVersion, jsVersion) < 0;
                    return isJsTarget;
                }
                break;
            case "index":
                currentJsVersion = VersionPreferences.getIndexVersion();
                if (!ObjectUtils.isEmpty(currentJsVersion)) {
                    if (compareVersion(currentJsVersion, initBundleVersion)>0) {
                        initBundleVersion = currentJsVersion;
                    }
                    isJsTarget = isApkReach && compareVersion(initBundleVersion, jsVersion) < 0;
                    return isJsTarget;
                }
                break;
        }
        // 当前加载路径下没有有效版本的情况，以初始bundle版本为准
        isJsTarget = isApkReach && compareVersion(initBundleVersion, jsVersion) < 0;
        return isJsTarget;
    }

    public static String getCurrentJsVersion() {
        String storedVersion = "";
        // Resolves the active slot's version as needJsUpdate does: an empty value, an unknown path
        // or a version older than the initial one all yield INIT_BUNDLE_VERSION.
        switch (VersionPreferences.getLoadBundlePath()) {
            case "last":
                storedVersion = VersionPreferences.getLastVersion();
                break;
            case "index":
                storedVersion = VersionPreferences.getIndexVersion();
                break;
        }

        String initVersion = ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION);
        if (ObjectUtils.isEmpty(storedVersion)) return initVersion;
        if (compareVersion(storedVersion, initVersion) < 0) return initVersion;
        return storedVersion;
    }

    public static String getAlternateJsVersion() {
        String storedVersion = "";
        // Reads the inactive slot. Unlike getCurrentJsVersion, it does not compare with the
        // initial version, so an older stored value is returned as is.
        switch (VersionPreferences.getLoadBundlePath()) {
            case "last":
                storedVersion = VersionPreferences.getIndexVersion();
                break;
            case "index":
                storedVersion = VersionPreferences.getLastVersion();
                break;
        }
        if (ObjectUtils.isEmpty(storedVersion)) return ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION);
        return storedVersion;
    }

    public static boolean isBundleVersionCurrent() {
        // Uses plain text equality: a stored "1.0" compares equal to an initial "1.0.0" in
        // compareVersion, so getCurrentJsVersion returns "1.0" and this gives false.
        return getCurrentJsVersion().equals(ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION));
    }

    public static String getBundleLoadPath() {
        String version = "";
        String path = "";

        String loadBundlePath = VersionPreferences.getLoadBundlePath();
        // Any slot name other than "index" or "last" yields null.
        if (!(loadBundlePath.equals("index") || loadBundlePath.equals("last"))) {
            UpdateLogger.log("error path in judge bundle load path");
            return null;
        }

        switch (loadBundlePath) {
            case "index":
                version = VersionPreferences.getIndexVersion();
                path = BundlePathConstants.indexBundlePath;
                break;
            case "last":
                version = VersionPreferences.getLastVersion();
                path = BundlePathConstants.lastBundlePath;
                break;
            default:
                UpdateLogger.log("非指定路径，无法决定bundle路径");
                return null;
        }

        String initBundleVersion = ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION);

        if (!ObjectUtils.isNotEmpty(version)) {
            return null;
        }
        // The slot's bundle is used only when its version is strictly newer than the initial one
        // and its file exists; every other case returns null, including equal versions.
        if (compareVersion(version, initBundleVersion) > 0 && FileUtils.exists(path)) return path;
        return null;
    }

    /**
     * Compares dot-separated versions part by part, as numbers where both parts are digits, so
     * "1.0.10" is newer than "1.0.9". A missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        // Neither argument may be null. A part that is not all digits on either side is compared
        // as text, so "1.2" against "1.2.beta" compares "0" with "beta" and is negative. Only the
        // sign of the result is meaningful.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            String x = i < as.length ? as[i] : "0", y = i < bs.length ? bs[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }
}
