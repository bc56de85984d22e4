/*
 * Downloads an APK, checks its MD5 and launches the system installer, reporting progress to a
 * DownloadCallback and the outcome to a React Native Promise. startApkUpdate first checks the file
 * already at BundlePathConstants.apkFile, so a matching earlier download installs without a
 * request; otherwise it clears the APK directory and downloads to that same fixed path. After the
 * download verifyApkMd5 checks the file again, then either installs and resolves the promise or
 * reports failure.
 */
package app.hotupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import com.zalvidex.www.hotupdate.UpdateHelper;

import app.bundle.BundlePathConstants;
import app.config.ConfigFacade;
import app.http.HttpRequest;
import app.update.UpdateLogger;
import app.util.FileUtils;
import app.util.Md5Util;
import app.util.ObjectUtils;
import callback.ResultCallback;

import java.io.File;

/**
 * APK 下载、校验与安装辅助类
 */
public class ApkUpdater {

    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    private static final String EVENT_APK_FAIL = "APKFAIL";

    public static void startApkUpdate(final String apkUrl,
                                      final String apkMd5,
                                      final boolean forceUpdate,
                                      final DownloadCallback listener,
                                      final Promise promise) {
        if (ObjectUtils.isEmpty(apkUrl) || ObjectUtils.isEmpty(apkMd5)) {
            failApk("apk下载地址或者apkMd5值为空", promise);
            return;
        }

        // True means the existing file matched and installation already started; a local mismatch
        // is only logged and the download proceeds.
        if (verifyApkMd5(apkMd5, true, forceUpdate, promise, listener)) {
            return;
        }

        // Clears any stale or partial APK before the download writes to the same path.
        if (!FileUtils.deleteRecursively(BundlePathConstants.externalApkDir)) {
            failApk("删除apkPath目录失败", promise);
            return;
        }

        if (listener != null) {
            listener.onStartDownload();
        }

        // These callbacks run on the HTTP client's worker thread, not on the caller's thread.
        HttpRequest.builder()
                .url(apkUrl)
                .savePath(BundlePathConstants.apkFile)
                .callback(new ResultCallback() {
                    @Override
                    public void onMessage(String bodyStr) {
                        // The file is re-read from apkFile, not from bodyStr. On mismatch the
                        // listener is closed here; on success verifyApkMd5 decides whether to
                        // close it.
                        if (!verifyApkMd5(apkMd5, false, forceUpdate, promise, listener) && listener != null) {
                            listener.onEndDownload();
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        if (listener != null) {
                            listener.onDownloading(status);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        failApk("apk文件下载失败：" + error.getMessage(), promise);
                        if (listener != null) {
                            listener.onEndDownload();
                        }
                    }
                }).build().download();
    }

    /**
     * Returns true only when the MD5s match ignoring case and installation was started.
     * isFromLocal marks the pre-download check, whose failures are logged but not reported.
     */
    private static boolean verifyApkMd5(final String expectedMd5,
                                         final boolean isFromLocal,
                                         final boolean forceUpdate,
                                         final Promise promise,
                                         final DownloadCallback listener) {
        final String downloadedMd5 = Md5Util.getFileMd5(BundlePathConstants.apkFile);

        if (ObjectUtils.isEmpty(downloadedMd5)) {
            reportFailure("apk的MD5值为null", !isFromLocal, promise);
            return false;
        }

        if (!downloadedMd5.equalsIgnoreCase(expectedMd5)) {
            reportFailure("apk的MD5值不匹配, failed MD5: " + downloadedMd5, !isFromLocal, promise);
            return false;
        }

        UpdateLogger.log("apkMd5对比成功，开始安装app");
        installFromPath(ConfigFacade.getApplicationContext(), BundlePathConstants.apkFile);
        // Under forceUpdate the listener gets no onEndDownload after a successful install start.
        if (!forceUpdate && listener != null) {
            listener.onEndDownload();
        }
        if (promise != null) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putBoolean("ok", true);
            resultMap.putString("errorMsg", "");
            promise.resolve(resultMap);
        }
        return true;
    }

    private static void installFromPath(Context context, String filePath) {
        File apkFile = new File(filePath);
        if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
            return;
        }
        installApk(context, apkFile);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }

        intent.setDataAndType(data, MIME_TYPE_APK);
        context.startActivity(intent);
    }

    private static void failApk(String msg, Promise callback) {
        reportFailure(msg, true, callback);
    }

    /**
     * Always logs, with a generic fallback for null; only when notifyCallback is true does it
     * report an APKFAIL result and pass the message to UpdateHelper.sendError with the promise.
     */
    private static void reportFailure(String msg, boolean notifyCallback, Promise callback) {
        String normalized = msg != null ? msg : "发生错误";
        UpdateLogger.log(normalized);
        if (notifyCallback) {
            UpdateLogger.reportResult(false, EVENT_APK_FAIL);
            UpdateHelper.sendError(callback, normalized);
        }
    }
}
