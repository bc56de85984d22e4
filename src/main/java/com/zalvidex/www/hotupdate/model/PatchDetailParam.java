/*
 * Describes a JS patch release: the minimum app version the JS relies on, the JS version, the
 * patch file and the full bundle zip with their MD5s, and an MD5 for the JS file itself. check()
 * requires all seven strings, and ResultData.check() calls it only when a patch detail is present.
 */
package com.zalvidex.www.hotupdate.model;

import app.util.ObjectUtils;

/**
 * 自己用 用来存储文件更新的补丁详情
 */

public class PatchDetailParam {

    /**
     * js依赖的最小APP版本信息
     */
    private String jsRelyAppMinVersion;

    /**
     * js文件版本信息
     */
    private String jsVersion;


    /**
     * 补丁
     */
    private String patchUrl;
    private String patchMd5;


    /**
     * js文件夹 bundleZip
     */
    private String bundleZipUrl;
    private String bundleZipMd5;

    private String jsFileMd5;


    /**
     * Walks the seven fields in declaration order and returns false at the first one
     * ObjectUtils.isInvalidString flags. A detail with both patchUrl and bundleZipMd5 unusable
     * stops at patchUrl and never looks at the bundle fields.
     */
    boolean check() {

        if (ObjectUtils.isInvalidString(jsRelyAppMinVersion, "jsRelyAppMinVersion")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(jsVersion, "jsVersion")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(patchUrl, "patchUrl")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(patchMd5, "patchMd5")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(bundleZipUrl, "bundleZipUrl")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(bundleZipMd5, "bundleZipMd5")) {
            return false;
        }

        // jsFileMd5 is required like the others, so a patch detail with valid patch and bundle zip
        // fields but no usable JS file MD5 still fails.
        if (ObjectUtils.isInvalidString(jsFileMd5, "jsFileMd5")) {
            return false;
        }
        return true;
    }

    public String getJsRelyAppMinVersion() {
        return jsRelyAppMinVersion;
    }

    public void setJsRelyAppMinVersion(String jsRelyAppMinVersion) {
        this.jsRelyAppMinVersion = jsRelyAppMinVersion;
    }

    public String getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(String jsVersion) {
        this.jsVersion = jsVersion;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getBundleZipUrl() {
        return bundleZipUrl;
    }

    public void setBundleZipUrl(String bundleZipUrl) {
        this.bundleZipUrl = bundleZipUrl;
    }

    public String getBundleZipMd5() {
        return bundleZipMd5;
    }

    public void setBundleZipMd5(String bundleZipMd5) {
        this.bundleZipMd5 = bundleZipMd5;
    }

    public String getJsFileMd5() {
        return jsFileMd5;
    }

    public void setJsFileMd5(String jsFileMd5) {
        this.jsFileMd5 = jsFileMd5;
    }
}
