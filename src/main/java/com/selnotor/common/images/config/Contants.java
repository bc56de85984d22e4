/*
 * String pieces for building android.resource, asset-file and raw-resource URI strings.
 */
package com.selnotor.common.images.config;

public interface Contants {
    String ANDROID_RESOURCE = "android.resource://";
    String ASSERTS_PATH = "file:///android_asset/";
    String FOREWARD_SLASH = "/";
    String RAW = "/raw/";
}
