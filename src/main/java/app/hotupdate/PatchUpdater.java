/*
 * Updates the JavaScript bundle by applying a downloaded binary patch to a base zip and deploying
 * the result into whichever of two bundle directories is not currently loaded. startPatchUpdate
 * tries the cheapest step first: an already merged zip, then an already downloaded patch, and only
 * then clears the patch and merge directories and downloads the patch. Each stage checks an MD5
 * from PatchDetailParam, so the merged zip, the patch and the unpacked bundle file are all
 * verified. Local attempts pass isFromLocal true and fail silently; after a download, failures are
 * reported as PATCHFAIL.
 */
package app.hotupdate;

import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import com.zalvidex.www.hotupdate.util.patch.PatchUtil;

import app.bundle.BundlePathConstants;
import app.http.HttpRequest;
import app.storage.VersionPreferences;
import app.update.UpdateLogger;
import app.util.FileUtils;
import app.util.Md5Util;
import app.util.ObjectUtils;
import callback.ResultCallback;

/**
 * Bundle 补丁包的下载与合并逻辑
 */
public class PatchUpdater {

    private static final String EVENT_PATCH_SUCCESS = "PATCHSUCCESS";
    private static final String EVENT_PATCH_FAIL = "PATCHFAIL";

    /**
     * Null input is reported as a failure. Example: if a previous run merged the zip but stopped
     * before deploying, processMergedZip finishes the job with no network use; if only the patch
     * file is intact, mergePatchBundle redoes the merge.
     */
    public static void startPatchUpdate(final PatchDetailParam patchDetailParam) {
        if (patchDetailParam == null) {
            failPatch("patchDetailParam参数为空，无法下载bundle包，更新终止");
            return;
        }

        final String jsVersion = patchDetailParam.getJsVersion();
        final String patchUrl = patchDetailParam.getPatchUrl();
        final String bundleZipMd5 = patchDetailParam.getBundleZipMd5();
        final String patchMd5 = patchDetailParam.getPatchMd5();
        final String jsFileMd5 = patchDetailParam.getJsFileMd5();

        // processMergedZip reports the success itself
        if (processMergedZip(bundleZipMd5, jsFileMd5, jsVersion, true)) {
            return;
        }
        if (mergePatchBundle(patchMd5, bundleZipMd5, jsFileMd5, jsVersion, true)) {
            return;
        }

        // Both directories are cleared so the download writes a fresh patch and the later merge
        // recreates mergeDir; either deletion failing aborts with a report.
        if (!FileUtils.deleteRecursively(BundlePathConstants.patchDir)) {
            failPatch("删除patchBundlePath目录失败");
            return;
        }

        if (!FileUtils.deleteRecursively(BundlePathConstants.mergeDir)) {
            failPatch("删除mergeZipPath失败");
            return;
        }

        HttpRequest.builder()
                .url(patchUrl)
                .savePath(BundlePathConstants.patchFile)
                .callback(new ResultCallback() {
                    @Override
                    public void onMessage(String bodyStr) {
                        // The return value is ignored because on failure mergePatchBundle has
                        // already reported, and on success processMergedZip has.
                        mergePatchBundle(patchMd5,
                                bundleZipMd5,
                                jsFileMd5,
                                jsVersion,
                                false);
                    }

                    @Override
                    public void onStatus(int status) {
                        UpdateLogger.log("patch包下载进度：" + status, false);
                    }

                    @Override
                    public void onError(Exception error) {
                        failPatch("patch包下载失败：" + error.getMessage());
                    }
                }).build().download();
    }

    /**
     * Checks the patch at BundlePathConstants.patchFile against patchMd5, applies it to baseFile
     * to produce mergeFile, then hands over to processMergedZip. Only a result of -1 from
     * applyPatch counts as failure; a thrown exception is reported as a merge error and returns
     * false.
     */
    private static boolean mergePatchBundle(final String patchMd5,
                                             final String mergedZipMd5,
                                             final String bundleFileMd5,
                                             final String jsVersion,
                                             final boolean isFromLocal) {
        final String patchFile = BundlePathConstants.patchFile;
        final String downloadedPatchMd5 = Md5Util.getFileMd5(patchFile);

        if (ObjectUtils.isEmpty(downloadedPatchMd5)) {
            reportFailure("下载patch文件的MD5值为空", !isFromLocal);
            return false;
        }

        if (!downloadedPatchMd5.equalsIgnoreCase(patchMd5)) {
            reportFailure("下载patch文件的MD5值与服务器不相等, failed MD5: " + downloadedPatchMd5,
                    !isFromLocal);
            return false;
        }

        UpdateLogger.log("patch文件的MD5值对比成功，开始合并patch");

        try {
            // mergeDir must exist before applyPatch writes mergeFile into it, and startPatchUpdate
            // may have just deleted it.
            if (!FileUtils.createDirectory(BundlePathConstants.mergeDir)) {
                reportFailure("创建" + BundlePathConstants.mergeDir + "目录失败", !isFromLocal);
                return false;
            }
            int mergeCode = PatchUtil.getInstance().applyPatch(
                    BundlePathConstants.baseFile,
                    BundlePathConstants.mergeFile,
                    patchFile);
            if (mergeCode == -1) {
                reportFailure("合并bundle包失败", !isFromLocal);
                return false;
            }
        } catch (Exception e) {
            reportFailure("合并bundle包出错", !isFromLocal);
            return false;
        }

        UpdateLogger.log("patch文件合并成功，开始处理合并后的zip文件");

        return processMergedZip(mergedZipMd5, bundleFileMd5, jsVersion, isFromLocal);
    }

    /**
     * 在 patch 合并完毕或已存在的情况下，校验并部署最终包
     */
    private static boolean processMergedZip(final String mergedZipMd5,
                                             final String bundleFileMd5,
                                             final String jsVersion,
                                             final boolean isFromLocal) {

        // Returns true only after the merged zip and the unpacked bundle file both match their
        // MD5s and the load path has switched; every failure leaves the loaded slot untouched.
        final String mergeFile = BundlePathConstants.mergeFile;
        final String mergedMd5 = Md5Util.getFileMd5(mergeFile);
        if (mergedMd5 == null) {
            reportFailure("合并后的mergeZipFile文件MD5值为null", !isFromLocal);
            return false;
        }
        if (!mergedMd5.equalsIgnoreCase(mergedZipMd5)) {
            reportFailure("合并后的mergeZipFile文件MD5匹配失败, failed MD5: " + mergedMd5, !isFromLocal);
            return false;
        }
        UpdateLogger.log("合并后的mergeZipFile文件MD5校验成功");

        final String targetDir;
        final String targetBundleFile;
        final String newLoadPath;
        // 解压到当前未加载的目录，成功后切换加载路径到该目录
        switch (VersionPreferences.getLoadBundlePath()) {
            // Example: with load path index the bundle unpacks into lastDir, last becomes the new
            // load path and lastVersion records jsVersion. Any other stored value aborts, since no
            // target slot is known.
            case "index":
                targetDir = BundlePathConstants.lastDir;
                targetBundleFile = BundlePathConstants.lastBundlePath;
                newLoadPath = "last";
                break;
            case "last":
                targetDir = BundlePathConstants.indexDir;
                targetBundleFile = BundlePathConstants.indexBundlePath;
                newLoadPath = "index";
                break;
            default:
                reportFailure("unknown bundle load path", !isFromLocal);
                return false;
        }

        // The target slot is emptied first so no file from an older version survives beside the
        // newly unpacked files.
        if (!FileUtils.deleteRecursively(targetDir)) {
            reportFailure("删除" + targetDir + "目录失败", !isFromLocal);
            return false;
        }

        try {
            FileUtils.unzip(mergeFile, targetDir);
        } catch (Exception e) {
            reportFailure("解压" + mergeFile + "文件失败: " + e.getMessage(), !isFromLocal);
            return false;
        }

        // The bundle file inside the unpacked slot is checked against jsFileMd5, which catches a
        // bad unzip.
        final String deployedBundleMd5 = Md5Util.getFileMd5(targetBundleFile);
        if (deployedBundleMd5 == null) {
            reportFailure(targetBundleFile + "文件MD5为空", !isFromLocal);
            return false;
        }
        if (!deployedBundleMd5.equalsIgnoreCase(bundleFileMd5)) {
            reportFailure(targetBundleFile + "文件MD5对比失败, failed MD5: " + deployedBundleMd5,
                    !isFromLocal);
            return false;
        }

        UpdateLogger.log(targetBundleFile + "文件MD5对比成功");

        if (newLoadPath.equals("index")) {
            VersionPreferences.setIndexVersion(jsVersion);
        } else if (newLoadPath.equals("last")) {
            VersionPreferences.setLastVersion(jsVersion);
        }
        // 上报在切换前进行，此时未加载的目录即新版本所在目录
        UpdateLogger.reportResult(true, EVENT_PATCH_SUCCESS);
        // Switching last means a failure at any earlier step keeps the app loading the old slot.
        VersionPreferences.setLoadBundlePath(newLoadPath);

        UpdateLogger.log("增量更新完成");
        return true;
    }

    private static void failPatch(String msg) {
        reportFailure(msg, true);
    }

    /**
     * Logs with a generic fallback for null; a PATCHFAIL result is reported only when
     * notifyCallback is true.
     */
    private static void reportFailure(String msg, boolean notifyCallback) {
        UpdateLogger.log(msg != null ? msg : "发生错误");
        if (notifyCallback) {
            UpdateLogger.reportResult(false, EVENT_PATCH_FAIL);
        }
    }

}
