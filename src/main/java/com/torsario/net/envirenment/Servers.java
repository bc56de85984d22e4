/*
 * Static shortcuts to the business, payment and user-center hosts held by FetchService; before
 * FetchService.init the stored parameters are null, so these calls throw NullPointerException.
 */
package com.torsario.net.envirenment;

import com.torsario.net.FetchService;

public class Servers {

    public final static String getTBBApi() {
        return FetchService.getIFetchExternalParams().getBussinessApi();
    }

    public final static String getPayApi() {
        return FetchService.getIFetchExternalParams().getPayApi();
    }

    public final static String getUserApi() {
        return FetchService.getIFetchExternalParams().userCenterHost();
    }

}
