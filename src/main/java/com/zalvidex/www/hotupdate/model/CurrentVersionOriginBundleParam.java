/*
 * Holds the URL and MD5 of the original bundle zip for the current version. check() reports
 * whether both are usable, so that ResultData.check() can reject a result whose original-bundle
 * part is incomplete.
 */
package com.zalvidex.www.hotupdate.model;

import app.util.ObjectUtils;

/**
 * 自己用 用来存储当前版本对应的原始Bundle的参数
 */

public class CurrentVersionOriginBundleParam {


    /**
     * 原始js的压缩包
     */
    private String originBundleZipUrl;
    private String originBundleZipMd5;


    /**
     * Returns false at the first field that ObjectUtils.isInvalidString flags, checking the MD5
     * before the URL, and returns true only when neither is flagged.
     */
    boolean check() {

        // 原始的jsbundleZip的md5不能为空
        if (ObjectUtils.isInvalidString(originBundleZipMd5, "originBUndleZipMd5")) {
            return false;
        }

        if (ObjectUtils.isInvalidString(originBundleZipUrl, "originBundleZipUrl")) {
            return false;
        }


        return true;
    }

    public String getOriginBundleZipUrl() {
        return originBundleZipUrl;
    }

    public void setOriginBundleZipUrl(String originBundleZipUrl) {
        this.originBundleZipUrl = originBundleZipUrl;
    }

    public String getOriginBundleZipMd5() {
        return originBundleZipMd5;
    }

    public void setOriginBundleZipMd5(String originBundleZipMd5) {
        this.originBundleZipMd5 = originBundleZipMd5;
    }
}
