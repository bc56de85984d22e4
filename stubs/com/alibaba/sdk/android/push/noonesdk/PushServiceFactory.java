/*
 * Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push, not served; a cloud service):
 * the one push service of the app.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService service = new CloudPushService();

    /**
     * Empty; the real init starts the SDK.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
