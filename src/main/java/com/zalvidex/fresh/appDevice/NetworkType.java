package com.zalvidex.fresh.appDevice;

/**
 * The constant names reach JavaScript as "netType" strings via name(), so renaming one changes
 * what JS receives.
 */
public enum NetworkType {
    //wifi
    NETWORK_WIFI,
    //4g
    NETWORK_4G,
    //3g
    NETWORK_3G,
    //2g
    NETWORK_2G,
    //unknown
    NETWORK_UNKNOWN,
    //no network
    NETWORK_NO
}
