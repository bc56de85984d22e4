package com.selnotor.common.network.model;

/**
 * The reply envelope as the token interceptors read it: resultData stays a plain Gson value
 * (a LinkedTreeMap for an object) so it can be written back unchanged.
 */
public class BaseResponse {
    public String resultCode;
    public String resultDesc;
    public Object resultData;

    public boolean isCodeInvalid() {
        return !"0".equals(resultCode);
    }
}
