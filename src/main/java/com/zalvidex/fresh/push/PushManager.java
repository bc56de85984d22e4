package com.zalvidex.fresh.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushManager {
    /**
     * Push service init must run before getDeviceId gives a useful id; the register result is only
     * logged.
     */
    public void register(Context context) {
        //阿里推送
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("PushManager", "init cloudchannel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("PushManager", "init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1);
            }
        });
    }

    public String getDeviceId(){
        // Before registration succeeds, this id may be null or empty.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        return deviceId;
    }
}
