/*
 * Builds a ParamsModel from the update server's JSON reply. It checks resultCode and copies the
 * status fields, then fills the origin bundle, latest version and optional patch detail models and
 * wraps them in a ResultData. Missing required keys surface as JSONException from the org.json
 * getters.
 */
package app.version;

import com.zalvidex.www.hotupdate.model.CurrentVersionOriginBundleParam;
import com.zalvidex.www.hotupdate.model.LatestVersionInfoParam;
import com.zalvidex.www.hotupdate.model.ParamsModel;
import com.zalvidex.www.hotupdate.model.PatchDetailParam;
import com.zalvidex.www.hotupdate.model.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParamsParser {

    public static ParamsModel parseParams(String jsonStr) throws JSONException {

        // Stays null unless patchDetail is present, so ResultData receives null rather than the
        // empty pd.
        PatchDetailParam patch = null;
        ParamsModel params = new ParamsModel();
        CurrentVersionOriginBundleParam cvo = new CurrentVersionOriginBundleParam();
        LatestVersionInfoParam lvi = new LatestVersionInfoParam();
        PatchDetailParam pd = new PatchDetailParam();

        // 开始解析
        JSONObject json = new JSONObject(jsonStr);

        int resultCode = json.getInt("resultCode");
        // A nonzero code ends parsing with IllegalArgumentException, not JSONException, before
        // success or resultDesc are read.
        if (resultCode != 0) {
            throw new IllegalArgumentException("resultCode不正确：" + resultCode);
        }

        boolean success = json.getBoolean("success");
        String resultDesc = json.getString("resultDesc");

        params.setSuccess(success);
        params.setResultDesc(resultDesc);
        params.setResultCode(resultCode);

        JSONObject resultData = json.getJSONObject("resultData");

        // currentVersionOriginBundle and latestVersionInfo are required, as is every field read
        // from them.
        JSONObject currentVersionOriginBundle = resultData.getJSONObject("currentVersionOriginBundle");
        cvo.setOriginBundleZipUrl(currentVersionOriginBundle.getString("originBundleZipUrl"));
        cvo.setOriginBundleZipMd5(currentVersionOriginBundle.getString("originBundleZipMd5"));

        JSONObject latestVersionInfo = resultData.getJSONObject("latestVersionInfo");
        lvi.setAppMinVersion(latestVersionInfo.getString("appMinVersion"));
        lvi.setAppVersion(latestVersionInfo.getString("appVersion"));
        lvi.setAppUrl(latestVersionInfo.getString("appUrl"));
        lvi.setApkMd5(latestVersionInfo.getString("apkMd5"));
        lvi.setUpdateMsg(latestVersionInfo.getString("updateMsg"));
        lvi.setJsExplain(latestVersionInfo.getString("jsExplain"));

        JSONObject patchDetail = null;
        // Only patchDetail is optional: getJSONObject throws when it is absent or not an object,
        // and the empty catch leaves patchDetail null.
        try {
            patchDetail = resultData.getJSONObject("patchDetail");
        }catch (JSONException e) {}

        if (patchDetail != null) {
            // Once patchDetail exists, all seven of its fields are required.
            pd.setJsRelyAppMinVersion(patchDetail.getString("jsRelyAppMinVersion"));
            pd.setJsVersion(patchDetail.getString("jsVersion"));
            pd.setPatchUrl(patchDetail.getString("patchUrl"));
            pd.setPatchMd5(patchDetail.getString("patchMd5"));
            pd.setBundleZipUrl(patchDetail.getString("bundleZipUrl"));
            pd.setBundleZipMd5(patchDetail.getString("bundleZipMd5"));
            pd.setJsFileMd5(patchDetail.getString("jsFileMd5"));
            patch = pd;
        }

        // ResultData always holds cvo and lvi, while patch may be null.
        ResultData rd = new ResultData(cvo, lvi, patch);
        params.setResultData(rd);


        return params;

    }

}
