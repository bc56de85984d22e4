/*
 * Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push, not served; a cloud service):
 * registering gives this install a device id, kept in the app's preferences.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        if (context == null) {
            callback.onFailed("CONTEXT_NULL", "context is null");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            // Made locally; the real service gets ids from its cloud.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        callback.onSuccess("success");
    }

    /** The id registration gave, null before. */
    public String getDeviceId() {
        return deviceId;
    }
}
