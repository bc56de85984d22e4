/*
 * Integer codes that choose between center-crop and fit-center image scaling.
 */
package com.selnotor.common.images.config;

public interface ScaleMode {
    int CENTER_CROP = 1;
    int FIT_CENTER = 2;

}
