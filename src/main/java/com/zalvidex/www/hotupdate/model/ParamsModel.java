/*
 * Result of the server's version request: a success flag, a description, a code and a ResultData
 * payload, all filled through setters.
 */
package com.zalvidex.www.hotupdate.model;

/**
 * 服务器返回的rnversion结果
 */
public class ParamsModel {

    private boolean success;

    private String resultDesc;

    private int resultCode;

    private ResultData resultData;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    /**
     * Valid only when the payload exists and passes its own check; success and resultCode play no
     * part here.
     */
    public boolean check() {
        return resultData != null && resultData.check();
    }
}
