package com.xinguangnet.xglocation.bean;

/**
 * Stand-in for the maker's location library (not served): a location answer as the app reads it,
 * resultCode 0 when the device could be asked (then resultData.errorCode tells how the lookup
 * went, as in AMap's location result), else the reason in resultDesc and the permission flags.
 */
public class MapLocationBean {
    public int resultCode;
    public String resultDesc;
    public ResultData resultData = new ResultData();

    public int getResultCode() { return resultCode; }

    public String getResultDesc() { return resultDesc; }

    public ResultData getResultData() { return resultData; }

    public static class ResultData {
        public String adcode;
        public String city;
        public int errorCode;
        public String errorMsg;
        public boolean isAppPermission;
        public boolean isGpsPermission;

        public String getAdcode() { return adcode; }

        public String getCity() { return city; }

        public int getErrorCode() { return errorCode; }

        public String getErrorMsg() { return errorMsg; }

        public boolean isAppPermission() { return isAppPermission; }

        public boolean isGpsPermission() { return isGpsPermission; }
    }
}
