/*
 * Downloads the original bundle zip into an emptied base directory and checks its MD5 against the
 * expected value. On a match it records the configured initial bundle version as the base version,
 * then hands any needed JS patch to UpdateDelegate. Building an instance through create starts the
 * download, and the remaining steps run from the download callback. Each failure path logs its
 * message and reports a failed result with the code ORIGINZIPFAIL.
 */
package com.zalvidex.www.hotupdate;

import app.bundle.BundlePathConstants;
import app.config.ConfigFacade;
import app.config.ConfigKey;
import app.http.HttpRequest;
import app.storage.VersionPreferences;
import app.update.UpdateLogger;
import app.util.FileUtils;
import app.util.Md5Util;
import app.util.ObjectUtils;
import callback.ResultCallback;

import com.zalvidex.www.hotupdate.model.PatchDetailParam;

final class OriginZipUpdater {

    /**
     * Kept so that verifyBaseZip can decide on patching once the download finishes. It may be
     * null, in which case no patch is applied.
     */
    private PatchDetailParam patchDetailParam;

    private OriginZipUpdater(String originUrl, String originMd5, PatchDetailParam patchDetailParam) {
        // The field is set before the download starts because verifyBaseZip reads it when the
        // download completes.
        this.patchDetailParam = patchDetailParam;
        downloadBaseZip(originUrl, originMd5);
    }

    public static OriginZipUpdater create(String originUrl, String originMd5, PatchDetailParam patchDetailParam) {
        return new OriginZipUpdater(originUrl, originMd5, patchDetailParam);
    }

    private void downloadBaseZip(final String originUrl, final String originMd5) {
        // Both values are required, because the URL drives the download and the MD5 is the only
        // check on the result.
        if (ObjectUtils.isEmpty(originUrl) || ObjectUtils.isEmpty(originMd5)) {
            failOriginZip("初始zipUrl或者初始zipMd5为空");
            return;
        }
        // 删除原先目录
        if (!FileUtils.deleteRecursively(BundlePathConstants.baseDir)) {	// 删除失败，直接返回
            failOriginZip("删除bundle基础包目录失败");
            return;
        }

        // 开始下载
        HttpRequest httpRequest = HttpRequest.builder()
                .url(originUrl)
                .savePath(BundlePathConstants.baseFile)
                .callback(new ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        // The message text is not used; success is judged only by the MD5 of the
                        // saved file.
                        verifyBaseZip(originMd5);
                    }

                    @Override
                    public void onStatus(int progress) {
                        UpdateLogger.log("base文件下载进度：" + progress, false);
                    }

                    @Override
                    public void onError(Exception e) {
                        failOriginZip("下载baseZip文件失败：" + e.getMessage());
                    }
                }).build();

        httpRequest.download();
    }


    // 校验原始包
    private void verifyBaseZip(String originMd5) {
        String downloadMd5 = Md5Util.getFileMd5(BundlePathConstants.baseFile);
        if (downloadMd5 == null) {
            failOriginZip("下载的原始zip的MD5值为null");
            return;
        }

        // The comparison ignores case, so hex digests that differ only in letter case still match.
        if (!downloadMd5.equalsIgnoreCase(originMd5)) {
            failOriginZip("下载的原始zip包匹配失败, failed MD5: " + downloadMd5);
            return;
        }

        UpdateLogger.log("baseZip文件下载完毕，并且MD5校验成功");
        // The base version comes from the INIT_BUNDLE_VERSION setting, not from the server reply.
        VersionPreferences.setBaseVersion(ConfigFacade.get(ConfigKey.INIT_BUNDLE_VERSION));

        // 沒有补丁则不做什么
        if (patchDetailParam != null && UpdateHelper.needsJsPatch(patchDetailParam)) {
            UpdateDelegate.applyPatch(patchDetailParam);
        }
    }


    // 原始包下载失败
    private static void failOriginZip(String msg) {
        finishWithError(msg, "ORIGINZIPFAIL");
    }

    // 记录错误并以失败结束本次记录
    private static void finishWithError(String msg, String errorCode) {
        // A null message is replaced by a generic text, so the log always gets an entry before the
        // failed result is reported.
        UpdateLogger.log(msg == null ? "发生错误" : msg);
        UpdateLogger.reportResult(false, errorCode);
    }

}
