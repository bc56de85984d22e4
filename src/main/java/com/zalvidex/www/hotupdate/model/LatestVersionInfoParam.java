/*
 * Carries the latest app version data: the minimum app version, the newest version, its APK URL
 * and MD5, an update message and a JS update note. check() validates these fields as a unit, and
 * ResultData.check() reaches it only after the original-bundle part has passed.
 */
package com.zalvidex.www.hotupdate.model;

import app.util.ObjectUtils;

import app.update.UpdateLogger;

/**
 * 自己用 用来存储最新版本信息
 */

public class LatestVersionInfoParam {

    /**
     * APP最低版本
     */
    private String appMinVersion;

    /**
     * 当前最新版本
     */
    private String appVersion;

    /**
     * 最新版本apk的下载地址
     */
    private String appUrl;

    /**
     * 最新版本apk的md5
     */
    private String apkMd5;

    /**
     * 更新信息提示语
     */
    private String updateMsg;

    /**
     * js更新说明
     */
    private String jsExplain;


    /**
     * Fields are checked in a fixed order, and the first failure returns false, so later fields
     * are not examined at all.
     */
    boolean check() {

        if (ObjectUtils.isInvalidString(appMinVersion, "appMinVersion")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(appVersion, "appVersion")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(apkMd5, "apkMd5")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(appUrl, "appUrl")) {
            return false;
        }

        // The message and the note are only tested for null here, not passed to
        // ObjectUtils.isInvalidString, so any non-null value passes, including an empty string. A
        // null is logged through UpdateLogger before returning false.
        if (updateMsg == null) {
            UpdateLogger.log("updateMsg为null");
            return false;
        }

        if (jsExplain == null) {
            UpdateLogger.log("jsExplain为null");
            return false;
        }

        return true;
    }


    public String getAppMinVersion() {
        return appMinVersion;
    }

    public void setAppMinVersion(String appMinVersion) {
        this.appMinVersion = appMinVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getJsExplain() {
        return jsExplain;
    }

    public void setJsExplain(String jsExplain) {
        this.jsExplain = jsExplain;
    }
}
