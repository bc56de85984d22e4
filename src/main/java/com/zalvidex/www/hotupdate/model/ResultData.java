/*
 * Bundles the three parameter groups of an update result and decides in check() whether the whole
 * result is usable. The original-bundle and latest-version parts are required, while the patch
 * detail is optional and is only validated when present.
 */
package com.zalvidex.www.hotupdate.model;

/**
 * 数据结构bean
 */

public class ResultData {

    /**
     * 当前版本的原始本地js压缩包
     */
    private CurrentVersionOriginBundleParam currentVersionOriginBundleParam;

    /**
     * 最新版本信息
     */
    private LatestVersionInfoParam latestVersionInfoParam;

    /**
     * 补丁更新时依赖的版本信息和对应的补丁详情
     */
    private PatchDetailParam patchDetailParam;

    public ResultData(CurrentVersionOriginBundleParam currentVersionOriginBundleParam, LatestVersionInfoParam latestVersionInfoParam, PatchDetailParam patchDetailParam) {
        this.currentVersionOriginBundleParam = currentVersionOriginBundleParam;
        this.latestVersionInfoParam = latestVersionInfoParam;
        this.patchDetailParam = patchDetailParam;
    }

    public ResultData() {
    }


    /**
     * The original-bundle field is dereferenced with no null test, so it must be set before
     * check() runs; the patch detail, by contrast, may be left null.
     */
    boolean check() {

        boolean currentVersionOriginBundleParamRet = currentVersionOriginBundleParam.check();

        // 原始Bundle参数无效时不再校验最新版本信息
        boolean latestVersionInfoParamRet = currentVersionOriginBundleParamRet && latestVersionInfoParam.check();

        // A missing patch detail counts as valid, and a present one is checked even when the
        // earlier parts already failed. For example, with a valid original bundle, a valid latest
        // version and a null patch detail, the result is true && true && true, which is true.
        boolean patchDetailParamRet = true;
        if (patchDetailParam != null) {
            patchDetailParamRet = patchDetailParam.check();
        }

        return currentVersionOriginBundleParamRet && latestVersionInfoParamRet && patchDetailParamRet;
    }


    public CurrentVersionOriginBundleParam getCurrentVersionOriginBundleParam() {
        return currentVersionOriginBundleParam;
    }

    public void setCurrentVersionOriginBundleParam(CurrentVersionOriginBundleParam currentVersionOriginBundleParam) {
        this.currentVersionOriginBundleParam = currentVersionOriginBundleParam;
    }

    public LatestVersionInfoParam getLatestVersionInfoParam() {
        return latestVersionInfoParam;
    }

    public void setLatestVersionInfoParam(LatestVersionInfoParam latestVersionInfoParam) {
        this.latestVersionInfoParam = latestVersionInfoParam;
    }

    public PatchDetailParam getPatchDetailParam() {
        return patchDetailParam;
    }

    public void setPatchDetailParam(PatchDetailParam patchDetailParam) {
        this.patchDetailParam = patchDetailParam;
    }


}
