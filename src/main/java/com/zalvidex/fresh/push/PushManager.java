/*
 * Wraps the cloud push SDK. register initialises PushServiceFactory with a context and registers
 * the device, logging success or failure. getDeviceId reads the device identifier from the same
 * factory's service. The class holds no state, so a fresh instance, as AppDeviceModule creates,
 * reaches the same shared service.
 */
package com.zalvidex.fresh.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushManager {
    public void register(Context context) {
        //阿里推送
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The registration outcome only reaches the log, so callers of register get no signal
        // back.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("PushManager", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("PushManager", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public String getDeviceId(){
        return PushServiceFactory.getCloudPushService().getDeviceId();
    }
}
