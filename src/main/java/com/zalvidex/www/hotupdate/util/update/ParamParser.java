/*
 * Turns the update server's JSON reply into a ParamsModel whose ResultData is built from three
 * sections: the original bundle zip, the latest app version and an optional patch. Parsing stops
 * with IllegalArgumentException as soon as resultCode is non-zero, before any other field is read.
 * Every field except the whole patchDetail object is required, so a missing key or wrong type
 * makes the org.json getters throw JSONException to the caller.
 */
package com.zalvidex.www.hotupdate.util.update;

import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.ParamsModel;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import com.zalvidex.www.hotupdate.model.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:解析返回数据
 */

public class ParamParser {
    /**
     * 解析服务器json数据，拆解为实体类对象
     * @param jsonString 待解析json字符串
     * @return ParamsModel
     * @throws JSONException 当无法解析jsonstring字符串时，抛出jsonexception异常
     * @throws IllegalArgumentException 当json解析到resultcode != 0时，抛出异常为解析json成功，解析结果失败
     */
    public static ParamsModel parseParam(String jsonString) throws JSONException {

        ParamsModel paramsModel = new ParamsModel();
        CurrentVersionOriginBundleParam currentVersionOriginBundleParam = new CurrentVersionOriginBundleParam();
        LatestVersionInfoParam latestVersionInfoParam = new LatestVersionInfoParam();
        PatchDetailParam patchDetailParam = new PatchDetailParam();
        JSONObject jsonObject = new JSONObject(jsonString);
        // getInt also throws JSONException when resultCode is missing or cannot be read as a
        // number, so such a reply never reaches the result check.
        int resultCode = jsonObject.getInt("resultCode");

        if (resultCode != 0){
            throw new IllegalArgumentException("resultCode不正确："+resultCode);
        }

        boolean isSuccess = jsonObject.getBoolean("success");
        String resultDesc = jsonObject.getString("resultDesc");

        paramsModel.setSuccess(isSuccess);
        paramsModel.setResultDesc(resultDesc);
        paramsModel.setResultCode(resultCode);

        // jsonObject is reused for the nested resultData object, so from here on the top-level
        // fields are no longer reachable through it.
        jsonObject = jsonObject.getJSONObject("resultData");
        JSONObject other = jsonObject.getJSONObject("currentVersionOriginBundle");

        currentVersionOriginBundleParam.setOriginBundleZipUrl(other.getString("originBundleZipUrl"));
        currentVersionOriginBundleParam.setOriginBundleZipMd5(other.getString("originBundleZipMd5"));

        other = jsonObject.getJSONObject("latestVersionInfo");
        latestVersionInfoParam.setAppMinVersion(other.getString("appMinVersion"));
        latestVersionInfoParam.setAppVersion(other.getString("appVersion"));
        latestVersionInfoParam.setAppUrl(other.getString("appUrl"));
        latestVersionInfoParam.setApkMd5(other.getString("apkMd5"));
        latestVersionInfoParam.setUpdateMsg(other.getString("updateMsg"));
        latestVersionInfoParam.setJsExplain(other.getString("jsExplain"));


        JSONObject patchDetailObject = null;
        // getJSONObject throws when patchDetail is absent or not an object; catching it leaves
        // patchDetailObject null.
        try{
            patchDetailObject = jsonObject.getJSONObject("patchDetail");
        }catch (JSONException jE){
            // patchDetail 可能不存在，此时不返回补丁信息
        }

        if (patchDetailObject == null){
            // ResultData then carries a null patch, which UpdateUtil.needUpdateJs reads as no JS
            // update needed. Once patchDetail exists, all seven of its fields below are required.
            patchDetailParam = null;
        }else {
            patchDetailParam.setJsRelyAppMinVersion(patchDetailObject.getString("jsRelyAppMinVersion"));
            patchDetailParam.setJsVersion(patchDetailObject.getString("jsVersion"));
            patchDetailParam.setPatchUrl(patchDetailObject.getString("patchUrl"));
            patchDetailParam.setPatchMd5(patchDetailObject.getString("patchMd5"));
            patchDetailParam.setBundleZipUrl(patchDetailObject.getString("bundleZipUrl"));
            patchDetailParam.setBundleZipMd5(patchDetailObject.getString("bundleZipMd5"));
            patchDetailParam.setJsFileMd5(patchDetailObject.getString("jsFileMd5"));
        }

        ResultData resultData = new ResultData(currentVersionOriginBundleParam,latestVersionInfoParam,patchDetailParam);

        paramsModel.setResultData(resultData);

        return paramsModel;
    }
}
