/*
 * Downloads the base bundle zip for hot updates, verifies it, then optionally applies a JS patch.
 * Creating an instance starts the work at once: the constructor stores the patch details and calls
 * init, which clears the base zip directory and downloads into the base zip file. On success the
 * file's MD5 is checked against the expected value, the configured initial bundle version is saved
 * as the base version, and UpdateDelegate.applyPatch runs when UpdateHelper.needsJsPatch agrees.
 * Each failure is logged and ends the log with the ORIGINZIPFAIL code.
 */
package com.zalvidex.www.hotupdate;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import com.zalvidex.www.hotupdate.net.RestClient;
import com.zalvidex.www.hotupdate.net.callback.OnNetWorkListener;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;

final class CopyModule {

  private PatchDetailParam mPatchDetailParam = null;

  private CopyModule(String url, String md5, PatchDetailParam patchDetailParam) {
    // Assigned before init, because handleDownloadResult reads it once the download succeeds.
    this.mPatchDetailParam = patchDetailParam;
    init(url, md5);
  }

  public static CopyModule create(String url, String md5, PatchDetailParam patchDetailParam) {
    return new CopyModule(url, md5, patchDetailParam);
  }

  // 初始化，下载原始的zip包
  private void init(String url, String md5) {
    if (StringEmptyUtil.isEmpty(url) || StringEmptyUtil.isEmpty(md5)) {
      handleFailed("初始zipUrl或者初始zipMd5为空");
    } else {
      // The old base directory is removed first; if deletion fails, no download is started.
      final boolean deleteResult = FileUtil.deleteDir(FilePathNames.baseZipPath);
      if (!deleteResult) {
        handleFailed("删除bundle基础包目录失败");
      } else {
        RestClient.builder()
                .url(url)
                .savePath(FilePathNames.baseZipFile)
                .networkListener(new OnNetWorkListener() {
                  @Override
                  public void onRequestSuccess(String s) {
                    handleDownloadResult(md5);
                  }

                  @Override
                  public void onDownloading(int progress) {
                    LogUtil.writeLog("base文件下载进度：" + progress, false);
                  }

                  @Override
                  public void onRequestFailed(Exception e) {
                    handleFailed("下载baseZip文件失败：" + e.getMessage());
                  }
                })
                .build()
                .download();
      }
    }
  }

  private void handleDownloadResult(String md5) {
    final String downloadedMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile);
    if (downloadedMd5 == null) {
      handleFailed("下载的原始zip的MD5值为null");
    } else if (!downloadedMd5.equalsIgnoreCase(md5)) {
      handleFailed("下载的原始zip包匹配失败, failed MD5: " + downloadedMd5);
    } else {
      LogUtil.writeLog("baseZip文件下载完毕，并且MD5校验成功");
      // 下载成功，设置基础包的Version
      final String initBundleVersion = (String) Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
      // The base version is stored only after the MD5 check has passed.
      UpdatePreference.setBaseVersion(initBundleVersion);
      if (mPatchDetailParam != null && UpdateHelper.needsJsPatch(mPatchDetailParam)) {
        UpdateDelegate.applyPatch(mPatchDetailParam);
      }
    }
  }

  private static void handleFailed(String msg) {
    handleFailed(msg, "ORIGINZIPFAIL");
  }

  /**
   * A null message is logged as a generic error text; endLog(false, code) closes the log as
   * failed.
   */
  private static void handleFailed(String msg, String code) {
    LogUtil.writeLog(msg == null ? "发生错误" : msg);
    LogUtil.endLog(false, code);
  }
}
