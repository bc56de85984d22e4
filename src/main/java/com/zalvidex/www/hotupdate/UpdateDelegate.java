/*
 * Thin forwarding layer: patch application goes to PatchUpdater, and APK updates go to ApkUpdater
 * along with their download callback and promise.
 */
package com.zalvidex.www.hotupdate;

import app.hotupdate.ApkUpdater;
import app.hotupdate.DownloadCallback;
import app.hotupdate.PatchUpdater;

import com.facebook.react.bridge.Promise;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;

class UpdateDelegate {

    static void applyPatch(PatchDetailParam patchParam) {
        PatchUpdater.startPatchUpdate(patchParam);
    }

    static void startUpdate(String url, String md5, boolean force, DownloadCallback downloadCallback, Promise promise) {
        ApkUpdater.startApkUpdate(url, md5, force, downloadCallback, promise);
    }

}
