package com.selnotor.common.network.model;

import com.google.gson.JsonElement;

/**
 * The servers' reply envelope; resultData is kept as parsed JSON for the caller to map.
 */
public class BaseModel {
    public String resultCode;
    public String resultDesc;
    public JsonElement resultData;

    /**
     * Only the exact string "0" succeeds; null and any other code fail.
     */
    public boolean isSuccess() {
        return "0".equals(resultCode);
    }

    public boolean isCodeInvalid() {
        return !isSuccess();
    }
}
