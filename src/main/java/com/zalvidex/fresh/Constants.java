/*
 * Storage keys for the last located city's code and name.
 */
package com.zalvidex.fresh;

public class Constants {

    //最后定位城市编码
    public static final String LOCATION_AREA_CODE = "areacode";
    //定位城市名称
    public static final String LOCATION_AREA_NAME = "areaName";

}
