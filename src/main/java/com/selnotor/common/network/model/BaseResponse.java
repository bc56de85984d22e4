package com.selnotor.common.network.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The reply envelope as the token interceptors read it: resultData stays a plain Gson value
 * (a LinkedTreeMap for an object) so it can be written back unchanged.
 */
public class BaseResponse {
    public String resultCode;
    public String resultDesc;
    public Object resultData;

    /**
     * The envelope in a reply body; null for an empty body or one that is not JSON (an error page,
     * a file).
     */
    public static BaseResponse parse(Gson gson, String body) {
        // Only JsonSyntaxException maps to null; other Gson failures reach the caller.
        try {
            return gson.fromJson(body, BaseResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Any code but the exact string "0", null included, counts as invalid.
     */
    public boolean isCodeInvalid() {
        return !"0".equals(resultCode);
    }
}
